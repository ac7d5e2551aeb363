/*
 * Lists people for administrators through a list adaptor obtained for "PeopleAdmin". The adaptor
 * is filled from the filter, fields, limit, page, sort and MCS URL values, with no "AsAdmin"
 * entry. The fields value then selects which attributes appear in the JSON that is returned.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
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

@Path("/admin/peoples")
public class ENOCSRestAdminPeoples extends X3DENORestBase {

	/**
	 * Get peoples information
	 * 
	 * @param request
	 * @param filter
	 * @param fields
	 * @param limit
	 * @param page
	 * @param sort
	 * @return
	 * @throws matrix.util.MatrixException
	 */

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPeoples(@Context HttpServletRequest request,
			@DefaultValue("") @QueryParam("filter") String filter,
			@DefaultValue("") @QueryParam("fields") String fields,
			@DefaultValue("0") @QueryParam("limit") String limit,
			@DefaultValue("0") @QueryParam("page") String page,
			@DefaultValue("a") @QueryParam("sort") String sort)
			throws MatrixException {

		matrix.db.Context context = null;
		X3DENORestAuthenticateResult contextResult;
		try {
			// A read needs no CSRF token, so null is passed in its place.
			contextResult = doFullAuthentication(request, null, null, true);
			context = contextResult.context;
		} catch (WebApplicationException error) {
			Response response = error.getResponse();
			return response;
		}

		String MCSurl = getMCSUrl(request);

		X3DENORestListAdaptor PEOPLELIST = ENOCSObjectFactory.createList(context, "PeopleAdmin");
		Map<String, Object> PARAM = new HashMap<String, Object>();

		PARAM.put("filter", filter);
		PARAM.put("fields", fields);
		PARAM.put("limit", limit);
		PARAM.put("page", page);
		PARAM.put("sort", sort);
		PARAM.put("MCSurl", MCSurl);
		PEOPLELIST.get(PARAM);

		// The fields string is split on commas, and a leading "-" makes the selection exclusive.
		String[] arrayFields = new String[0];
		if (!"".equals(fields)) {
			arrayFields = fields.split(",");
		}

		StringList sl = new StringList(arrayFields);
		boolean isExclusive = fields.startsWith("-");

		// For an inclusive selection "id" is always added, so "login,email" becomes [login, email,
		// id]. An empty selection, or an exclusive one such as "-email", is passed unchanged.
		if (!sl.isEmpty() && !isExclusive) {
			if (!sl.contains("id")) {
				sl.add("id");
			}
		}
		JsonObject JSON = PEOPLELIST.getJson(sl, isExclusive).build();
		String result = JSON.toString();

		return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, result, request);
	}
}
