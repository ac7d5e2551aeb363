package com.lanvebex.i3dx.rest.service.pno.util;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

/**
 * Modeler class used to provide http service.
 */
@ApplicationPath("/resources/pno/util")
public class Modeler extends ModelerBase
{
	/** See ModelerBase.getServices() javadoc */
	@Override
	public Class<?>[] getServices()
	{
		return new Class[] { WarmupService.class };
	}
}
