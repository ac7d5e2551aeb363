/*
 * Serves a GET that returns, for one collaborative space, the JSON built by a list adaptor the
 * object factory creates under the key "TypesLeft". The request is first authenticated against the
 * collabspace in the path, and any authentication failure returns its own response at once. The
 * collabspace is then passed to the adaptor's get, and the adaptor's JSON is wrapped in a NO_ERROR
 * response.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;

import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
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

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/typesleft")
public class X3DENORestTypesNotDeleted extends X3DENORestBase {
	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestTypesNotDeleted.class);
	
	@GET
	@Produces("application/json")
	public Response getTypesLeft(
			@Context HttpServletRequest request,
			@DefaultValue("") @PathParam("collabspace") String collabspace) throws MatrixException {
		_trace.debug("getTypesLeft - Get getTypesLeft Enter");

		matrix.db.Context _context;
		Response result;

		try {
			// No CSRF token is passed here, since this is a read-only GET.
			X3DENORestBase.X3DENORestAuthenticateResult authent = doFullAuthentication(request, collabspace, null, false);
			_context = authent.context;
		} catch (WebApplicationException wae) {
			return wae.getResponse();
		}

		X3DENORestListAdaptor typesleft = ENOModelCommonServices.getObjectFactory()
				.createList(_context, "TypesLeft");
		Map<String, Object> inputMap = new HashMap<>();
		inputMap.put("collabspace", collabspace);

		// The input map carries only the collabspace; there is no paging, sort or field parameter.
		typesleft.get(inputMap);
		
		// getJson takes no field list here, so, unlike the other list endpoints, the whole adaptor
		// output is returned unfiltered.
		JsonObjectBuilder outputJson = typesleft.getJson();
		String json = outputJson.build().toString();
		
		result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json, request);
		_trace.debug("getTypesLeft - End");

		return result;	
	}

}
