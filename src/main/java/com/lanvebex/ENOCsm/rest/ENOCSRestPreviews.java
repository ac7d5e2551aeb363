/*
 * Serves a GET that returns preview JSON for several content objects at once, with the ids given
 * as one comma-separated query parameter. After authentication, a "Preview" list adaptor from
 * ENOCSObjectFactory.createList receives the collabspace id, the split id list and the MCS URL.
 * Only the "previews" array of its built JSON becomes the response body.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

import jakarta.json.JsonArray;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * request Previews of contents with ids
 */
@Path("/collabspaces/{collabspace}/contents/previews")
public class ENOCSRestPreviews extends X3DENORestBase
{
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestPreviews.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPreviews(@Context HttpServletRequest aRequest,
									  @PathParam("collabspace") @DefaultValue("") String aCollabSpaceId,
									  @QueryParam("ids") @DefaultValue("") String aIds) throws MatrixException
	{
		_trace.debug("getPreviews - Get Previews Enter");
		matrix.db.Context context = null;
		try
		{
			context = doFullAuthentication(aRequest, aCollabSpaceId, null, false).context;
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		
		X3DENORestListAdaptor enocsObj = ENOCSObjectFactory.createList(context, "Preview");
		// The map is typed Map<String,Object> because the ids go in as a StringList rather than a
		// string.
		Map<String,Object> params = new HashMap<>();
		String mcsUrl = getMCSUrl(aRequest);
		// String.split drops trailing empty strings but keeps inner ones: "a,,b," gives
		// ["a","","b"], and the default empty parameter gives a one-element list holding "".
		StringList ids = new StringList(aIds.split(","));
		params.put("collabspace", aCollabSpaceId);
		params.put("ids", ids);
		params.put("MCSurl", mcsUrl);
		enocsObj.get(params);
        // The body is the bare array, not the enclosing object as in the tags endpoint.
        JsonArray jsArray = enocsObj.getJson().build().getJsonArray("previews");

		return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, jsArray.toString(),aRequest);

	}
}
