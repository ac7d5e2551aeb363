/*
 * Registers the user-management resource as the only service under the synchronization application
 * path.
 */
package com.lanvebex.ENOCsm.rest.xbyme;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/synchro/xbyme")
public class ENOCSSynchro3DByMeConfig extends ModelerBase {
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getServices() {
        return new Class[]{ENOCS3DByMeUserMgmt.class};
    }
}
