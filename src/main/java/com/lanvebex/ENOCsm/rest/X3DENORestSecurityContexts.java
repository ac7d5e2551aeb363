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
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * X3DENORestSecurityContexts class that call REST for admin 
 * 
 */

@Path("/admin/peoples/{login}/credentials")

public class X3DENORestSecurityContexts extends X3DENORestBase
{
	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestSecurityContexts.class);

    /* Method getSecurityContexts
     * Call REST service related to the security contexts of a user
     * get : GET Method
     * Produces : application/json
     * param : request - parameter mapping of the some metadata for a HTTP servlet request
     * param : login - structure name from REST request (key identifier for user login)
     * param : limit - structure name from REST request (key identifier for limit)
     * param : page - structure name from REST request (key identifier for number of page)
     * param : fields - structure name from REST request (key identifier for Fields)
     * param : sort - structure name from REST request (key identifier for sort field)
     * return : HTTP response with the security contexts items in JSON
     */
    
    
    @GET
    @Produces("application/json")
    public Response getSecurityContexts (	@Context HttpServletRequest request, 
    										@DefaultValue("") @PathParam("login") String login,
    										@DefaultValue("0") @QueryParam("limit") String limit,
    										@DefaultValue("") @QueryParam("fields") String fields,
    										@DefaultValue("0") @QueryParam("page") String page,
    										@DefaultValue("a") @QueryParam("sort") String sort
                        
											) throws MatrixException
    {
    	matrix.db.Context _context;
        X3DENORestBase.X3DENORestAuthenticateResult authent;
        Response result = null;
        try
		{
			// Unlike the collab space endpoints, no collab space is given and the last flag is
			// true. No current-user check follows.
			authent = doFullAuthentication(request, null, null,true);
			_context = authent.context;
		}
		catch(WebApplicationException wae)
		{
			return wae.getResponse();
		}
		
		// The list implementation is looked up by the name "SecurityContext".
		X3DENORestListAdaptor securitycontexts = ENOCSObjectFactory.createList(_context, "SecurityContext");

		// limit, page and sort are passed as raw strings. limit and page default to "0".
		Map<String, Object> inputMap = new HashMap<>();
    	inputMap.put("login", login);
    	inputMap.put("limit", limit);
    	inputMap.put("page", page);
    	inputMap.put("fields", fields);	        	
    	inputMap.put("sort", sort);
    	securitycontexts.get(inputMap);
    	
		// An empty fields value stays an empty array, because split would give one empty element.
		// A leading "-" marks an exclusion list. Unlike getMembers, no field is added to it.
		String[]  fieldsSplit = new String[0];
		if (!"".equals(fields)) 
			fieldsSplit = fields.split(",");
        
    	JsonObject outputJson = securitycontexts.getJson( new StringList(fieldsSplit), fields.startsWith("-")).build();
    	// Only the "items" array is sent, as a bare JSON array. Other members of the built object
    	// are left out.
    	result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, outputJson.getJsonArray("items").toString(),request);
    	return result;
    }
    	
}
