/*
 * Lists ENOCS3DDriveUserMgmt as the only service of the JAX-RS application rooted at
 * /resources/synchro/drive.
 */
package com.lanvebex.ENOCsm.rest.drive;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/synchro/drive")
public class ENOCSSynchroDriveConfig extends ModelerBase {

	public Class<?>[] getServices() {
		return new Class<?>[] { ENOCS3DDriveUserMgmt.class };
	}
}
