/*
 * Reads and updates the administration settings. GET builds a settings object from the
 * authenticated context and fills it from an empty parameter map. PUT turns each top-level body
 * member into a string entry of the map and passes it to edit. It then returns the settings
 * object's JSON. Both handlers return the authentication failure's response directly when the
 * check throws.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSAdminConfig;
import com.lanvebex.ENOCsm.interfaces.X3DENOIAdminConfig;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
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

@Path("/admin/config")
public class ENOCSRestAdminConfig extends X3DENORestBase {

    private static  XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestAdminConfig.class);

	/**
	 * Get the admin configuration
	 * 
	 * @param request
	 * @return JSON response
	 * @throws FrameworkException
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAdminConfig(@Context HttpServletRequest request) throws FrameworkException {
	
		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			// No CSRF token is passed for the read; the PUT handler passes the header value.
			contextResult = doFullAuthentication(request, null, null, true);
			context = contextResult.context;
		} catch (WebApplicationException error) {
			Response response = error.getResponse();

			return response;
		}

		X3DENOIAdminConfig ADCONFIG = new ENOCSAdminConfig(context);
		Map<String,Object> PARAM = new HashMap<String,Object>();

		// get is called with an empty map, so it receives no selection, filter or paging values
		// from the request.
		ADCONFIG.get(PARAM);
		JsonObject JSON = ADCONFIG.getJson().build();
		String result = JSON.toString();

		return ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR, result, request);
	}

	/**
	 * Edit the admin configuration
	 * 
	 * @param request
	 * @param csrf    CrossSiteRequestForgery token
	 * @param jsonStr HTTP JSON body request
	 * @return JSON response
	 */

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response editAdminConfig(@Context HttpServletRequest request,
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

		_trace.debug("Data body : " + jsonStr);

		// Retrieve the information from the JSON body
		JsonReader jsonReader = Json.createReader(new StringReader(jsonStr));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();

		X3DENOIAdminConfig ADCONFIG = new ENOCSAdminConfig(context);
		Map<String,Object> PARAM = new HashMap<String,Object>();
		
		// Each member is stored as a string. JSON true and false become "true" and "false", and
		// every other value goes through getString. For example {"a": true, "b": "x"} gives
		// a="true" and b="x". A number, null, array or object such as {"n": 5} makes getString
		// throw a ClassCastException, which the MatrixException catch below does not handle.
		for (String key : jsonObject.keySet()) {
			_trace.debug("Getting key " + key);
			JsonValue.ValueType value = jsonObject.get(key).getValueType();
			if (JsonValue.ValueType.FALSE.equals(value)) {				
				PARAM.put(key, "false");
			} else if (JsonValue.ValueType.TRUE.equals(value)) {
				PARAM.put(key, "true");
			}else {				
				PARAM.put(key, jsonObject.getString(key));
			}
		}
		Response response = null;
		try {
			_trace.debug("Start edition");
			ADCONFIG.edit(PARAM);
			// getJson is called right after edit, with no get in between, so the response is built
			// from whatever state edit leaves in the settings object.
			JsonObject jsonObj = ADCONFIG.getJson().build();
			String result = jsonObj.toString();

			response = ENOCommonWSServices.buildResponse(context,
					ERROR_TYPE.NO_ERROR, result, request);
		} catch (MatrixException ex) {
			// Only a MatrixException from edit or getJson is turned into a server-error response.
			_trace.error("Exception in editAdminConfig", ex);
			response = ENOCommonWSServices.buildResponse(context,
					ERROR_TYPE.SERVER_ERROR, null, request);

		}

		return response;
	}
}
