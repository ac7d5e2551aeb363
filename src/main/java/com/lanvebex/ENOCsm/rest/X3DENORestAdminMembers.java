/*
 * Adds one member to a collabspace from a JSON body, for administrators. After admin
 * authentication and the CSRF check, it parses the body and requires a "role" object. The member
 * must be named either by "physicalid" or by both "type" and "id". A role is then built from
 * role.value, role.restricted and role.admin and passed to X3DENOMember.add with AsAdmin set.
 * Parse and validation errors are answered with INVALID_PARAMETER, and failures from add with
 * SERVER_ERROR.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.X3DENOMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.X3DENOSpaceException;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonException;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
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

@Path("/admin/collabspaces/{collabspace}/allmembers")
public class X3DENORestAdminMembers extends X3DENORestBase {
	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestAdminMembers.class);
	@POST
    @Produces({"application/json"})
    @Consumes({"application/json"})
	public Response addMember(
			@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken,
			@DefaultValue("") @PathParam("collabspace") String collabspace,
			String data) 
		    		    throws FrameworkException
	{
		matrix.db.Context ctx = null;
		
		try {
    		// No collabspace is passed, so roles come from the admin branch of
    		// doFullAuthentication and not from membership in this collabspace.
    		X3DENORestAuthenticateResult res = doFullAuthentication(request,null,csrfToken, true);
    		ctx = res.context;

    	}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		
    	Response res2;

    	_trace.debug("Data body : "+data);
    		
		JsonObject jsMember;
		// A body that is not valid JSON, or is not a JSON object, is answered with
		// INVALID_PARAMETER instead of escaping as an exception.
		try {
			JsonReader jsonReader = Json.createReader(new StringReader(data));
			jsMember = jsonReader.readObject();
			jsonReader.close();
		} catch (JsonException e) {
			return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
		}
		Map options=new HashMap();
        X3DENOIMember member =new X3DENOMember(ctx);
		// These string fields fall back to "" when a key is missing or its value is not a JSON
		// string.
		String physicalid = jsMember.getString("physicalid", "");
		String id = jsMember.getString("id", "");
		String type = jsMember.getString("type", "");
        // getJsonObject returns null when "role" is absent, which is handled just below. It throws
        // ClassCastException when "role" is present but is not an object, reported as INVALID_PARAMETER.
        JsonObject role;
        try {
            role = jsMember.getJsonObject("role");
        } catch (ClassCastException e) {
            return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
        }
        String company = jsMember.getString("company", "");
        
        if(null==role)
        {
          return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
        }
        // A non-empty physicalid is enough on its own. Without it, both "type" and "id" must be
        // non-empty, so a body with only "id" is rejected.
        if(physicalid.isEmpty())
        {
        	  if( type.isEmpty() || id.isEmpty())
        	  {
                return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
        	  }
        }
		String name = role.getString("value", "");
		// getBoolean with no default throws when "admin" is absent or not a boolean. That is
		// reported as INVALID_PARAMETER.
		boolean admin;
		try {
			admin = role.getBoolean("admin");
		} catch (NullPointerException | ClassCastException e) {
			return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
		}
		// "restricted" defaults to false. When true, it changes which role constant is looked up
		// rather than being passed on separately.
		boolean restricted = role.getBoolean("restricted",false);
		_trace.debug("ADD MEMBER {}", type);
		
    	
	    options.put("physicalid",  physicalid);
	    options.put("id",  id);
	    options.put("type",  type);
	    options.put("collabspace",  collabspace); 
	    // The request itself and AsAdmin = true travel in the options map along with the member
	    // fields.
	    options.put("request",  request);
	    options.put("company",  company); 
	    options.put("AsAdmin",  true); 
	    ENOCSOCDXRole role2 = null;
    	try
		{
	        // For example, value "abc" with restricted true gives "abcrestricted", which is
	        // upper-cased with Locale.ROOT to "ABCRESTRICTED" before valueOf.
	        name = name+(restricted?"restricted":"");
	       
			// valueOf throws when no constant has that name, and any exception in this block is
			// logged and answered with INVALID_PARAMETER.
			ENOCSOCDXRoleEnum role0 = ENOCSOCDXRoleEnum.valueOf(name.toUpperCase( Locale.ROOT ) );
			role2 = new ENOCSOCDXRole( role0, false, admin);
		}
	    catch(Exception e)
	    {
	    	_trace.error("Fail to get role "+name,e);
			return ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null,request);
	    }
    	
	    options.put("role",  role2 ); 

		try {
			member.add(options);
			// On success the reply carries the member's JSON as it stands after add.
			res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, member.getJson().build().toString(),request);
		} catch (X3DENOSpaceException ex) {
			_trace.error("Fail to add Member "+physicalid,ex);
			res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, ex.toJson().build().toString(),request);
		} catch (MatrixException ex) {
			_trace.error("Fail to add Member "+physicalid,ex);
			res2 = ENOCommonWSServices.buildResponse(ctx,com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null,request);
			
		}
		return res2;

    	
	}
}
