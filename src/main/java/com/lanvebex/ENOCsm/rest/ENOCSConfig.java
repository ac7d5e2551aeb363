/*
 * Registers this package's four REST resource classes under /resources/ENOCsm by returning them
 * from getServices.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/ENOCsm")
public class ENOCSConfig extends ModelerBase {
	public Class<?>[] getServices() {
		return new Class[] { ENOCSResource.class,ENOCSUserMgmt2.class,ENOCS3DDriveUserMgmt2.class, ENOCS3DByMeUserMgmt2.class} ;
	}
}
