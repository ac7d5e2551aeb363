/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.ContextUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class ContextUtil {
    /** The platform's super user, whose rights a pushed context takes. */
    public static final java.lang.String SUPER_USER = "User Agent";

    public ContextUtil() {
    }
    public static void pushContext(matrix.db.Context p0) throws matrix.util.MatrixException {
        p0.setUser(SUPER_USER);
    }
}
