/*
 * Serves the preview of one collabspace. It authenticates against the named collabspace, then
 * builds one input map holding the name, a parent-type list and the server URL. The factory
 * creates a preview object from that map, get fills it, and its JSON becomes the response body. An
 * authentication failure returns the exception's own response, and a failure in get returns a bare
 * server error.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * this class implements the rest Get collabspace preview callback
 */
@Path("/collabspaces/{collabspace}/preview")
public class ENOCSRestCollabspacePreview extends X3DENORestBase {

	/**
	 * Serves GET /collabspaces/{collabspace}/preview for a single collabspace.
	 */
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestCollabspacePreview.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCollabspacePreview(@Context HttpServletRequest request,
			@DefaultValue("") @PathParam("collabspace") String collabspaceName)
					throws FrameworkException {

		_trace.debug("getPreview - Get Collabspace Preview Enter");

		matrix.db.Context context=null;
		try{
			// The collabspace name is passed to authentication, but no CSRF token is, since this
			// call only reads.
			context=doFullAuthentication(request, collabspaceName, null, false).context;
		}
		catch (WebApplicationException e) {
			return e.getResponse();
		} 
		Map inputMap = new HashMap();
		inputMap.put("name", collabspaceName);
		// The preview is requested with the single parent type "collabspace".
		StringList parentTypes = new StringList(1);
		parentTypes.add("collabspace");
		inputMap.put("ParentTypes", parentTypes);
		String serverURL=getMCSUrl(request);
		inputMap.put("MCSurl",serverURL);
		X3DENOIPreview ctnpreview = ENOCSObjectFactory.createPreview(context, inputMap);
		try {
			// Any exception from get is logged and answered with a server error status.
			ctnpreview.get(inputMap);
		} catch (Exception ex) {
			_trace.error("Exception while getting Preview", ex);
			// This error path builds the 500 response directly, not through buildResponse as the
			// success path does.
			return Response.serverError().build();
		}

		// getJson is called again for the body; this debug line logs the builder's own toString,
		// not a built JSON object.
		_trace.debug("getPreview - Result is  : "+ctnpreview.getJson().toString());
		return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, ctnpreview.getJson().build().toString(), request);
	}
}
