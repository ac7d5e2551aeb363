/*
 * Stand-in for the platform class com.lanvebex.vplmsecurity.PLMSecurityManager (the host, not part of this project): see README.
 */
package com.lanvebex.vplmsecurity;

public class PLMSecurityManager {
    public PLMSecurityManager() {
    }
    public PLMSecurityManager(matrix.db.Context p0) {
        throw new UnsupportedOperationException();
    }
    public void pushUserAgentContext() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void popUserAgentContext() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
