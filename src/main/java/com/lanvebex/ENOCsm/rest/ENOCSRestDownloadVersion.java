/*
 * Serves download information for one version of a content object. It follows the same steps as
 * the content download resource, except that the map's physicalid entry carries the version id
 * from the path. The download object is therefore built and resolved for the version rather than
 * the content.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIDownload;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/contents/{physicalid}/versions/{versionid}/download")
public class ENOCSRestDownloadVersion extends X3DENORestBase {
	/*
	 * Declaration of the LOGGER
	 */
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestDownloadVersion.class);

	/*
	 * Method GET 
	 */
	@GET
	@Produces("application/json")
	public Response getDownload (@Context HttpServletRequest request, @Context HttpServletResponse response
			, @DefaultValue("") @PathParam("collabspace")  String collabspaceid
			, @DefaultValue("") @PathParam("physicalid") String physicalid
			, @DefaultValue("") @PathParam("versionid") String versionid
	) throws FrameworkException{

		_trace.debug("getDownload - Get Download versions Enter");

		/*
		 * Declaration of variables
		 */
		matrix.db.Context context = null;
		Response resp;

		/*
		 * Authentication
		 */
		try{
			X3DENORestAuthenticateResult res = doFullAuthentication(request, collabspaceid, null, false);
			context = res.context;
		}catch (WebApplicationException e) {
			return e.getResponse();
		}

		String MCSUrl = getMCSUrl(request);
		
		Map loMapData = new HashMap();
		// The physicalid key takes versionid, not the content's physicalid path segment; the
		// content id takes part only in routing, and the collabspace only in routing and
		// authentication.
		loMapData.put("physicalid", versionid);
		loMapData.put("MCSurl", MCSUrl);

		// A single-entry list of allowed parent types, DOCUMENTS, is passed under ParentTypes.
		StringList listTypes = new StringList(1);
		listTypes.add("DOCUMENTS");
		
		loMapData.put("ParentTypes", listTypes);
		// The servlet request and response are handed over in the map; this handler writes only
		// the response built below.
		loMapData.put("request", request);
		loMapData.put("response", response);
		

		X3DENOIDownload download = ENOCSObjectFactory.createDownload(context, loMapData);
		try{
			Object path = download.get(loMapData);

			// A null result from get means SERVER_ERROR; any other value leads to the download's
			// JSON being returned.
			if (null == path){
				resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
			}else{
				JsonObject json = download.getJson().build();

				resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);
			}
		}catch (Exception e) {
			// Exceptions from get or getJson are logged and turned into SERVER_ERROR with no body.
			_trace.error("Exception while getting download", e);

			resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
		
        return resp;

	}

}
