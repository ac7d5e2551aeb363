package com.lanvebex.ENOCsm.rest;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

/*
 * Configuration class that extends ModelerBase. ModelerBase declares
 * all the services that have been defined including its own services
 * (Health services for example).
 */
@ApplicationPath("/resources/ENOCsm")
public class ENOCSConfig extends ModelerBase
{
        /*
         * Get all the services declared in the ModelerBase
         * Add the class that you have created
         */
        @Override
        public Class<?>[] getServices()
        {
                // Only classes listed here are served under /resources/ENOCsm; a new resource
                // class must be added to this array to be reachable.
                final Class<?>[] services = {
                        ENOCSResource.class, ENOCSUserMgmt.class
                };

                return services;
        }
}
