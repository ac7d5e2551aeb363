/*
 * Stand-in for the platform class com.matrixone.apps.common.util.DocumentUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.common.util;

public class DocumentUtil {
    public DocumentUtil() {
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.lang.String[] p1, java.lang.String[] p2, java.lang.String[] p3, java.lang.String[] p4, long[] p5, java.lang.String[] p6, java.lang.String[] p7, boolean p8, java.lang.String p9, java.lang.String p10, jakarta.servlet.http.HttpServletRequest p11, jakarta.servlet.http.HttpServletResponse p12) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.lang.String[] p1, java.lang.String[] p2, java.lang.String[] p3, java.lang.String[] p4, long[] p5, java.lang.String[] p6, java.lang.String[] p7, boolean p8, java.lang.String p9, java.lang.String p10, javax.servlet.http.HttpServletRequest p11, javax.servlet.http.HttpServletResponse p12) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
