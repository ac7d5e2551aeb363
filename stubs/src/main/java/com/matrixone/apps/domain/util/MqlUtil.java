/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.MqlUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class MqlUtil {
    public MqlUtil() {
    }
    public static java.lang.String mqlCommand(matrix.db.Context p0, java.lang.String p1, java.lang.String[] p2) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Mql.run(p0, p1, p2);
    }
    public static java.lang.String mqlCommand(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Mql.run(p0, p1, p2, p3);
    }
    public static java.lang.String mqlCommand(matrix.db.Context p0, java.lang.String p1, boolean p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Mql.run(p0, p1, p3);
    }
    /**
     * This overload always throws UnsupportedOperationException in this stub. The platform runs
     * the MQL command and returns its output.
     */
    public static java.lang.String mqlCommand(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String mqlCommand(matrix.db.Context p0, java.lang.String p1, boolean p2, java.lang.String[] p3) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Mql.run(p0, p1, p3);
    }
}
