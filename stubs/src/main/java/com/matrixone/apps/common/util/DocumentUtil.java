/*
 * Stand-in for the platform class com.matrixone.apps.common.util.DocumentUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.common.util;

public class DocumentUtil {
    public DocumentUtil() {
    }
    /**
     * A checkout ticket of the file server for the files (object ids p1, names p2, formats p3),
     * zipped into p9 when p8: answers {action: URL of the file server, ticket}.
     */
    public static java.util.Map checkout(matrix.db.Context p0, java.lang.String[] p1, java.lang.String[] p2, java.lang.String[] p3, java.lang.String[] p4, long[] p5, java.lang.String[] p6, java.lang.String[] p7, boolean p8, java.lang.String p9, java.lang.String p10, jakarta.servlet.http.HttpServletRequest p11, jakarta.servlet.http.HttpServletResponse p12) throws matrix.util.MatrixException {
        java.util.List<java.lang.String[]> files = new java.util.ArrayList<>();
        for (int i = 0; i < p1.length; i++) {
            files.add(new java.lang.String[] { p1[i], p3[i], p2[i] });
        }
        java.util.Map<java.lang.String, java.lang.String> result = new java.util.HashMap<>();
        result.put("action", com.lanvebex.platform.store.Store.get().setting("server.url") + "/fcs/checkout" + (p8 ? "/" + p9 : ""));
        result.put("ticket", com.lanvebex.platform.store.Store.get().ticket(files));
        return result;
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.lang.String[] p1, java.lang.String[] p2, java.lang.String[] p3, java.lang.String[] p4, long[] p5, java.lang.String[] p6, java.lang.String[] p7, boolean p8, java.lang.String p9, java.lang.String p10, javax.servlet.http.HttpServletRequest p11, javax.servlet.http.HttpServletResponse p12) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
