/*
 * Serves the version list of one content item and adds a new version to it over HTTP, answering in
 * JSON. Both handlers first call doFullAuthentication from the base class, which yields a database
 * context with roles set for the collabspace. An authentication failure arrives as a
 * WebApplicationException whose ready reply is returned unchanged. The GET handler fills a list
 * adaptor made by the object factory and returns its "versions" array. The POST handler reads
 * "file" and "filedescription" from the body, adds the version, then reloads the content and
 * returns that content's JSON.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVersion;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonArray;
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

//URI /collabspaces/{id}/contents/{id}/versions
@Path("/collabspaces/{collabspace}/contents/{physicalid}/versions")
public class ENOCSRestVersions extends X3DENORestBase {
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestVersions.class);

	@GET
	@Produces({ "application/json" })
	public Response getVersions(@Context HttpServletRequest request,
			@DefaultValue("") @PathParam("collabspace") String projectSpaceNameId,
	        @DefaultValue("") @PathParam("physicalid") String physicalIdContent)
	    throws FrameworkException
	{
		_trace.debug("getContents - Get Versions Enter");

		matrix.db.Context ctx = null;


		try {


			// A null CSRF token makes doFullAuthentication skip the token check for this read,
			// while the collabspace name decides which roles are set on the context.
			X3DENORestAuthenticateResult res = doFullAuthentication(request,projectSpaceNameId,null, false);

			ctx = res.context;
					
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		// ctx is set here because every authentication failure has already returned above.
		// "Version" picks which list the factory builds, and the collabspace and content id in
		// params scope the query.
		X3DENORestListAdaptor list = ENOCSObjectFactory.createList(ctx, "Version");
		Map params = new HashMap();
		params.put("collabspace", projectSpaceNameId);
		params.put("physicalid", physicalIdContent);

		try
		{
			// Any exception from the query is logged and answered with a server error reply.
			list.get(params);
		}
		catch( Exception ex )
		{
			_trace.error( "Exception while getting versions", ex );
			return com.lanvebex.enocommon.services.ENOCommonWSServices.buildResponse(ctx,
					com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR,
					null, request);
		}
		

		// Only the "versions" member of the adaptor's built JSON is sent, as a string, inside a
		// NO_ERROR reply.
		JsonArray arr = list.getJson().build().getJsonArray("versions");
		
		_trace.debug("getVersions - Result is  : "+arr.toString());

		return com.lanvebex.enocommon.services.ENOCommonWSServices.buildResponse(ctx,
				com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, arr.toString(),request);
	}
	@POST
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	public Response addVersion(@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken, 
			@DefaultValue("") @PathParam("collabspace") String projectSpaceNameId,
			@DefaultValue("") @PathParam("physicalid") String physicalIdContent,
			@DefaultValue("") @QueryParam("receipt") String receipt,
			String data)
	    throws FrameworkException
	  {
		matrix.db.Context ctx = null;

		try
		{
			// Here the X-DS-CSRFTOKEN header is passed. A missing header defaults to "" rather
			// than null, so the token check always runs after roles are set.
			X3DENORestAuthenticateResult res = doFullAuthentication(request,projectSpaceNameId,csrfToken, false);

			ctx = res.context;
					
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}

	    // The server path is fetched up front and is later passed as "MCSurl" when the content is
	    // reloaded for the reply.
	    String mcsURL= getMCSUrl(request);

		_trace.debug("Data body : "+data);
        // readObject expects the request body to be a single JSON object.
        JsonReader jsonReader = Json.createReader(new StringReader(data));
        JsonObject jsDoc = jsonReader.readObject();
        jsonReader.close();
        Map params = new HashMap();
        // The version object is created from a map holding ParentTypes = ["DOCUMENTS"]. The same
        // map then gains the add fields, so ParentTypes is still present when add runs.
        StringList slSearchedType = new StringList(1);
		slSearchedType.add("DOCUMENTS");
        params.put("ParentTypes", slSearchedType);
	    X3DENOIVersion x3dVersion = ENOCSObjectFactory.createVersion(ctx, params);

	    Response res2;

       
        // A missing "file" or "filedescription" becomes an empty string, and the receipt query
        // parameter defaults to "" as well.
        String file = jsDoc.getString("file", "");
        String filedescription = jsDoc.getString("filedescription", "");
        params.put( "physicalid" , physicalIdContent);
        params.put( "file" , file);
        params.put( "filedescription" , filedescription);
        params.put( "receipt" , receipt);
        try {
			x3dVersion.add	(params);       
			// A fresh map replaces the one used for add, so the content lookup gets only its id,
			// collabspace and MCSurl keys.
			params = new HashMap();
			params.put("physicalid", physicalIdContent);
			params.put("collabspace", projectSpaceNameId);   
			params.put( "MCSurl" , mcsURL);
			X3DENOIContent content = ENOCSObjectFactory.createContent(ctx,params);
			content.get(params);
			// On success the reply is the whole reloaded content, not the new version on its own.
			res2 = com.lanvebex.enocommon.services.ENOCommonWSServices.buildResponse(ctx,
					com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR,
					content.getJson().build().toString(), request);
		} catch (MatrixException e) {
			// Only MatrixException is mapped to an empty SERVER_ERROR reply here.
			_trace.error("Exception in addVersion",e);
		    res2 = com.lanvebex.enocommon.services.ENOCommonWSServices.buildResponse(ctx,
				com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR,
				null, request);
		}

		return res2;
    }
}
