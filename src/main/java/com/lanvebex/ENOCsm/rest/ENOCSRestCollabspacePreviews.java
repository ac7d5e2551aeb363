/*
 * Returns preview data for several collaborative spaces in one call, from comma-separated
 * identifiers given either as the ids query parameter of a GET or as the ids string of a JSON POST
 * body. Both methods authenticate with no space name or CSRF token. They split the identifiers
 * into a StringList and pass it with the server URL to a "CollabspacePreview" list adaptor. Only
 * the previews array of the adaptor's JSON is sent back.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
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
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * this class implements the rest Get collabspace previews callback
 */
@Path("/collabspaces/previews")
public class ENOCSRestCollabspacePreviews extends X3DENORestBase {

	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestCollabspacePreviews.class);
	/**
	 * One constant serves as the query parameter name, the JSON body key and the input map key, so
	 * the adaptor always finds the list under the name the client used.
	 */
	private static final String IDSPARAM = "ids";

	/*
	 * method signature get with ids as query parameter.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCollabspacePreviews(@Context HttpServletRequest request,
			@DefaultValue("") @QueryParam(IDSPARAM) String ids)
					throws MatrixException {

		_trace.debug("getCollabspacePreviews - Get Previews Enter");
		matrix.db.Context context=null;
		try{
			context=doFullAuthentication(request, null, null, false).context;
		}
		catch (WebApplicationException e) {
			return e.getResponse();
		} 

		X3DENORestListAdaptor ctnlist = ENOCSObjectFactory.createList(context, "CollabspacePreview");
		Map inputMap = new HashMap();
		String serverURL=getMCSUrl(request);
		// The identifiers are not trimmed or deduplicated: "a, b" yields "a" and " b", and the
		// empty default yields a one-element list that holds an empty string.
		StringList st = new StringList(ids.split(","));
		inputMap.put(IDSPARAM, st);
		inputMap.put("MCSurl",serverURL);
		ctnlist.get(inputMap);
		JsonObjectBuilder jsonObjectBuilder = ctnlist.getJson();
		JsonObject obj =jsonObjectBuilder.build();
		// Only this array is sent, so the client receives a bare JSON array and not the enclosing
		// object.
		JsonArray attJSons=obj.getJsonArray("previews");

		return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, attJSons.toString(), request);
	}

	
	/*
	 * method signature post with ids as post data.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getCollabspacePreviewsbyPost(@Context HttpServletRequest request,			
			String data)
					throws MatrixException {

		_trace.debug("getCollabspacePreviews - Get Previews by Post Enter");
		matrix.db.Context context=null;
		try{
			context=doFullAuthentication(request, null, null, false).context;
		}
		catch (WebApplicationException e) {
			return e.getResponse();
		} 

		_trace.debug("Data body : " + data);

		JsonReader jsonReader = Json.createReader(new StringReader(data));
		JsonObject jsonObject = jsonReader.readObject();
		String ids = "";
		jsonReader.close();
		// ids is read as one comma-separated string, not as a JSON array; a missing or non-string
		// ids falls back to "", just like the GET default.
		ids = jsonObject.getString(IDSPARAM, "");



		X3DENORestListAdaptor ctnlist = ENOCSObjectFactory.createList(context, "CollabspacePreview");
		Map inputMap = new HashMap();
		String serverURL=getMCSUrl(request);
		// From here on the steps match the GET handler exactly.
		StringList st = new StringList(ids.split(","));
		inputMap.put(IDSPARAM, st);
		inputMap.put("MCSurl",serverURL);
		ctnlist.get(inputMap);
		JsonObjectBuilder jsonObjectBuilder = ctnlist.getJson();
		JsonObject obj =jsonObjectBuilder.build();
		JsonArray attJSons=obj.getJsonArray("previews");

		return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, attJSons.toString(), request);
	}

}
