/*
 * Serves a GET that returns, as JSON, the file URL of one content object in a collabspace. The
 * request is first authenticated against the collabspace. A map holding the physical id and the
 * MCS URL derived from the request is then passed both to ENOCSObjectFactory.createFileURL and to
 * the created object's get, and the object's JSON becomes the response body. A null result from
 * get and any exception it throws both become a SERVER_ERROR response instead of propagating.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIDownload;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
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

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * GET to access a document file--download file
 */
@Path("/collabspaces/{collabspace}/contents/{physicalid}/fileurl")
public class ENOCSRestFileUrl extends X3DENORestBase
{
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestFileUrl.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getFileURL(@Context HttpServletRequest aRequest,
							   @Context HttpServletResponse aResponse,
							   @PathParam("collabspace") @DefaultValue("") String aCollabSpaceId,
							   @PathParam("physicalid") @DefaultValue("") String aPhysicalId) throws FrameworkException
	{
		_trace.debug("getFileURL - Get fileURL Enter");
		matrix.db.Context context = null;
		try
		{
			// When doFullAuthentication throws WebApplicationException, the response it carries is
			// returned unchanged, so nothing below runs without a context.
			context = doFullAuthentication(aRequest, aCollabSpaceId, null, false).context;
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}

		Response resp = null;
		String mcsUrl = getMCSUrl(aRequest);
		
		Map<String,String> params = new HashMap<>();
		params.put("physicalid", aPhysicalId);
		params.put("MCSurl", mcsUrl);
		// The factory call sits outside the try, so an exception thrown while creating the object
		// propagates to the JAX-RS layer instead of becoming "Download Failed".
		X3DENOIDownload enocsObj = ENOCSObjectFactory.createFileURL(context, params);
		
		try {
			// Only a null return from get selects the "No Content to get" error; any non-null
			// value, whatever it holds, leads to serialising the object's own JSON builder.
			if (enocsObj.get(params) == null) {
                resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "No Content to get",aRequest);
            } else {
                resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, enocsObj.getJson().build().toString(), aRequest);
            }
		}
		catch (Exception e) {
			_trace.error("Exception while getting fileURL", e);
			resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "Download Failed",aRequest);
		}
				
		return resp;
	}
}
