/*
 * Exposes two POST endpoints under /usr, one reading form fields and one reading a JSON body, that
 * pass their inputs unchanged to the inherited synchronization routines. getSynchroUserByService
 * builds the 3DSpace variant of the synchronization service for a given on-premise flag.
 */
package com.lanvebex.ENOCsm.rest.space;

import com.lanvebex.ENOCsm.rest.X3DENOUserMgmtAdaptor;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
import com.lanvebex.ENOCsm.synchro.space.X3DENOSynchroUser3DSpace;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/usr")
public class ENOCSUserMgmt extends X3DENOUserMgmtAdaptor {

	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces({ "application/json", "application/ds-json" })
	@Path("/ticket")
	public Response createFirstUser(@Context HttpServletRequest request,
			@HeaderParam("X-3DCOMPASS-EV6") String userCompassName, @FormParam("id") String id,
			@FormParam("firstname") String fn, @FormParam("lastname") String ln, @FormParam("platform") String system,
			@FormParam("email") String mail, @FormParam("licenses") String mss, @FormParam("roles") String middlewares,
			@FormParam("uid") String token) {
		return doSynchroFirstUser(request,userCompassName, id, fn,ln, system, mail, mss, middlewares, token);
	}

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/synchro")
	public Response createUser(@Context HttpServletRequest request,
			@HeaderParam("X-3DCOMPASS") String userCompassName, String payload) {
		return doSynchroUser(request, userCompassName, payload);
	}

	protected X3DENOISynchroUser getSynchroUserByService(boolean onPremise) {
		return new X3DENOSynchroUser3DSpace(onPremise);
	}
}
