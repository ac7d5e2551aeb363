/*
 * Exposes a POST that publishes a PLM document to 3DSwym as a media item and returns its media id.
 * createMedia authenticates without a collabspace, parses the JSON body and reads its fields. It
 * then checks through ENOCSDocumentServices that the document has exactly one file and builds a
 * document JSON from the document's infos. Next it resolves the platform URL, from the tenant when
 * one is given, and hands everything to ENOPublishServices.uploadDocumentOn3DSwym. Each failure
 * returns early: INVALID_PARAMETER for body problems, SERVER_ERROR for document or upload
 * problems, and AUTHENTIFICATION_FAILED when the upload returns null.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.share.swym.ENOCSDocumentServices;
import com.lanvebex.ENOCsm.share.swym.ENOPublishServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonSwymWrapper;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POST to publish contents in Swym
 */
@Path("/publish/swym")
public class ENOCSRestPublish extends X3DENORestBase
{
	// Set up Log
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Create a Media (Json format) in 3DSwym.<br>
	 * <br>
	 * Media Properties<br>
	 * <ul>
	 * <li>objectid : id of the document in the PLM</li>
	 * <li>contenttype : document, media</li>
	 * <li>ispublished : true = publish in 3DSwym, false = unpublish in 3DSwym</li>
	 * <li>isdownloadable : true = download enable in 3DSwym, false = not</li>
	 * </ul>
	 * 
	 * @param request		HttpServletRequest 
	 * @param jsonString	Object(Json)
	 * @return Json Object : {mediaid},{errorId,errorMessage}
	 */
	@SuppressWarnings("unused")
	@POST
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	@Path("/createMedia")
	public Response createMedia(	@Context HttpServletRequest request,
									String jsonString) {
		matrix.db.Context context = null;
		try
		{
			context = doFullAuthentication(request, null, null, false).context;
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		
		ENOCommonSwymWrapper swymWrapper = null;

		//-- Check inputs parameters
		_logger.debug("[Publish] Check inputs");
		String platformId = "";			//-- To get platform url
		String tenantId = "";			//-- Prefered to url so should be set
		String communityId = "";
		String publishedObjectId = "";
		String contentType = "";		//-- document (default) or media

		boolean isPublished = false;	//-- publish document in swym
		boolean isDownloadable = false;	//-- authorize download of the document

		_logger.debug("Data body : {}", jsonString);
		JsonObject bodyJson;
		try {
			// Any failure to read the body as a JSON object, including a body holding a JSON
			// array, ends in INVALID_PARAMETER with an empty message.
			JsonReader jsonReader = Json.createReader(new StringReader(jsonString));
			bodyJson = jsonReader.readObject();
			jsonReader.close();
		}
		catch (Exception e) {
			_logger.error("Error while getting data", e);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, "",request);
		}

		try {
			//-- Get and analyze json parameters
			platformId		= bodyJson.getString("platformid", "");
			tenantId		= bodyJson.getString("tenantid", "");
			communityId		= bodyJson.getString("communityid");
			publishedObjectId = bodyJson.getString("objectid");
			contentType		= bodyJson.getString("contenttype");

			//-- isPublished
			if (bodyJson.containsKey("ispublished")) {
				JsonValue.ValueType valueType = bodyJson.get("ispublished").getValueType();
				if (valueType.equals(JsonValue.ValueType.STRING))
					isPublished = bodyJson.getString("ispublished").equalsIgnoreCase("true") ? true : false; 
				else if (valueType.equals(JsonValue.ValueType.TRUE) || valueType.equals(JsonValue.ValueType.FALSE))
					isPublished = bodyJson.getBoolean("ispublished");
			}

			//-- isDownloadable
			if (bodyJson.containsKey("isdownloadable")) {
				JsonValue.ValueType valueType = bodyJson.get("isdownloadable").getValueType();
				if (valueType.equals(JsonValue.ValueType.STRING))
					isDownloadable = bodyJson.getString("isdownloadable").equalsIgnoreCase("true") ? true : false;
				else if (valueType.equals(JsonValue.ValueType.TRUE) || valueType.equals(JsonValue.ValueType.FALSE))
					isDownloadable = bodyJson.getBoolean("isdownloadable");
			}
			
		}
		catch (Exception e) {
			_logger.error("Missing input information",e);
			e.printStackTrace();
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, "",request);
		}
		
