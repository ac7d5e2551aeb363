/*
 * getServices returns the five resource classes served under the /resources/restmove application
 * path; adding a resource means enlarging this fixed-size array.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/restmove")
public class ENOCSRestConfigMove extends ModelerBase{
	  public Class<?>[] getServices()
	  {
	    Class<?>[] classes = new Class[5];
	    classes[0] = ENOCSRestSession.class;
	    classes[1] = ENOCSRestContent.class;
	    classes[2] = ENOCSRestContents.class;
	    classes[3] = ENOCSRestVersions.class;
	    classes[4] = ENOCSRestContentMove.class;
	    return classes;
	  }
}
