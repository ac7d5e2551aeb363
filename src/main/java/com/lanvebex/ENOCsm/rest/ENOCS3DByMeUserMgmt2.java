/*
 * Exposes two POST endpoints under /3dbymeusr: one takes form-encoded user fields, the other a raw
 * JSON body. Both pass their input unchanged to the inherited doSynchroFirstUser and doSynchroUser
 * helpers. getSynchroUserByService builds this service's synchronizer by reflection, passing the
 * first-connection flag to its constructor, and returns null if that fails.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUserNewService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

@Path("/3dbymeusr")
public class ENOCS3DByMeUserMgmt2 extends X3DENOUserMgmtNewServiceAdaptor {

	/**
	 * Form fields missing from the request arrive as null. So does the X-3DCOMPASS-EV6 header when
	 * it is not sent, and all of them are forwarded as they are.
	 */
	@POST @Consumes({ "application/x-www-form-urlencoded" }) @Produces({ "application/json", "application/ds-json" })
	@Path("/ticket")
	public Response createFirstUser(@Context HttpServletRequest httpRequest, @HeaderParam("X-3DCOMPASS-EV6") String authorization, @FormParam("id") String id, @FormParam("firstname") String firstName,
			@FormParam("lastname") String lastName, @FormParam("platform") String platform, @FormParam("email") String email,  @FormParam("licenses") String licenses,
			@FormParam("roles") String roles, @FormParam("uid") String uid)
	{
		return doSynchroFirstUser(httpRequest, authorization, id, firstName, lastName, platform, email, licenses, roles, uid);
	}
	@POST @Consumes({ "application/json" })
	@Path("/synchro")
	public Response createUser(@Context HttpServletRequest httpRequest, @HeaderParam("X-3DCOMPASS") String authorization, String body) {
		return doSynchroUser(httpRequest, authorization, body);
	}


	protected X3DENOISynchroUserNewService getSynchroUserByService(boolean forFirstConnexion)
	{
		X3DENOISynchroUserNewService instance=null;
		String className="com.lanvebex.ENOCsm.synchro.xbyme.X3DENOSynchroUser3DByMe";
		try {
			// The class is looked up by name at runtime and must have a public constructor taking
			// one boolean. A missing class, a missing constructor, a throwing constructor or a
			// wrong type is caught below, so callers get null instead of an exception.
			instance=(X3DENOISynchroUserNewService)Class.forName(className).getConstructor(boolean.class).newInstance(forFirstConnexion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

}
