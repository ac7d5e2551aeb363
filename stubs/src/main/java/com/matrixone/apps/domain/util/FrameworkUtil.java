/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.FrameworkUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class FrameworkUtil {
    public FrameworkUtil() {
    }
    public static boolean isOnPremise(matrix.db.Context p0) throws com.matrixone.apps.domain.util.FrameworkException {
        return Boolean.parseBoolean(com.lanvebex.platform.store.Store.get().setting("onpremise"));
    }
}
