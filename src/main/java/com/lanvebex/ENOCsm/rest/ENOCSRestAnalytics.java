/*
 * Returns analytics for one collaborative space, named in the path. Authentication receives the
 * space name and false, where the admin resources pass null and true. An analytics object is given
 * the parameter map through setInformations and then get. Its JSON is restricted to the requested
 * fields and returned.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSAnalytics;
import com.lanvebex.ENOCsm.interfaces.X3DENOIAnalytics;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObject;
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

import matrix.util.StringList;

@Path("/collabspaces/{collabspace}/analytics")
public class ENOCSRestAnalytics extends X3DENORestBase {

	/**
	 * Get analytics information
	 * 
	 * @param request
	 * @param collabspace
	 * @param modified
	 * @param fields
	 * @return
	 * @throws FrameworkException
	 */

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAnalytics(@Context HttpServletRequest request,
			@DefaultValue("") @PathParam("collabspace") String collabspace,
			@DefaultValue("0") @QueryParam("modified") String modified,
			@DefaultValue("") @QueryParam("fields") String fields) throws FrameworkException {

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			contextResult = doFullAuthentication(request, collabspace, null, false);
			context = contextResult.context;
		} catch (WebApplicationException error) {
			Response response = error.getResponse();
			return response;
		}

		X3DENOIAnalytics ETU = new ENOCSAnalytics(context);
		Map<String, Object> PARAM = new HashMap<String, Object>();
		// The path value is stored under "title", alongside "modified" (default "0") and the raw
		// fields string.
		PARAM.put("title", collabspace);
		PARAM.put("modified", modified);
		PARAM.put("fields", fields);

		// setInformations and get receive the same map, in that order, before any JSON is built.
		ETU.setInformations(PARAM);
		ETU.get(PARAM);

		String[] arrayFields = new String[0];
		if (!"".equals(fields)) {
			arrayFields = fields.split(",");
		}
		StringList sl = new StringList(arrayFields);
		boolean isExclusive = fields.startsWith("-");

		// An inclusive selection always gains "title" and "modified". For example "members"
		// becomes [members, title, modified], and "title" alone becomes [title, modified]. An
		// empty or "-"-prefixed selection is passed unchanged.
		if (!sl.isEmpty() && !isExclusive) {
			if (!sl.contains("title")) {
				sl.add("title");
			}
			if (!sl.contains("modified")) {
				sl.add("modified");
			}
		}

		JsonObject JSON = ETU.getJson(sl, isExclusive).build();

		String result = JSON.toString();

		return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, result, request);
	}
}
