/*
 * Stand-in for the platform class com.lanvebex.vplmsecurity.PLMSecurityManager (the host, not part of this project): see README.
 * The store keeps no access rules, so the user agent context that lifts them has nothing to switch.
 */
package com.lanvebex.vplmsecurity;

public class PLMSecurityManager {
    public PLMSecurityManager() {
    }
    public PLMSecurityManager(matrix.db.Context p0) {
    }
    public void pushUserAgentContext() throws matrix.util.MatrixException {
    }
    public void popUserAgentContext() throws matrix.util.MatrixException {
    }
}
