/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.EnoviaResourceBundle (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class EnoviaResourceBundle {
    public EnoviaResourceBundle() {
    }
    public static java.lang.String getProperty(matrix.db.Context p0, java.lang.String p1, java.util.Locale p2, java.lang.String p3) {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String getMXI18NString(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String getProperty(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
