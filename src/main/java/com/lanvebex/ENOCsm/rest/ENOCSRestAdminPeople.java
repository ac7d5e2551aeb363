/*
 * Lets an administrator edit one person, identified by the login in the path. The caller is
 * authenticated with the CSRF header, and a people object is built from the login with the admin
 * flag set. The request's "createcs" boolean and the MCS URL are then added to the same map, which
 * is passed to edit. Edit's boolean result chooses between the person's JSON and a server-error
 * response.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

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
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/admin/peoples/{login}")
public class ENOCSRestAdminPeople extends X3DENORestBase {

    private static  XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestAdminPeople.class);

	/**
	 * Edit a people
	 * 
	 * @param request
	 * @param csrf    CrossSiteRequestForgery token
	 * @param login
	 * @param jsonStr HTTP Body Request
	 * @return
	 */

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response editPeople(@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrf,
			@DefaultValue("") @PathParam("login") String login, String jsonStr) throws Exception {

		Response response = null;

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			contextResult = doFullAuthentication(request, null, csrf, true);
			context = contextResult.context;
		} catch (WebApplicationException error) {
			response = error.getResponse();
			return response;
		}

		String MCSurl = getMCSUrl(request);

		_trace.debug("Data body : " + jsonStr);

		// Retrieve the information from the JSON body
		JsonReader jsonReader = Json.createReader(new StringReader(jsonStr));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();

		Map<String,Object> PARAM = new HashMap<String,Object>();
		// login and the admin flag are in the map when the people object is created; "MCSurl" and
		// "createcs" are added to the same map only after that.
		PARAM.put("login",login);
		PARAM.put("AsAdmin", true);
		X3DENOIPeople PEOPLE = ENOCSObjectFactory.createPeople(context, PARAM);
		PARAM.put("MCSurl", MCSurl);
		// "createcs" is required and must be a JSON boolean: getBoolean throws a
		// NullPointerException if it is missing and a ClassCastException if it is another type.
		PARAM.put("createcs",jsonObject.getBoolean("createcs"));
		try {
			boolean data = PEOPLE.edit(PARAM);

			// A true result returns the person's JSON. A false result is logged with a fresh
			// exception so that the log shows a stack trace, and a server error is returned.
			if (data) {
				JsonObject jsonObj = PEOPLE.getJson().build();
				String result = jsonObj.toString();
				response = ENOCommonWSServices.buildResponse(context,
						ERROR_TYPE.NO_ERROR, result, request);
			} else {
				_trace.error("Edit member failed", new Exception());
				response = ENOCommonWSServices.buildResponse(context,
						ERROR_TYPE.SERVER_ERROR, null, request);
			}
		} catch (MatrixException ex) {
			// A MatrixException is logged with the login and also answered with a server error.
			_trace.error("Fail to edit People " + login, ex);
			response = ENOCommonWSServices.buildResponse(context,
					ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return response;
	}
}
