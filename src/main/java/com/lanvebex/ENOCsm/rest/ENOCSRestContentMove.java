/*
 * Moves one object from the collabspace in the request path to a target collabspace named in the
 * JSON body, then returns the moved object's JSON. The handler authenticates against the source
 * collabspace and creates a moveable object from a map of collabspace and physicalid. It then
 * calls move with both collabspace ids and wraps the result, or any failure, with buildResponse.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMoveable;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/moveable/{physicalid}")
public class ENOCSRestContentMove extends X3DENORestBase {

	/*
	 * Declaration of the LOGGER
	 */
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestContentMove.class);


	/*
	 * Move method
	 */
	@PUT
	@Consumes("application/json")
	public Response moveContent(@Context HttpServletRequest request
			, @DefaultValue("") @PathParam("collabspace")  String collabspaceid
			, @DefaultValue("") @PathParam("physicalid") String physicalid
			, String data
    	)  throws FrameworkException {
		
		_trace.debug("Start Move");
		
		/*
		 * Standard variable for service
		 */
		matrix.db.Context context = null;
		Response response;
		
		// The CSRF token is read from the header here rather than injected, and a missing header
		// becomes an empty string, matching the empty default of the other PUT handlers.
		String csrfToken = request.getHeader("X-DS-CSRFTOKEN");
		if (null == csrfToken) csrfToken = "";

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

		// The target comes from the body's collabspace key and is null when that key is absent; it
		// is passed to move as is.
		String targetCollabSpace = jsonObject.getString("collabspace", null);

		Map loMapData = new HashMap();

		loMapData.put("collabspace", collabspaceid);
		loMapData.put("physicalid", physicalid);

		// The factory sees the source collabspace, because the map's collabspace entry is replaced
		// with the target only after this call.
		X3DENOIMoveable moveableObject = ENOCSObjectFactory.createMoveableObject(context, loMapData);

		loMapData.put("MCSurl", MCSUrl);
		loMapData.put("collabspace", targetCollabSpace);
		
		try{
			moveableObject.move(collabspaceid, targetCollabSpace);

			JsonObject json = moveableObject.getJson().build();

			// On success the body is the moveable object's JSON as it stands after move; any
			// exception from move or getJson gives SERVER_ERROR with no body.
			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json.toString(), request);

		}catch (Exception e) {
			_trace.error("Exception in editContent", e);

			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}
		
		return response;
	}

}
