/*
 * Serves the collaborative-space collection for administrators. GET lists spaces through a list
 * adaptor, forwarding the paging, filter, sort and field query values unchanged as strings. POST
 * creates a space from a JSON body and answers with the new space's JSON. Each handler
 * authenticates first and returns the authentication failure's response directly. Both build their
 * answers through the shared response builder with an error type.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXFamily;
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
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/admin/collabspaces")
public class ENOCSRestAdminCollabspaces extends X3DENORestBase {


    private static  XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestAdminCollabspaces.class);
	/**
	 * Default Constructor
	 */
	public ENOCSRestAdminCollabspaces() {
	}

	/**
	 * Get collaborative spaces information
	 * 
	 * @param request
	 * @param filter
	 * @param limit
	 * @param fields
	 * @param page
	 * @param embed
	 * @param sort
	 * @return the JSON response
	 * @throws matrix.util.MatrixException
	 */

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCollabspaces(@Context HttpServletRequest request,
			@DefaultValue("") @QueryParam("filter") String filter, @DefaultValue("0") @QueryParam("limit") String limit,
			@DefaultValue("") @QueryParam("fields") String fields, @DefaultValue("0") @QueryParam("page") String page,
			@DefaultValue("") @QueryParam("embed") String embed, @DefaultValue("a") @QueryParam("sort") String sort)  throws MatrixException {
		

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			// A GET carries no CSRF token, so null is passed where the write handlers pass the
			// header value.
			contextResult = doFullAuthentication(request, null, null,true);
			context = contextResult.context;


		} catch (WebApplicationException error) {
			Response response = error.getResponse();
			return response;
		}

		String MCSurl = getMCSUrl(request);

		// The adaptor is requested by the "CollabSpace" key and is filled by get from the map
		// below, with "AsAdmin" set to true.
		X3DENORestListAdaptor LIST = ENOCSObjectFactory.createList(context, "CollabSpace");
		Map<String,Object> PARAM = new HashMap<String,Object>();
		PARAM.put("filter", filter);
		PARAM.put("limit", limit);
		PARAM.put("page", page);
		PARAM.put("fields", fields);
		PARAM.put("embed", embed);
		PARAM.put("MCSurl", MCSurl);
		PARAM.put("sort", sort);
		PARAM.put("AsAdmin", true);

		LIST.get(PARAM);

		// An empty "fields" leaves the selection empty; otherwise it is split on commas with no
		// trimming, so "title, owner" yields "title" and " owner".
		String[] arrayFields = new String[0];
		if (!"".equals(fields)) {
			arrayFields = fields.split(",");
		}

		StringList sl = new StringList(arrayFields);
		// A leading "-" marks the selection as exclusive. For example "-description" yields the
		// single entry "-description", and getJson receives it with isExclusive true.
		boolean isExclusive = fields.startsWith("-");

		// For an inclusive selection "name" is always added, so "title,owner" becomes [title,
		// owner, name]. An empty or exclusive selection is left as it is.
		if (!sl.isEmpty() && !isExclusive) {
			if (!sl.contains("name")) {
				sl.add("name");
			}
		}
		JsonObject JSON = LIST.getJson(sl, isExclusive).build();
		String result = JSON.toString();
		return ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR, result, request);
	}

	/**
	 * Create a collaborative space
	 * 
	 * @param request
	 * @param csrf    CrossSiteRequestForgery token
	 * @param jsonStr HTTP JSON body request
	 * @return JSON response
	 * @throws FrameworkException
	 */

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response createCollaborativeSpaceAdmin(@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrf, String jsonStr) throws FrameworkException {

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			contextResult = doFullAuthentication(request, null, csrf,true);			
			context = contextResult.context;

		} catch (WebApplicationException error) {
			Response response = error.getResponse();
			return response;
		}

		String MCSurl = getMCSUrl(request);

		_trace.debug("Data body : " + jsonStr);

		// Retrieve the information from the JSON body
		JsonReader jsonReader = Json.createReader(new StringReader(jsonStr));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();

		Map<String,Object> PARAM = new HashMap<String,Object>();
		// The space object is created from a map that is still empty; the values below are added
		// to that same map before add is called.
		X3DENOICollaborativeSpace CS = ENOCSObjectFactory.createCollaborativeSpace(context, PARAM);

		// A missing title or description becomes an empty string. "family" and "visibility" have
		// no default and must be objects holding a string "value", for example {"family":
		// {"value": "..."}}.
		String title = jsonObject.getString("title", "");
		String description = jsonObject.getString("description", "");
		String family = jsonObject.getJsonObject("family").getString("value");
		String visibility = jsonObject.getJsonObject("visibility").getString("value");
		String owner = null;
		if (jsonObject.containsKey("owner")) {
			owner = jsonObject.getJsonObject("owner").getString("login", null); 
		}

		// Both values are upper-cased with the root locale before the enum lookup. An unknown
		// name throws IllegalArgumentException.
		ENOCSOCDXFamily typeofFamily = ENOCSOCDXFamily.valueOf(family.toUpperCase(Locale.ROOT));
		ENOCSVisibility typeOfVisibility = ENOCSVisibility.valueOf(visibility.toUpperCase(Locale.ROOT));

		PARAM.put("MCSurl", MCSurl);
		PARAM.put("title", title);
		PARAM.put("description", description);
		PARAM.put("family", typeofFamily);
		PARAM.put("visibility", typeOfVisibility);
		// The solution is fixed to "Team" for every space created here.
		PARAM.put("solution", "Team");

		// Create CS if Owner is valid
		if (null != owner && !owner.isEmpty()) {
			_trace.debug("Will create CS for Owner : " + owner);
			
			Map<String,Object> OWNERPARAM = new HashMap<String,Object>();
			OWNERPARAM.put("login", owner);
			PARAM.put("owner", ENOCSObjectFactory.createPeople(context,OWNERPARAM));
			PARAM.put("AsAdmin", true);
			
			Response response = null;
			try {

				// add returns a string, and a null result is reported as INVALID_PARAMETER.
				// Otherwise get reloads the space with the same map so that the response shows the
				// created object.
				String ou = CS.add(PARAM);
				if (null != ou) {
					CS.get(PARAM);
					JsonObject jsonObj = CS.getJson().build();
					String result = jsonObj.toString();
					response = ENOCommonWSServices.buildResponse(
							context, ERROR_TYPE.NO_ERROR, result, request);
				} else {
					response = ENOCommonWSServices.buildResponse(context
							, ERROR_TYPE.INVALID_PARAMETER, null, request);
				}
			} catch (MatrixException ex) {
				// Only a MatrixException from add or get becomes a server-error response.
				_trace.error("Exception in createCollaborativeSpaceAdmin", ex);
				response = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.SERVER_ERROR,
						null, request);
			}

			return response;
		} else {
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.INVALID_PARAMETER, null,
					request);
		}
	}
}
