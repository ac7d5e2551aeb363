/*
 * Serves a JSON GET endpoint under /businessobjects that lists items of the "Content" kind. Each
 * request is authenticated first. The query parameters and the server URL are then packed into one
 * input map and handed to a list adaptor from ENOCSObjectFactory. Its get is called and its
 * getJson supplies the object that ENOCommonWSServices.buildResponse wraps.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/businessobjects")
public class ENOCSRestBusinessObjects extends X3DENORestBase {

	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestBusinessObjects.class);

	/**
	 * This method implements the get content request. It depends on the generic class X3DENORestListAdaptor.
	 * @param request HTTP_REQUEST
	 * @param response
	 * @param FTSSearch
	 * @param numResults
	 * @param pageNumber
	 * @param tags
	 * @param sort
	 * @return
	 * @throws MatrixException
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getContents(@Context HttpServletRequest request, @Context HttpServletResponse response,
			@DefaultValue("") @QueryParam("q") String FTSSearch, @DefaultValue("0") @QueryParam("limit") String numResults,
			@DefaultValue("0") @QueryParam("page") String pageNumber,
			@DefaultValue("") @QueryParam("tags") String tags,
			@DefaultValue("+") @QueryParam("sort") String sort) throws MatrixException {

		_trace.debug("getContents - Get Contents Enter");
		matrix.db.Context context = null;

		try {
			// No space name and no CSRF token are passed to authentication. On failure the
			// WebApplicationException already holds the response to send, so no list is built.
			context = doFullAuthentication(request, null, null, false).context;
		} catch (WebApplicationException e) {
			return e.getResponse();
		}
		X3DENORestListAdaptor contentList = ENOCSObjectFactory.createList(context, "Content");
		Map inputMap = new HashMap();
		String serverURL = getMCSUrl(request);
		// These map keys are what the adaptor reads: the q parameter travels as FTS, and every
		// value stays a string, so the "0" defaults of limit and page reach the adaptor unparsed.
		inputMap.put("FTS", FTSSearch);
		inputMap.put("limit", numResults);
		inputMap.put("page", pageNumber);
		inputMap.put("MCSurl", serverURL);
		inputMap.put("tags", tags);
		inputMap.put("sort", sort);
		// The return value of get is not checked, so the reply is sent as NO_ERROR whatever get
		// found.
		contentList.get(inputMap);
		// Get the relevant data into a JSON object
		JsonObjectBuilder jsonLoginObjectBuilder = contentList.getJson();
		JsonObject jsonLogin = jsonLoginObjectBuilder.build();

		// The whole built object, not one array taken from it, becomes the response body.
		return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, jsonLogin.toString(), request);
	}

}
