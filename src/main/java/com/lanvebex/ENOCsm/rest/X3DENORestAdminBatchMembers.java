/*
 * Adds many members to a collabspace in one POST, for administrators only. Authentication runs
 * with adminOnly true and no collabspace, so the admin role is put on the context and the CSRF
 * header is checked.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.services.ENOCSMemberServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

@Path("/admin/collabspaces/{collabspace}/allmembers/batch")
public class X3DENORestAdminBatchMembers extends X3DENORestBase {
	@POST
    @Produces({"application/json"})
    @Consumes({"application/json"})
	public Response addMembers(
			@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken,
    		@DefaultValue("") @PathParam("collabspace") String projectSpaceNameId,
    		String data)
		    throws FrameworkException
		  {
		    matrix.db.Context ctx = null;
    
    
    		try {
				X3DENORestAuthenticateResult res = doFullAuthentication(request,null,csrfToken, true);
				ctx = res.context;        		

    		}
  			catch(WebApplicationException e)
    		{
    			return e.getResponse();
    		}
    		    
    		// The raw body goes to the shared batch service with a null current user and true as
    		// the last argument, which selects its admin path.
    		return ENOCSMemberServices.addMembers(ctx, request, null, projectSpaceNameId, data, true);
		  }


}
