/*
 * Adds many members to a collabspace in one POST, on behalf of a collabspace member rather than an
 * admin. Authentication with the collabspace name and the CSRF header sets roles for that
 * collabspace and returns the current user.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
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

@Path("/collabspaces/{collabspace}/allmembers/batch")
public class X3DENORestBatchMembers extends X3DENORestBase {
    @POST
    @Produces({"application/json"})
    @Consumes({ "application/json" })
	public Response addMembers(			@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam( value = "X-DS-CSRFTOKEN" ) String csrfToken,
    		@DefaultValue("") @PathParam("collabspace") String collabspace,
    		String data)
		    throws FrameworkException
		  {
		    matrix.db.Context ctx = null;
		    X3DENOIMember currentUser=null;
		    
    		try {
				X3DENORestAuthenticateResult res = doFullAuthentication(request,collabspace,csrfToken, false);
				ctx = res.context;
				// currentUser comes from setting roles for this collabspace and is handed to the
				// batch service so the additions run on that user's behalf.
				currentUser=res.currentUser;
    		}
   			catch(WebApplicationException e)
    		{
    			return e.getResponse();
    		}
    		    
    		    // Uses the same shared batch service as the admin endpoint, but here the current
    		    // user is given and false selects the non-admin path.
    		    return ENOCSMemberServices.addMembers(ctx, request, currentUser, collabspace, data, false);

    }

}
