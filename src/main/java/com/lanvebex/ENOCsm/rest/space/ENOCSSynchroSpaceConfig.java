/*
 * Declares ENOCSUserMgmt as the service class of the JAX-RS application rooted at
 * /resources/synchro/space.
 */
package com.lanvebex.ENOCsm.rest.space;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/synchro/space")
public class ENOCSSynchroSpaceConfig extends ModelerBase {

	@Override
	public Class<?>[] getServices() {
		return new Class[] { ENOCSUserMgmt.class };
	}
}
