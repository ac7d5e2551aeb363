/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.ContextUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class ContextUtil {
    public ContextUtil() {
    }
    public static void pushContext(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
