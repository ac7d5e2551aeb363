/*
 * Lists people through a list adaptor for REST clients, optionally limited to one collaborative
 * space. After authentication the role is set without a space name. The query parameters then go
 * as strings into a map for the adaptor, and the requested fields narrow the JSON output. Only the
 * "peoples" array of the adaptor's answer is returned, whatever the limit.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.Map;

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

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/peoples")
public class ENOCSRestPeoples extends RestService
{
	static private XLogger _trace = XLoggerFactory.getXLogger (ENOCSRestPeoples.class);
        
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPeoples (@Context HttpServletRequest request, @DefaultValue("") @QueryParam("filter") String sFilter,
														@DefaultValue("") @QueryParam("fields") String sFields,
														@DefaultValue("0") @QueryParam("limit") String limit,
														@DefaultValue("0") @QueryParam("page") String page,
														@DefaultValue("a") @QueryParam("sort") String cSortSense,
														@DefaultValue("") @QueryParam("collabspace") String sCollabSpaceName) throws MatrixException
	{
		matrix.db.Context context = null;

		try
		{
			context = getAuthenticatedContext(request, false);
                        // The variant with no space argument is used, and no current user is taken
                        // from it, so the map carries no currentuser.
                        ENOCSCommonServices.setRoleonContext(context);
		} catch (WebApplicationException we)
		{
			return we.getResponse ();
		} catch (Exception e)
		{
			_trace.error ("Exception in createCollaborativeSpace", e);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}
                
		X3DENORestListAdaptor theList = ENOCSObjectFactory.createList (context, "People");
		Map<String, Object> inputMap = new HashMap<String, Object>();
		inputMap.put("filter", sFilter);
		inputMap.put("fields", sFields);
		inputMap.put("limit", limit);
		inputMap.put("page", page);
		inputMap.put("sort", cSortSense);
		// The key is added only when a space is given, so the adaptor sees no key at all rather
		// than an empty name.
		if (! "".equals (sCollabSpaceName))
			inputMap.put ("collabspace", sCollabSpaceName);
        
		theList.get (inputMap);
                
		// A leading "-" means the listed fields are excluded rather than selected
		String[] strFields = new String[0];
		if (! "".equals (sFields))
			strFields = sFields.split (",");
		StringList lstFields = new StringList (strFields);
		boolean isExclude = sFields.startsWith ("-");
		// Only id is forced into an inclusive selection here; unlike the members list,
		// people.login is not added. For example, [name] becomes [name, id].
		if (! lstFields.isEmpty () && ! isExclude)
        {
            if (! lstFields.contains ("id"))
                    lstFields.add ("id");
        }

		JsonObject jsonServerAnswer = theList.getJson (lstFields, isExclude).build ();

		// Paging never changes the shape: the answer is always the bare "peoples" array, without
		// the wrapping object.
		Response response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, jsonServerAnswer.getJsonArray ("peoples").toString (), request);
		return response;
	}
}
