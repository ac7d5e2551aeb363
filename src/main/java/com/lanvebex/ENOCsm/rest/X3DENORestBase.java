/*
 * Base class for the REST resources here. getMCSUrl returns the server path, or "" if the lookup
 * throws. doFullAuthentication builds the authenticated context, sets roles and checks the CSRF
 * token. Its failures become WebApplicationExceptions that carry a ready reply, which each handler
 * returns as is.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.platform.restServices.RestService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.WebApplicationException;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLoggerFactory;

public class X3DENORestBase extends RestService {


	/**
	 * Holds what doFullAuthentication produces. currentUser is filled only when adminOnly is false
	 * and a collabspace is given.
	 */
	class X3DENORestAuthenticateResult {
		public Context context = null;
		public X3DENOIMember currentUser = null;
	}

	protected String getMCSUrl(		HttpServletRequest request) {
		String mcsurl = "";
		try {
			mcsurl= ENOCommonWSServices.getSeverRealPath(request);  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mcsurl;
	}


	

    /**
     * With adminOnly, the admin role is put on the context. Otherwise roles are set for
     * collabSpace when one is given, or without one when it is null. The CSRF check runs only for
     * a non-null token, and only after roles are set.
     */
    protected X3DENORestAuthenticateResult doFullAuthentication(
    		HttpServletRequest request,
    		String	collabSpace,
    		String	csrfToken,
    		boolean	adminOnly
    	    ) throws WebApplicationException
    {

		X3DENORestAuthenticateResult res= new X3DENORestAuthenticateResult();
		
    	try {

    		res.context = getAuthenticatedContext(request,false);
    		
    		if(adminOnly)
    		{
    			ENOCommonWSServices.setAdminRoleonContext(res.context);
    		 }
    		else
    		{
        		if(null != collabSpace)
        		{
        			res.currentUser = com.lanvebex.ENOCsm.services.ENOCSCommonServices.setRoleonContext(res.context, collabSpace);
        		}	
        		else
        		{
        			com.lanvebex.ENOCsm.services.ENOCSCommonServices.setRoleonContext(res.context);
        		}
    		}

    	} 
    	catch(WebApplicationException e){
			throw e;
		}
    	catch(Exception e){
    		XLoggerFactory.getXLogger(X3DENORestBase.class).error("Auth fail",e);
			throw new WebApplicationException(ENOCommonWSServices.buildResponse(res.context,
					com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request ));
		}
    	
    	if(null != csrfToken)
    	{
        	try {
				ENOCommonWSServices.checkCSRFToken(request , csrfToken);
				
			} catch (MatrixException e) {
				// A MatrixException from the token check becomes a SECURITY_FAILED reply.
				throw new WebApplicationException(ENOCommonWSServices.buildResponse(res.context,
						com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null, request ));
			}
    	}
		return res;
    }

}
