/*
 * Serves a GET that returns the preview JSON of one content object, identified by its physical id,
 * within a collabspace. After authentication, a map with the physical id and MCS URL feeds both
 * ENOCSObjectFactory.createPreview and the object's get. The object's JSON builder is then
 * serialised into a NO_ERROR response.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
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

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * request Preview of a content with its physicalid
 */
@Path("/collabspaces/{collabspace}/contents/{physicalid}/preview")
public class ENOCSRestPreview extends X3DENORestBase
{
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestPreview.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPreview(@Context HttpServletRequest aRequest,
									  @PathParam("collabspace") @DefaultValue("") String aCollabSpaceId,
									  @PathParam("physicalid") @DefaultValue("") String aPhysicalId) throws FrameworkException
	{
		_trace.debug("getPreview - Get Preview Enter");
		matrix.db.Context context = null;
		try
		{
			// A WebApplicationException from authentication is answered with its own response.
			context = doFullAuthentication(aRequest, aCollabSpaceId, null, false).context;
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		
		
		Map<String,String> params = new HashMap<>();
		params.put("physicalid", aPhysicalId);
		params.put("MCSurl", getMCSUrl(aRequest));
		X3DENOIPreview enocsObj = ENOCSObjectFactory.createPreview(context, params);
		
		try {
			// An exception from get is only logged, so the status is NO_ERROR whether or not get
			// succeeded, and the body is whatever the object's JSON builder holds at that point.
			enocsObj.get(params);
		}
		catch(Exception e)
		{
			_trace.error("Exception while getting Preview",e);
		}

		// getJson is called twice, once for this debug log and once to build the body.
		_trace.debug("getPreview - Result is  : " + enocsObj.getJson().toString());
		return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, enocsObj.getJson().build().toString(),aRequest);

	}
}
