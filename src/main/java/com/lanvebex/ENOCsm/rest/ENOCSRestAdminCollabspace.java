/*
 * Handles an administrator's PUT edit of one collaborative space, named by the last path segment.
 * The caller is authenticated first, then the JSON body is read and the values it holds are copied
 * into one parameter map. That map is what the space object is built from, and it is then passed
 * to its edit and get calls. The space's JSON after those calls becomes the response body. A
 * MatrixException from the edit yields a server-error response instead.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.implement.ENOCSVisibility;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/admin/collabspaces/{collabspace}")
public class ENOCSRestAdminCollabspace extends X3DENORestBase {

    private static  XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestAdminCollabspace.class);

	public ENOCSRestAdminCollabspace() {
	}

	/**
	 * Edit a collaborative space
	 * 
	 * @param request
	 * @param csrf        CrossSiteRequestForgery token
	 * @param collabspace unique ID / name of a Collaborative Space
	 * @param body        HTTP JSON body request
	 * @return JSON response
	 * @throws FrameworkException
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response editCollabspace(@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrf,
			@DefaultValue("") @PathParam("collabspace") String collabspace, String body)  
					throws FrameworkException {

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			// If authentication throws, the exception's own response is returned as-is, so the
			// body is never parsed for a rejected caller; the CSRF header value is handed to the
			// check.
			contextResult = doFullAuthentication(request, null, csrf,true);
			context = contextResult.context;
		} catch (WebApplicationException error) {
			Response response = error.getResponse();
			return response;
		}

		// The MCS base URL comes from the incoming request and is later put into the map under
		// "MCSurl".
		String MCSurl = getMCSUrl(request);

		_trace.debug("Data body : " + body);

		// Retrieve the information from the JSON body
		JsonReader jsonReader = Json.createReader(new StringReader(body));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();

		Map<String,Object> PARAM = new HashMap<String,Object>();
		// "name" is the only key present when the space object is created; every other key is
		// added to this same map afterwards.
		PARAM.put("name", collabspace);
		

		X3DENOICollaborativeSpace CS = ENOCSObjectFactory.createCollaborativeSpace(context,PARAM);
		String title = null;
		String description = null;
		String ownerEmail = null;
		String visibility = null;

		// Every body field is optional. getString with a null default also yields null when the
		// value is not a JSON string, so {"title": 5} leaves the title unchanged rather than
		// failing.
		if (jsonObject.containsKey("title")) {
			title = jsonObject.getString("title", null);
		}
		if (jsonObject.containsKey("description")) {
			description = jsonObject.getString("description", null);
		}
		if (jsonObject.containsKey("owner")) {
			// "owner" and "visibility" must be JSON objects wrapping a string, for example
			// {"owner": {"login": "x"}} or {"visibility": {"value": "private"}}.
			ownerEmail = jsonObject.getJsonObject("owner").getString("login", null);
		}
		if (jsonObject.containsKey("visibility")) {
			visibility = jsonObject.getJsonObject("visibility").getString("value", null);
		}
		PARAM.put("MCSurl", MCSurl);

		if (null != title) {
			PARAM.put("title", title);
		}
		if (null != description) {
			PARAM.put("description", description);
		}
		if (null != visibility) {
			// The value is upper-cased with the root locale before the enum lookup, so
			// "private" looks up PRIVATE. A name with no matching constant throws
			// IllegalArgumentException.
			PARAM.put("visibility", ENOCSVisibility
					.valueOf(visibility.toUpperCase(Locale.ROOT)));
		}
		// A new owner is passed as a people object built from its login, and the request is marked
		// as an admin action.
		if (null != ownerEmail) {
			
			Map<String,Object> OWNERPARAM = new HashMap<String,Object>();
			OWNERPARAM.put("login", ownerEmail);
			PARAM.put("owner", ENOCSObjectFactory.createPeople(context,OWNERPARAM));
			PARAM.put("AsAdmin", true);
		}

		Response response = null;
		
		try {
			// get runs after edit with the same map, so the JSON returned is built from the space
			// after the edit rather than from its state before it.
			CS.edit(PARAM);
			CS.get(PARAM);
			JsonObject jsonObj = CS.getJson().build();
			String result = jsonObj.toString();
			response = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR,
					result, request);
		} catch (MatrixException ex) {
			_trace.error("Exception in editCollaborativeSpace", ex);
			response = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.SERVER_ERROR,
					null, request);
		}

		return (response);
	}
}
