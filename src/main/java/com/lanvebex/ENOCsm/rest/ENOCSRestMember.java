/*
 * Handles updates and removal of a single member of a collaborative space through REST. Both
 * handlers run the same preamble: authenticate, set the caller's role for the space, resolve the
 * server path and check the CSRF header against it. Only then do they read the request and fill
 * one input map with login and space name for the member object. A PUT adds a role parsed from the
 * JSON body and calls edit; a DELETE calls remove. The outcome becomes an error type that
 * buildResponse turns into the HTTP answer.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.FrameworkException;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/members/{id}")
public class ENOCSRestMember extends RestService
{
	static private XLogger _trace = XLoggerFactory.getXLogger (ENOCSRestMember.class);

	/**
	 * Expects a JSON body whose "role" object has an "admin" boolean and a "value" label. The map
	 * that goes to edit holds currentuser (when known), login, collabspace, MCSurl and role. On
	 * success, the member's JSON after the edit is returned.
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response editMember (@Context HttpServletRequest request,
								@HeaderParam ("X-DS-CSRFTOKEN") String csrfTokenHeader, 
								@DefaultValue("") @PathParam("collabspace") String collabspaceName,
								@DefaultValue("") @PathParam("id") String memberID, 
								String mbody) throws FrameworkException
	{
		// Starts as null so the authentication error response can still be built when
		// getAuthenticatedContext itself throws.
		matrix.db.Context context = null;
		X3DENOIMember currentuser = null;
		String sMCSURL = "";

		try
		{
			context = getAuthenticatedContext(request, false);
            // The returned member is kept and passed on only when non-null.
            currentuser = ENOCSCommonServices.setRoleonContext(context, collabspaceName);
			try{
				// A failed path lookup is only printed, so the request goes on with an empty URL
				// and that value reaches checkSecurity.
				sMCSURL = UIWidgetUtil.getSeverRealPath(request);
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (WebApplicationException we)
		{
			// A WebApplicationException already carries its HTTP answer, so it is returned
			// unchanged instead of being mapped to AUTHENTIFICATION_FAILED.
			return we.getResponse ();
		} catch (Exception e)
		{
			_trace.error ("Exception in editMember", e);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}

		try
		{
			// Runs after the context is set up because it needs it. Only a MatrixException is
			// turned into SECURITY_FAILED here.
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenHeader, sMCSURL, null);
		} catch (MatrixException me)
		{
			_trace.error ("Wrong token", me);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null, request);
		}

		_trace.debug ("Data body : " + mbody);
		Response response;
		// Unlike addMember, parsing is not wrapped, so a body that is not a JSON object leaves the
		// method as a JsonException rather than an INVALID_PARAMETER answer.
		JsonReader jsonRdr = Json.createReader (new StringReader (mbody));
		JsonObject jsonPayload = jsonRdr.readObject ();
		jsonRdr.close ();
		
		Map<String, Object> inputMap = new HashMap<String, Object>();
		if(null!=currentuser) inputMap.put("currentuser", currentuser);
		// At this point the map holds at most currentuser. The same map instance is filled below
		// and then handed to edit.
		X3DENOIMember member = ENOCSObjectFactory.createMember (context, inputMap);

		// An id of the form "<prefix>*_*<login>" carries the login in its second part
		String login = memberID;
		// "ws*_*user1" splits into two parts, so the login is "user1". Plain "user1" gives one
		// part and stays as is. "a*_*b*_*c" gives three parts, so the whole id is used as the
		// login.
		String[] ids = memberID.split ("\\*_\\*");
		if (ids.length == 2)
			login = ids[1];
		inputMap.put("login", login);
		inputMap.put("collabspace", collabspaceName);
		inputMap.put("MCSurl", sMCSURL);

		JsonObject jOrgRole = jsonPayload.getJsonObject ("role");
                // A missing role object, or one without "admin", is rejected before any role
                // lookup.
                if(null == jOrgRole || !jOrgRole.containsKey ("admin")){
                    return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
                }else{
		// A missing "value" yields a label that matches no constant, so the lookup below fails.
		String roleLabel = jOrgRole.getString ("value", "");
		boolean isAdminRole = jOrgRole.getBoolean ("admin");
		ENOCSOCDXRole role = null;
    
        try{
            // The label is upper-cased with the root locale before lookup, so "abc" looks up a
            // constant named ABC.
            ENOCSOCDXRoleEnum r = ENOCSOCDXRoleEnum.valueOf (roleLabel.toUpperCase (Locale.ROOT));
			// Any failure in the enum lookup or the role construction ends in the catch below.
			role = new ENOCSOCDXRole (r, false, isAdminRole);
        }catch(Exception e){
			_trace.error ("Fail to get role " + roleLabel, e);
			// Here a bad role label gives a bare 500 without going through buildResponse, whereas
			// addMember answers INVALID_PARAMETER.
			return Response.serverError().build();
        }
		inputMap.put("role", role);
		
		try
		{
			// edit reports success as a boolean. A false result becomes SERVER_ERROR, and a
			// MatrixException takes the same path in the catch below.
			if (member.edit (inputMap))
				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, member.getJson ().build ().toString (), request);
			else
			{
				// The fresh exception has no cause; it only puts the current stack trace into the
				// log.
				_trace.error ("Edit member failed", new Exception ());
				response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
			}
		} catch (MatrixException e)
		{
			_trace.error ("Fail to edit Member " + login, e);
			response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}

		return response;
    }
	}

	/**
	 * Takes no body. The result of setRoleonContext is discarded, so the map passed to remove has
	 * only login and collabspace, and no currentuser or MCSurl.
	 */
	@DELETE
	public Response removeMember (@Context HttpServletRequest request,
								  @HeaderParam ("X-DS-CSRFTOKEN") String csrfTokenHeader, 
								  @DefaultValue("") @PathParam("collabspace") String collabspaceName,
								  @DefaultValue("") @PathParam("id") String memberID) throws FrameworkException
	{
		matrix.db.Context context = null;
		String sMCSURL = "";

		try
		{
			context = getAuthenticatedContext(request, false);
            ENOCSCommonServices.setRoleonContext(context, collabspaceName);
			try{
				sMCSURL = UIWidgetUtil.getSeverRealPath(request);
			}catch(Exception e){
				e.printStackTrace();
			}

		} catch (WebApplicationException we)
		{
			return we.getResponse ();
		} catch (Exception e)
		{
			_trace.error ("Exception in removeMember", e);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}
			
		try
		{
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenHeader, sMCSURL, null);
		} catch (MatrixException me)
		{
			_trace.error ("Wrong token", me);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null, request);
		}

		Map<String, Object> inputMap = new HashMap<String, Object>();
		// The map is still empty when the member object is created; login and space name are added
		// afterwards.
		X3DENOIMember member = ENOCSObjectFactory.createMember (context, inputMap);

    	String login = memberID;
		String[] ids = memberID.split ("\\*_\\*");
		if (ids.length == 2)
			login = ids[1];
		_trace.debug ("ID "	+	memberID	+	" splitted : "	+	Arrays.toString (ids));
		inputMap.put("login", login);
		inputMap.put("collabspace", collabspaceName);

		Response response;
		try
		{
			boolean result = member.remove (inputMap);
			// On success the body is an empty JSON object, "{}", not the removed member.
			JsonObject jsonServerAnswer = Json.createObjectBuilder ().build ();
			if (result)
				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, jsonServerAnswer.toString (), request);
			else
			{
				_trace.error ("Remove member failed", new Exception ());
				response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
			}
		} catch (MatrixException e)
		{
			_trace.error ("Fail to remove Member " + login, e);
			response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}

		return response;
	}
}
