/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.FrameworkException (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class FrameworkException extends matrix.util.MatrixException {
    public FrameworkException() {
    }
    public FrameworkException(matrix.util.MatrixException p0) throws com.matrixone.apps.domain.util.FrameworkException {
        super(p0);
    }
    public FrameworkException(java.lang.Exception p0) throws com.matrixone.apps.domain.util.FrameworkException {
        super(p0);
    }
    public FrameworkException(java.lang.String p0) throws com.matrixone.apps.domain.util.FrameworkException {
        super(p0);
    }
}
