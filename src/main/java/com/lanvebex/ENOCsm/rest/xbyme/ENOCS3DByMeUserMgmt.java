/*
 * Exposes two POST endpoints under the /usr path and hands their request data to inherited
 * synchronization routines: a form-encoded call carrying one user's identity, licenses, roles and
 * uid, and a JSON call carrying a body plus a header. The class also overrides the service factory
 * so that synchronization runs through the collaborative-space variant.
 */
package com.lanvebex.ENOCsm.rest.xbyme;

import com.lanvebex.ENOCsm.rest.X3DENOUserMgmtNewServiceAdaptor;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUserNewService;
import com.lanvebex.ENOCsm.synchro.xbyme.X3DENOSynchroUser3DByMe;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

/**
 * Relative path, combined with the application path declared by the companion configuration class.
 */
@Path("/usr")
public class ENOCS3DByMeUserMgmt  extends X3DENOUserMgmtNewServiceAdaptor {

    @POST
    @Consumes({"application/x-www-form-urlencoded"})
    @Produces({"application/json", "application/ds-json"})
    @Path("/ticket")
    public Response createFirstUser(@Context HttpServletRequest clientRequest,
                                    @HeaderParam("X-3DCOMPASS-EV6") String licensesEV6Header,
                                    @FormParam("id") String userId,
                                    @FormParam("firstname") String firstName,
                                    @FormParam("lastname") String lastName,
                                    @FormParam("platform") String platform,
                                    @FormParam("email") String email,
                                    @FormParam("licenses") String licenses,
                                    @FormParam("roles") String matrixRole,
                                    @FormParam("uid") String udbUID) {
        // Passes the license header and every form field on unchanged, in declaration order; a
        // missing form field arrives as null.
        return doSynchroFirstUser(clientRequest, licensesEV6Header, userId, firstName, lastName, platform, email, licenses, matrixRole, udbUID);
    }

    @POST
    @Consumes({"application/json"})
    @Path("/synchro")
    public Response createUser(@Context HttpServletRequest clientRequest, @HeaderParam("X-3DCOMPASS") String userData, String body) {
        // The raw JSON body and the header string are forwarded here without being parsed.
        return doSynchroUser(clientRequest, userData, body);
    }

    @Override
    protected X3DENOISynchroUserNewService getSynchroUserByService(boolean fullSync) {
        // A new service instance is created on each call and carries the full-sync flag it was
        // given.
        return new X3DENOSynchroUser3DByMe(fullSync);
    }

}
