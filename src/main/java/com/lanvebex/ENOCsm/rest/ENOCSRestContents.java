/*
 * Lists the contents of a collabspace and creates new Document content in it. GET authenticates
 * and requires a resolved current user. It hands all query parameters as raw strings to a list
 * adaptor from ENOCSObjectFactory, then filters the adaptor's JSON by the fields parameter. POST
 * creates a Document business object from the body's businessobj properties, then loads and
 * returns the new content by the physical id that add returns. Both build the reply through
 * ENOCommonWSServices.buildResponse.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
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
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/contents")
public class ENOCSRestContents extends X3DENORestBase {

	/*
	 * Declaration of the LOGGER
	 */
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestContents.class);

    @GET
    @Produces("application/json")
    public Response getContents(@Context HttpServletRequest request
    		, @DefaultValue("") @PathParam("collabspace") String collabspaceid
    		, @DefaultValue("") @QueryParam("q") String filter
            , @DefaultValue("0") @QueryParam("limit") String limit
            , @DefaultValue("0") @QueryParam("page") String page
            , @DefaultValue("") @QueryParam("tags") String tags
            , @DefaultValue("d") @QueryParam("sort") String sort
            , @DefaultValue("") @QueryParam("fields") String fields// fields you want or the opposite by using -*
    ) throws MatrixException {

    	_trace.debug("getContents - Get Contents Enter");
		
		matrix.db.Context context = null;
    	X3DENOIMember currentUser = null;
    	Response response;

    	/*
    	 * Authentication step
    	 */
    	try{
    		X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, null, false);
			context = res.context;
			currentUser = res.currentUser;
		}catch (WebApplicationException e) {
			return e.getResponse();
		}

		// A null current user ends the request with SERVER_ERROR before any list is built.
		if (null == currentUser){
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
    	
    	/*
    	 * Retrieve the list of content
    	 */
    	X3DENORestListAdaptor adaptor = ENOCSObjectFactory.createList(context, "Content");

    	// Retrieve fields
    	Map loMapData = new HashMap();
    	String MCSUrl = getMCSUrl(request);
    	_trace.debug("MCS URL : "+MCSUrl);
    	loMapData.put("collabspace", collabspaceid);
    	loMapData.put("q", filter);
    	loMapData.put("limit", limit);
    	loMapData.put("page", page);
    	loMapData.put("MCSurl", MCSUrl);
    	loMapData.put("tags", tags);
    	loMapData.put("sort", sort);
    	// Unlike the single-content GET, fields goes to the adaptor as the raw comma string; the
    	// split list below is used only to filter the JSON output.
    	loMapData.put("fields", fields);
    	loMapData.put("currentuser", currentUser);

    	adaptor.get(loMapData);

    	/*
    	 * Filter part
    	 */
    	_trace.debug("getContents - Filter json");
    	String[] strFields = new String[0];
		// An empty fields value keeps the array empty, since splitting "" would give one empty
		// entry.
		if(!"".equals(fields)) {
			strFields = fields.split(",");
		}
    	StringList includedList = new StringList(strFields);
    	// Exclusion mode is decided by the first character of the whole parameter only.
    	boolean isExclude = fields.startsWith("-");

		//don't forget to add the ID fields
		if (!includedList.isEmpty() && !isExclude){
			// In include mode both identifiers are kept: fields=title becomes [title, id,
			// businessobj.physicalid]; exclusion or empty lists are untouched.
			if (!includedList.contains("id")){
				includedList.add("id");
			}
			if (!includedList.contains("businessobj.physicalid")){
				includedList.add("businessobj.physicalid");
			}			
		}
		
    	JsonObject json = adaptor.getJson(includedList, isExclude).build();

    	response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);

    	_trace.debug("getContents - End");

    	return response;

    }

    /*
	 * Add method
	 */
	@POST
	@Produces("application/json")
	@Consumes("application/json")
	public Response addContent(@Context HttpServletRequest request
			, @DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrfToken
			, @DefaultValue("") @PathParam("collabspace") String collabspaceid
			, @DefaultValue("") @QueryParam("receipt") String receipt
			, String data
    	)  throws FrameworkException {
			
		/*
		 * Standard variable for service
		 */
		matrix.db.Context context = null;
    	X3DENOIMember currentUser = null;
    	Response response;
			
		try{
			// POST forwards the X-DS-CSRFTOKEN header to authentication, whereas GET passes null.
			X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, csrfToken, false);
			context = res.context;
			currentUser = res.currentUser;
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

		_trace.debug("Receipt is : ");
		_trace.debug(receipt);

		Map loMapData = new HashMap();
		// The business object is made with realtype Document whatever the body says, and before
		// the body is validated.
		loMapData.put("realtype", "Document");
		X3DENOIBusinessObject businessObject = ENOCSObjectFactory.createBusinessObject(context, loMapData);


		JsonObject jsonObject2 = jsonObject.getJsonObject("businessobj");
		// A body without a businessobj object is rejected with INVALID_PARAMETER, and nothing is
		// added.
		if (null == jsonObject2){
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
		}

		// Unlike edit, a missing title, file or description becomes an empty string, so add always
		// receives all three keys along with receipt from the query.
		String title = jsonObject2.getString("title", "");
		String fileobj = jsonObject2.getString("file", "");
		String description = jsonObject2.getString("description", "");

		loMapData.put("title", title);
		loMapData.put("file", fileobj);
		loMapData.put("description",description);
		loMapData.put("receipt",receipt);

		try{
			// add returns the new object's physical id, which is the only link used to load the
			// created content below.
			String physicalid = businessObject.add(loMapData);

			Map loMapContent = new HashMap();

			loMapContent.put("physicalid", physicalid);
			loMapContent.put("collabspace", collabspaceid);
			loMapContent.put("MCSurl", MCSUrl);
			// The member's role is passed only when authentication produced a member; POST does
			// not reject a null user as GET does.
			if (null != currentUser)
				loMapContent.put("role", currentUser.getRole());

			/*
			 * Create Content
			 */
			X3DENOIContent content = ENOCSObjectFactory.createContent(context, loMapContent);
			content.get(loMapContent);

			JsonObject json = content.getJson().build();

			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);
		}catch (Exception e) {
			// Failures in add or in loading the content are logged and answered with SERVER_ERROR
			// and no body.
			_trace.error("Exception in addContent", e);

			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
			
		return response;
	}
}
