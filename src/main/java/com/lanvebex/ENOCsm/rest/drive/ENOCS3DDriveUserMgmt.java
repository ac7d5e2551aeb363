/*
 * Serves user data over REST under /usr and hands it to the synchronization flow inherited from
 * X3DENOUserMgmtAdaptor. The /ticket endpoint takes a first user's data as form fields. The
 * /synchro endpoint takes a raw JSON body. Both delegate without further processing. The
 * getSynchroUserByService override supplies the 3DDrive synchronizer for the on-premise flag it
 * receives.
 */
package com.lanvebex.ENOCsm.rest.drive;

import com.lanvebex.ENOCsm.rest.X3DENOUserMgmtAdaptor;
import com.lanvebex.ENOCsm.synchro.drive.X3DENOSynchroUser3DDrive;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;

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
public class ENOCS3DDriveUserMgmt extends X3DENOUserMgmtAdaptor {

	public ENOCS3DDriveUserMgmt() {
		super();
	}

	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
	@Path("/ticket")
	public Response createFirstUser(@Context HttpServletRequest iRequest,
			@HeaderParam("X-3DCOMPASS-DRIVE") String iIsVersionDrive, 
			@FormParam("id") String iFirstUserId,
			@FormParam("firstname") String iFirstName,
			@FormParam("lastname") String iLastName, 
			@FormParam("platform") String iAddress,
			@FormParam("email") String iEmail, 
			@FormParam("ebomott") String iEbomott,
			@FormParam("licenses") String iLicenses, 
			@FormParam("roles") String iRoles,
			@FormParam("uid") String iId) {

		// The X-3DCOMPASS-DRIVE header goes on as the version value, and the platform field
		// arrives as iAddress.
		return doSynchroFirstUser(iRequest, iIsVersionDrive, iFirstUserId, iFirstName,
				iLastName, iAddress, iEmail, iLicenses, iRoles, iId);
	}
	
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/synchro")
	public Response createUser(@Context HttpServletRequest iRequest, 
            @HeaderParam("X-3DCOMPASS") String  iVersion,
            String iJson) {
		// The JSON body is passed as an unparsed string together with the X-3DCOMPASS header
		// value.
		return doSynchroUser(iRequest, iVersion, iJson);
	}

	@Override
	protected X3DENOISynchroUser getSynchroUserByService(boolean iIsSI) {
		// Each call builds a new synchronizer that carries the flag it was given.
		return new X3DENOSynchroUser3DDrive(iIsSI);
	}
}
