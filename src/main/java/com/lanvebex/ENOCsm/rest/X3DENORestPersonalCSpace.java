package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.X3DENOPersonalSpace;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * X3DENORestPersonalCSpace class  that call REST for personnal space
 * 
 */

@Path("/session/personalspace")

public class X3DENORestPersonalCSpace extends X3DENORestBase 
{
	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestPersonalCSpace.class);

    /* Method getPersonalSpace
     * Call REST service related to personnal space
     * get : GET Method
     * Produces : application/json
     * param : request - parameter mapping of the some metadata for a HTTP servlet request
     * return : HTTP response with the personal space in JSON (no content if none)
     */


	@GET    
	@Produces("application/json")
	public Response getPersonalSpace(@Context HttpServletRequest request) throws FrameworkException {
		matrix.db.Context _context = null;
		Response result = null;

		try {
			// No collab space and no CSRF token are passed. Only the context is taken from the
			// result, and the authenticated user is not read.
			X3DENORestAuthenticateResult authent = doFullAuthentication(request, null, null, false);
			_context = authent.context;

		} catch (WebApplicationException wae) {
			return wae.getResponse();
		}

		// The MCS URL taken from the request is the only input given to add().
		String mcsURL = getMCSUrl(request);

		Map<String, Object> inputMap = new HashMap<>();
		X3DENOICollaborativeSpace personalSpace = (X3DENOICollaborativeSpace) new X3DENOPersonalSpace(_context);
		inputMap.put("MCSurl", mcsURL);
		inputMap.put("create", false);

		try {
			// The GET goes through add() with "create" off, so it only fetches an existing space.
			// A null result answers NO_CONTENT with no body.
			Object collabspace = personalSpace.add(inputMap);

			if (null == collabspace) {
				result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_CONTENT, null, request);

			} else {
				// getJson() is read only after add() returned non-null.
				JsonObject outputJson = personalSpace.getJson().build();
				String json = outputJson.toString();

				result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json, request);
			}
		} catch (MatrixException e) {
			// Only MatrixException is mapped to SERVER_ERROR. Any other exception leaves the
			// method.
			_trace.error("Exception in getPersonalSpace", e);
			result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return result;
	}
    
    /* Method createPersonalSpace
     * Call REST service related to personnal space creation
     * param : request - parameter mapping of the some metadata for a HTTP servlet request
     * param : csrftoken - CSRF token of the session
     * param : body - request body (not used)
     * return : HTTP response with the personal space in JSON (no content if none)
     */

    @POST
    @Produces("application/json")
    @Consumes("application/json")
     public Response createPersonalSpace(@Context HttpServletRequest request, @DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrftoken,String body) throws FrameworkException {
		matrix.db.Context _context = null;
		Response result = null;

    	// Get information
		try
		{
			// This is the same flow as getPersonalSpace, except that the CSRF header goes to
			// authentication and a missing space is created. The body is never read.
			X3DENORestAuthenticateResult authent = doFullAuthentication(request, null, csrftoken, false);
			_context = authent.context;
		}
		catch(WebApplicationException wae)
		{
			return wae.getResponse();
		}
		
		String mcsURL = getMCSUrl(request);
		
		Map<String,Object> inputMap = new HashMap<>();
		X3DENOICollaborativeSpace personalSpace = (X3DENOICollaborativeSpace) new X3DENOPersonalSpace(_context);
		inputMap.put("MCSurl", mcsURL);
		
		try 
		{	
			Object collabspace = personalSpace.add(inputMap);
				
			if ( null == collabspace )
			{
				result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.NO_CONTENT,null,request);
			}
			else
			{
				
	    		JsonObject outputJson = personalSpace.getJson().build();
	    		String json = outputJson.toString();
	    		
	    		result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR,json,request);
			}
		}
		catch (MatrixException e)
		{
			_trace.error("Exception in createPersonalSpace",e);
			result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR,null,request);
		}						        
		return result;
	}
}
