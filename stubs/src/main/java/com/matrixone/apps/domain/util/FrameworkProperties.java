/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.FrameworkProperties (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class FrameworkProperties {
    public FrameworkProperties() {
    }
    public static java.lang.String getProperty(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return EnoviaResourceBundle.bundle("emxSystem").getProperty(p1);
    }
}