		//-- Get information
		Map<String,String> documentInfos;
		JsonObject documentJson;

		//-- Get document file information
		int nbDoc = ENOCSDocumentServices.getDocumentFileNumber(context, publishedObjectId);
		// Exactly one file is required. With two files the client receives errorID
		// errInvalidDocNumber and the message "Invalid number of documents: 2 found instead of 1".
		if (nbDoc != 1) {
			JsonObject jsonError;
			_logger.warn("nb Documents = {}", nbDoc);

			jsonError = Json.createObjectBuilder()
					.add("errorID", "errInvalidDocNumber")
					.add("errorMessage", "Invalid number of documents: " + nbDoc + " found instead of 1")
					.build();

			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, jsonError.toString(),request);
		}

		//-- Get information about the published document
		documentInfos = ENOCSDocumentServices.getDocumentInfos(context, publishedObjectId);
		// SIZE must be a decimal within long range. Otherwise a server error response is
		// returned.
		long size;
		try {
			// A missing SIZE entry also ends in the catch below, since Long.parseLong(null) throws
			// NumberFormatException.
			size = Long.parseLong(documentInfos.get("SIZE"));
		}
		catch (NumberFormatException e) {
			_logger.error("Invalid document size", e);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "",request);
		}

		documentJson = Json.createObjectBuilder()
				.add("id", publishedObjectId)
				.add("name", documentInfos.get("NAME"))
				.add("size", size)
				.add("title", documentInfos.get("TITLE"))
				.add("type", documentInfos.get("TYPE"))
				.add("owner", documentInfos.get("OWNER"))
				.add("format", documentInfos.get("FORMAT"))
				.build();

		
		//-- Create Media with Swym Webservice
		_logger.debug("[Publish] Create Media");
		// getSession(false) does not create a session, so null is passed on when the request has
		// none.
		HttpSession session = request.getSession(false);
		String mediaid = "";				//-- Create media 
		boolean typeIsDoc = true;		//-- Type of content to publish document (default) or media
		// Only the exact lowercase value "media" switches to media; "Media" or any other value
		// publishes as a document.
		if (contentType.compareTo("media") == 0) {
			typeIsDoc = false;
		}
		// The same string is passed to the upload and then used as the key for reading the media
		// id from its JSON answer.
		String callbackurl="mediaid";
		
		// A non-empty tenant id overrides any platformid from the body with the URL the swym
		// wrapper resolves for that tenant.
		if (!tenantId.isEmpty()) {
			swymWrapper = new ENOCommonSwymWrapper(context, tenantId);
			platformId = swymWrapper.getURL();
		}

		JsonObject jsonMediaResponse = ENOPublishServices.uploadDocumentOn3DSwym(	context,
																					session,
																					platformId,
																					documentJson,typeIsDoc,
																					isPublished,
																					isDownloadable,
																					communityId,callbackurl);
		if (jsonMediaResponse != null) {
			try {
				// When the key is present, the media id is read from it. When it is absent, a
				// non-empty errorID makes the whole Swym answer the error body, and an empty one
				// falls through to "Media not created" because mediaid stays empty. A non-string
				// value is swallowed by the catch with the same result.
				if (jsonMediaResponse.containsKey(callbackurl))
				{
					mediaid = jsonMediaResponse.getString(callbackurl);
				}
				else {
					String errorstr = jsonMediaResponse.getString("errorID", "");
					if (errorstr.length() != 0) {
						return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, jsonMediaResponse.toString(),request);
					}
				}
			}
			catch (Exception e) { /* do nothing */ }

			_logger.debug("[Publish] End Successfully - id_media = {}", mediaid);

			if (mediaid.length() > 0)
			{
				try {
					JsonObject jsonReturn = Json.createObjectBuilder().add("mediaid", mediaid).build();
					// The success answer is built directly with Response.ok rather than through
					// buildResponse, and carries only {"mediaid": ...}.
					return Response.ok(jsonReturn.toString(), MediaType.APPLICATION_JSON_TYPE).build();
				}
				catch (Exception e) { /* do nothing */ }
			}
			else {
				return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "Media not created",request);
			}
		}
		else {
			// A null upload answer is reported as an authentication failure on the resolved
			// platform.
			_logger.debug("Login Error on {}", platformId);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, "",request);
		}
		// Reached only when building the success answer throws, since every other branch returns
		// earlier.
		return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "",request);
	}
}
