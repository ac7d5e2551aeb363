/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.PropertyUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class PropertyUtil {
    public PropertyUtil() {
    }
    public static java.lang.String getSchemaProperty(matrix.db.Context p0, java.lang.String p1) {
        // A symbolic name is the kind of the admin object, "_", then its name; role_CompanyName is
        // the role of the host company.
        if ("role_CompanyName".equals(p1)) {
            return com.lanvebex.platform.store.Store.get().setting("company");
        }
        int underscore = p1.indexOf('_');
        return underscore < 0 ? p1 : p1.substring(underscore + 1);
    }
    public static java.lang.String getEnvironmentProperty(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        // environment variables of the platform: settings of the seed, or system properties
        return com.lanvebex.platform.store.Store.get().setting(p1);
    }
    public static java.lang.String getSchemaProperty(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
