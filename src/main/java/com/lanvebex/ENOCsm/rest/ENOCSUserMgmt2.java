/*
 * Exposes POST /usermgmt/ticket, which reads the X-3DCOMPASS-EV6 header and form fields, and POST
 * /usermgmt/synchro, which reads X-3DCOMPASS and a raw JSON body. Both forward their input
 * unchanged to the inherited doSynchroFirstUser and doSynchroUser helpers. getSynchroUserByService
 * builds the synchronizer class named in it by reflection, passing the first-connection flag.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

@Path("/usermgmt")
public class ENOCSUserMgmt2 extends X3DENOUserMgmtAdaptor {

	/**
	 * Absent form fields or an absent header reach the helper as null; nothing is checked here.
	 */
	@POST @Consumes({ "application/x-www-form-urlencoded" }) @Produces({ "application/json", "application/ds-json" })
	@Path("/ticket")
	public Response createFirstUser(@Context HttpServletRequest httpRequest, @HeaderParam("X-3DCOMPASS-EV6") String authorization, @FormParam("id") String id, @FormParam("firstname") String firstName,
			@FormParam("lastname") String lastName, @FormParam("platform") String platform, @FormParam("email") String email, 	@FormParam("licenses") String licenses,
			@FormParam("roles") String roles, @FormParam("uid") String uid)
	{
		return doSynchroFirstUser(httpRequest, authorization, id, firstName, lastName, platform, email, licenses, roles, uid);
	}

	@POST @Consumes({ "application/json" }) 
	@Path("/synchro")
	public Response createUser(@Context HttpServletRequest httpRequest, @HeaderParam("X-3DCOMPASS")  String authorization, String body) {
		return doSynchroUser(httpRequest, authorization, body);
	}

	protected X3DENOISynchroUser getSynchroUserByService(boolean forFirstConnexion)
	{
		X3DENOISynchroUser instance=null;
		String className="com.lanvebex.ENOCsm.synchro.space.X3DENOSynchroUser3DSpace";
		try {
			// The class is resolved by name at runtime and needs a public constructor taking one
			// boolean. Every failure is printed and yields null, so callers must allow for a null
			// synchronizer.
			instance=(X3DENOISynchroUser)Class.forName(className).getConstructor(boolean.class).newInstance(forFirstConnexion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

}
