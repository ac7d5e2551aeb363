/*
 * Serves the collaborative space collection: GET lists spaces through a "CollabSpace" list adaptor
 * and POST creates a new space from a JSON body. The listing passes its userid, paging, fields,
 * embed, sort and filter parameters as raw strings in the input map. It then shapes the output
 * with the same field-list rule as the single-space endpoint and drops the metadata when no paging
 * was requested. Creation reads title, description, family and visibility, maps the last two onto
 * ENOCSOCDXFamily and ENOCSVisibility, and calls add on a space object from ENOCSObjectFactory.
 * Only the POST passes the X-DS-CSRFTOKEN header to authentication.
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
import jakarta.json.JsonObjectBuilder;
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

@Path("/collabspaces")
public class ENOCSRestCollabspaces extends X3DENORestBase {

	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestCollabspaces.class);

	/**
	 * Get a list of all Collaborative Spaces 
	 * @param request
	 * @param useridForFilter
	 * @param numResults
	 * @param fields
	 * @param pageNumber
	 * @param embedded
	 * @param sort
	 * @param filter 
	 * @return
	 * @throws MatrixException
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCollabspaces(@Context HttpServletRequest request, @DefaultValue("") @QueryParam("userid") String useridForFilter,
			@DefaultValue("0") @QueryParam("limit") String numResults,
			@DefaultValue("") @QueryParam("fields") String fields,
			@DefaultValue("0") @QueryParam("page") String pageNumber,
			@DefaultValue("") @QueryParam("embed") String embedded,
			@DefaultValue("a") @QueryParam("sort") String sort,
			@DefaultValue("") @QueryParam("filter") String filter) throws MatrixException{
		matrix.db.Context context=null;

		try{
			context=doFullAuthentication(request, null, null, false).context;
		}
		catch (WebApplicationException e) {
			return e.getResponse();
		} 
		String serverURL=getMCSUrl(request);
		X3DENORestListAdaptor csList = ENOCSObjectFactory.createList(context, "CollabSpace");
		Response res;
		Map inputMap = new HashMap();
		inputMap.put("userid", useridForFilter);
		inputMap.put("limit", numResults);
		inputMap.put("page", pageNumber);
		inputMap.put("fields", fields);
		// Unlike the single-space GET, embed is passed here as the raw string and not as a
		// Boolean.
		inputMap.put("embed", embedded);
		inputMap.put("MCSurl",serverURL);
		inputMap.put("sort", sort);
		inputMap.put("filter", filter);
		csList.get(inputMap);
		String[] fieldsArray = {};
		// The empty check matters because "".split(",") gives one empty element, which would count
		// as a requested field and pull in name.
		if (!"".equals(fields)) {
			fieldsArray = fields.split(",");
		}
		StringList fieldsList = new StringList(fieldsArray);
		boolean exclude = fields.startsWith("-");

		// when specific fields are requested, the name is always added
			if (!exclude && !fieldsList.isEmpty() && !fieldsList.contains("name"))
				fieldsList.add("name");
					// getJson gets the adjusted list, e.g. fields=title,family becomes [title,
					// family, name] with exclude false.
					JsonObjectBuilder jsonLoginObjectBuilder = csList.getJson(fieldsList,exclude);

				JsonObject jsonCollabspace = jsonLoginObjectBuilder.build();

		//If we don't have any numResults request we don't want meta data, only items otherwise meta data!!
		if ("0".equals(numResults) && "0".equals(pageNumber)) {
			res = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR, jsonCollabspace.getJsonArray("items").toString(), request);
		} else {
			res = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR, jsonCollabspace.toString(), request);
		}
		return res;
	}

	/**
	 * Create collaborative space 
	 * @param request
	 * @param csrftoken
	 * @param data
	 * @return
	 * @throws FrameworkException
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createCollaborativeSpace (@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrftoken,
			String data) throws FrameworkException {

		matrix.db.Context context=null;

		try{
			// Creation names no space for authentication but does pass the CSRF header.
			context=doFullAuthentication(request, null, csrftoken, false).context;
		}
		catch (WebApplicationException e) {
			return e.getResponse();
		}

		String serverURL=getMCSUrl(request);

		_trace.debug("Data body : " + data);

		JsonReader jsonReader = Json.createReader(new StringReader(data));
		JsonObject jsonLoginObject = jsonReader.readObject();
		String title, description, family, visibility;
		jsonReader.close();
		Map map = new HashMap();
		// The space object starts from an empty map, which is filled below and then handed to add.
		X3DENOICollaborativeSpace cs = ENOCSObjectFactory.createCollaborativeSpace(context, map);
		// Missing title and description become empty strings here, whereas the edit handler leaves
		// absent values out.
		title = jsonLoginObject.getString("title", "");
		description = jsonLoginObject.getString("description", "");

		// family and visibility are required: a missing object or a missing inner value key ends
		// in an exception before add runs.
		JsonObject familyJSON = jsonLoginObject.getJsonObject("family");
		family = familyJSON.getString("value");

		JsonObject visibilityJSON = jsonLoginObject.getJsonObject("visibility");
		visibility = visibilityJSON.getString("value");
		// Both values are upper-cased with the root locale and matched to enum constant names.
		// An unknown value throws IllegalArgumentException before anything is created.
		ENOCSOCDXFamily fam = ENOCSOCDXFamily.valueOf(family.toUpperCase(Locale.ROOT));

		ENOCSVisibility vis = ENOCSVisibility.valueOf(visibility.toUpperCase(Locale.ROOT));

		map.put("MCSurl",serverURL );
		map.put("title", title);
		map.put("description", description);
		map.put("family", fam);
		map.put("visibility", vis);
		// solution is always set to "Team" and is not taken from the request.
		map.put("solution", "Team");

		Response res;
		try {
			cs.add(map);
			// No get follows add, so the reply is whatever the space object holds once add
			// returns.
			JsonObjectBuilder jsonOwnerObjectBuilder = cs.getJson();
			JsonObject jsonOwner = jsonOwnerObjectBuilder.build();
			res = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, jsonOwner.toString(), request);
		} catch (MatrixException ex) {
			_trace.error("Exception in createCollaborativeSpace", ex);
			res = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return res;
	}
}
