/*
 * Stand-in for the platform class com.lanvebex.i3dx.log.I3DXAuditLog (the host, not part of this project): see README.
 */
package com.lanvebex.i3dx.log;

public class I3DXAuditLog {
    public I3DXAuditLog() {
    }
    public static void logEvent(java.lang.String p0, java.util.Map p1) {
        org.slf4j.LoggerFactory.getLogger("I3DXAudit").info("{} {}", p0, p1);
    }
}
