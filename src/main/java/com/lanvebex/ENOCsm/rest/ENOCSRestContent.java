/*
 * Serves one content object of a collabspace over REST. GET returns its JSON, optionally filtered
 * by a fields list. PUT updates the underlying business object's title and description and returns
 * the refreshed content with its thumbnail. DELETE removes the business object. Each handler
 * authenticates first, then fills a HashMap whose keys (physicalid, collabspace, MCSurl and
 * others) are read by the objects ENOCSObjectFactory builds, and finally wraps the outcome with
 * ENOCommonWSServices.buildResponse.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/contents/{physicalid}")
public class ENOCSRestContent extends X3DENORestBase {
	
	/*
	 * Declaration of the LOGGER
	 */
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestContent.class);
	
	/*
	 * GET method
	 */
	@GET
	@Produces("application/json")
	public Response getContent(@Context HttpServletRequest request
			, @DefaultValue("") @PathParam("collabspace")  String collabspaceid
			, @DefaultValue("") @PathParam("physicalid") String physicalid
			, @DefaultValue("") @QueryParam("fields") String fields
    ) throws FrameworkException {

		/*
		 * Standard variable for service
		 */
		matrix.db.Context context = null;
		Response response;

		// Authentication failures arrive as WebApplicationException, and their prepared response
		// is returned as is. GET passes a null CSRF token, while PUT and DELETE forward the
		// X-DS-CSRFTOKEN header.
		try{
			X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, null, false);
			context = res.context;
		}catch (WebApplicationException e) {
			return e.getResponse();
		}

		/*
		 * Get MCS URL
		 */
		String MCSUrl = getMCSUrl(request);

		Map loMapContent = new HashMap();
		// An empty fields parameter keeps this an empty array, because splitting "" would give one
		// empty entry instead.
		String[] strFields = new String[0];
		if(!"".equals(fields)) {
			strFields = fields.split(",");
		}
		loMapContent.put("fields", strFields);
		loMapContent.put("MCSurl", MCSUrl);
		loMapContent.put("physicalid", physicalid);
		loMapContent.put("collabspace", collabspaceid);

		// The factory and the following get both read this one map, so every key is put before
		// either call.
		X3DENOIContent content = ENOCSObjectFactory.createContent(context, loMapContent);

		/*
		 * Get content json
		 */
		content.get(loMapContent);

		StringList includedList = new StringList(strFields);
		// Only the first character of the raw parameter chooses exclusion mode, so for
		// "-title,description" isExclude is true and the list still holds "-title" with its dash.
		boolean isExclude = fields.startsWith("-");

		//don't forget physicalid
		if (!includedList.isEmpty() && !isExclude && !includedList.contains("physicalid")){
			// In include mode physicalid is always kept: fields=title,description gives [title,
			// description, physicalid]; an empty or exclusion list is left as is.
			includedList.add("physicalid");
		}

		JsonObject json = content.getJson(includedList, isExclude).build();

		response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);

		return response;
	}

	/*
	 * Edit Method
	 */
	@PUT
	@Consumes("application/json")
	public Response editContent(@Context HttpServletRequest request
			, @DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrfToken
			, @DefaultValue("") @PathParam("collabspace")  String collabspaceid
			, @DefaultValue("") @PathParam("physicalid") String physicalid
			, String data
    ) throws FrameworkException {

		/*
		 * Standard variable for service
		 */
		matrix.db.Context context = null;
		Response response;
		
		try{
			X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, csrfToken , false);
			context = res.context;
		}catch (WebApplicationException e) {
			return e.getResponse();
		}

		/*
		 * Get MCS URL
		 */
		String MCSUrl = getMCSUrl(request);

		_trace.debug("Data body : " + data);

		/*
		 * Extract information
		 */
		JsonReader reader = Json.createReader(new StringReader(data));
		JsonObject jsonObject = reader.readObject();
		reader.close();
		
		// Only the businessobj object of the body is read; title and description become null when
		// absent.
		JsonObject jsonObject2 = jsonObject.getJsonObject("businessobj");
		String title = jsonObject2.getString("title", null);
		String description = jsonObject2.getString("description", null);

		Map loMapData = new HashMap();

		loMapData.put("collabspace", collabspaceid);
		loMapData.put("physicalid", physicalid);

		// The business object is created while the map holds only collabspace and physicalid;
		// MCSurl and the new values are added afterwards, for edit.
		X3DENOIBusinessObject businessObject = ENOCSObjectFactory.createBusinessObject(context, loMapData);

		loMapData.put("MCSurl", MCSUrl);
		// A property missing from the body is left out of the map rather than stored as null.
		if (null != title) 	loMapData.put("title", title);
		if (null != description) loMapData.put("description", description);

		try{
			// A false result yields a SERVER_ERROR response with no body, the same as an exception
			// from any step in this block.
			boolean editCreation = businessObject.edit(loMapData);
			if (editCreation){

				Map loMapContent = new HashMap();
				loMapContent.put("physicalid", physicalid);
				loMapContent.put("collabspace", collabspaceid);

				loMapContent.put("MCSurl", MCSUrl);
				// The type reported by the edited business object is passed as realtype, so the
				// content and preview objects are built for that type.
				loMapContent.put("realtype", businessObject.getType());

				/*
				 * Create Content
				 */
				X3DENOIContent content = ENOCSObjectFactory.createContent(context, loMapContent);
				content.get(loMapContent);

				/*
				 * Create preview content-reference
				 */
				Map loMapPreview = new HashMap();
				loMapPreview.put("MCSurl", MCSUrl);
				loMapPreview.put("physicalid", physicalid);
				loMapPreview.put("realtype", businessObject.getType());
				// The preview gets its own map with MCSurl, physicalid and realtype, and is loaded
				// by get before its path is read.
				X3DENOIPreview loPreview = ENOCSObjectFactory.createPreview(context, loMapPreview);
				loPreview.get(loMapPreview);

				/*
				 * Add preview content reference
				 */
				if (loPreview != null && loPreview.getPath() != null && !"".equals(loPreview.getPath())){
					// The map is cleared so setInformations receives only the thumbnail key, not
					// the keys used to load the content; a null or empty preview path leaves the
					// thumbnail unset.
					loMapContent.clear();
					loMapContent.put("thumbnail", loPreview.getPath());
					content.setInformations(loMapContent);
				}

				JsonObject json = content.getJson().build();

				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);
			}else{
				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
			}
		}catch (Exception e) {
			_trace.error("Exception in editContent", e);

			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}

		return response;
	}

	/*
	 * Delete method
	 */
	@DELETE
	public Response deleteContent(@Context HttpServletRequest request
			, @DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrfToken
			, @DefaultValue("") @PathParam("collabspace")  String collabspaceid
			, @DefaultValue("") @PathParam("physicalid") String physicalid
    ) throws FrameworkException {

		/*
		 * Standard variables for service
		 */
		matrix.db.Context context = null;
		Response response;
		
		try{
			X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, csrfToken, false);
			context = res.context;
		}catch (WebApplicationException e) {
			return e.getResponse();
		}
			
		// Delete identifies the object by physicalid alone; the collabspace from the path is used
		// only for authentication.
		Map loMapData = new HashMap();
		loMapData.put("physicalid", physicalid);
		X3DENOIBusinessObject businessObject = ENOCSObjectFactory.createBusinessObject(context, loMapData);

		boolean deleteStatus = false;

		/*
		 * Delete business object
		 */
		try{
			deleteStatus = businessObject.remove(loMapData);

			// A successful delete answers with an empty JSON object, {}; a false status or any
			// exception answers SERVER_ERROR with no body.
			JsonObject json = Json.createObjectBuilder().build();
			if (deleteStatus){
				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);
			}else{
				response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
			}
		}catch (Exception e) {
			_trace.error("Exception in deleteContent", e);

			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}

		return response;
	}
}
