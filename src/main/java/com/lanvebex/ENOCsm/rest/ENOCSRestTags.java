/*
 * Serves a GET that lists the tags used in a collabspace's contents. After authentication, a "Tag"
 * list adaptor from ENOCSObjectFactory.createList receives the collabspace id and the query,
 * limit, page, tags and sort parameters. Its whole built JSON is returned with NO_ERROR.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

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

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * GET tags associated in collabspace
 */
@Path("/collabspaces/{collabspace}/contents/tags")
public class ENOCSRestTags extends X3DENORestBase
{
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestTags.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTags(@Context HttpServletRequest aRequest, 
							@PathParam("collabspace") @DefaultValue("") String aCollabSpaceId,
							@QueryParam("q") @DefaultValue("") String aQuery,
							@QueryParam("limit") @DefaultValue("0") String aLimit,
							@QueryParam("page") @DefaultValue("0") String aPage,
							@QueryParam("tags") @DefaultValue("") String aTags,
							@QueryParam("sort") @DefaultValue("d") String aSort) throws MatrixException
	{
		_trace.debug("getContents - Get Tags Enter");
		matrix.db.Context context = null;
		try
		{
			context = doFullAuthentication(aRequest, aCollabSpaceId, null, false).context;
		}
		catch(WebApplicationException e)
		{
			return e.getResponse();
		}
		
		X3DENORestListAdaptor enocsObj = ENOCSObjectFactory.createList(context, "Tag");
		Map<String,Object> params = new HashMap<>();
		params.put("collabspace",aCollabSpaceId);
		params.put("q",aQuery);
		params.put("limit",aLimit);
		params.put("page",aPage);
		params.put("tags",aTags);
		params.put("sort",aSort);
		
		// get is called for its effect on the adaptor's JSON builder, and any exception it throws
		// is not caught here.
		enocsObj.get(params);

		// The body is the full object, not one extracted array as in the previews endpoint.
		Response resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, enocsObj.getJson().build().toString(),aRequest);
		_trace.debug("getTags - End");
		return resp;
	}
}
