/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.FrameworkLicenseUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class FrameworkLicenseUtil {
    public FrameworkLicenseUtil() {
    }
    public static void checkLicenseReserved(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
