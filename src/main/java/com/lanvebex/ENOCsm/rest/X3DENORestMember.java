/*
 * Edits or removes one member of a collabspace, and the {id} path segment is used as that member's
 * physical id. Both handlers authenticate with the collabspace and the CSRF header, fill a
 * parameter map and call X3DENOMember.edit or remove. A false return or a MatrixException yields
 * SERVER_ERROR. editMember also reads the new role from the body and replies with the member's
 * JSON, while removeMember replies with an empty JSON object.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.X3DENOMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/allmembers/{id}")
public class X3DENORestMember extends X3DENORestBase {

	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestMember.class);

	@PUT
	@Consumes({ "application/json" })
	public Response editMember(
			@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken,
			@DefaultValue("") @PathParam("collabspace") String collabspace,
			@DefaultValue("") @PathParam("id") String physicalid,
		    String data) 
			    throws FrameworkException
    {
    		matrix.db.Context ctx = null;
    		// Filled from the authentication result and added to params as "currentuser" only when
    		// it is not null.
    		X3DENOIMember currentUser=null;
    		
        	try {
				X3DENORestAuthenticateResult res = doFullAuthentication(request,collabspace,csrfToken, false);

				ctx = res.context;
				currentUser=res.currentUser;
        	}
        	catch(WebApplicationException e)
    		{
        		return e.getResponse();
    		}

    		String mcsURL= getMCSUrl(request);
    		Response res2;

			_trace.debug("Data body : "+data);
			// readObject expects the request body to be a single JSON object.
			JsonReader jsonReader = Json.createReader(new StringReader(data));
			JsonObject jsMember = jsonReader.readObject();
			jsonReader.close();

			X3DENOIMember member = new X3DENOMember(ctx);
			Map params = new HashMap();
			if(null != currentUser)
			{
				params.put( "currentuser" , currentUser);
			}
	        params.put( "physicalid" , physicalid);
			params.put("collabspace", collabspace);   
			params.put( "MCSurl" , mcsURL);
	        
			
            // A missing "role" key yields null and is answered with INVALID_PARAMETER. Only
            // "value" and "admin" are read from it here, and no "restricted" flag is read.
            JsonObject role = jsMember.getJsonObject("role");
            if(null==role)
            {
              return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
            }
			String name = role.getString("value", "");
			// A missing or non-boolean "admin" is answered with INVALID_PARAMETER.
			boolean admin;
			try
			{
				admin = role.getBoolean("admin");
			}
			catch (NullPointerException | ClassCastException e)
			{
			  return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
			}
			ENOCSOCDXRole cdxrole = null;
			try
			{
				// For example, value "abc" is upper-cased with Locale.ROOT to "ABC" before
				// valueOf, with no suffix added.
				ENOCSOCDXRoleEnum role2 = ENOCSOCDXRoleEnum.valueOf(name.toUpperCase( Locale.ROOT ) );
				cdxrole = new ENOCSOCDXRole( role2, false, admin);
			}
            catch(Exception ex)
            {
            	_trace.error("Fail to get role "+name,ex);
            	// An unknown role name gets a plain server error built by JAX-RS, not a reply from
            	// buildResponse.
            	return Response.serverError().build();
            }
            params.put("role", cdxrole);
            params.put("request", request);
            try {
		    // edit reports success as a boolean. True sends the member's updated JSON. False is
		    // logged with a new Exception so the entry carries a stack trace of this call site.
		    if(member.edit( params ))
		    {

		      res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, member.getJson().build().toString(),request);
		    }
		    else
		    {
				_trace.error("Edit member failed",new Exception());
				res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null,request);
		    }
	    } catch (MatrixException ex) {
			_trace.error("Fail to edit Member "+physicalid,ex);
			res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null,request);
		}
    	return res2;
    	
    		    
    	
    }





	@DELETE
	public Response removeMember(
			@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken,
			@DefaultValue("") @PathParam("collabspace") String collabspace,
			@DefaultValue("") @PathParam("id") String physicalid) 
			    throws FrameworkException
    {
    		matrix.db.Context ctx = null;
        	try {
				X3DENORestAuthenticateResult res = doFullAuthentication(request,collabspace,csrfToken, false);

				ctx = res.context;        		

        	}
        	catch(WebApplicationException e)
    		{
        		return e.getResponse();
    		}
    		// Only the physical id and the collabspace go to remove, and the current user from
    		// authentication is not used here.
    		Map params = new HashMap();
    		Response res2;
    		X3DENOIMember member = new X3DENOMember(ctx);
	        params.put( "physicalid" , physicalid);
			params.put("collabspace", collabspace);   
			try
			{
				boolean done = member.remove( params );
				// On success the reply body is the empty JSON object "{}".
				JsonObject out=Json.createObjectBuilder().build();
				if(done)
				{
					res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, out.toString(),request);
				}
				else
				{
					_trace.error("Remove member failed",new Exception());
					res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR,null,request);
			    }
			}
			catch (MatrixException ex) {
				_trace.error("Fail to remove Member "+physicalid,ex);
				res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null,request);
			}
			return res2;
    	
    		
    }

}
