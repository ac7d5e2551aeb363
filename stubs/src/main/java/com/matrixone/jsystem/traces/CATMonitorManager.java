/*
 * Stand-in for the platform class com.matrixone.jsystem.traces.CATMonitorManager (the host, not part of this project): see README.
 */
package com.matrixone.jsystem.traces;

public class CATMonitorManager {
    public CATMonitorManager() {
    }
    public static com.matrixone.jsystem.traces.CATIMonitor get(java.lang.String p0) {
        return new CATIMonitor(p0);
    }
}
