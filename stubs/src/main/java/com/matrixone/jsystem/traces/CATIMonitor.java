/*
 * Stand-in for the platform class com.matrixone.jsystem.traces.CATIMonitor (the host, not part of this project): see README.
 */
package com.matrixone.jsystem.traces;

public class CATIMonitor {
    public CATIMonitor() {
    }
    public boolean isTracing(int p0) {
        throw new UnsupportedOperationException();
    }
    public void traceText(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void traceException(java.lang.String p0, java.lang.Throwable p1) {
        throw new UnsupportedOperationException();
    }
    public void traceException(java.lang.String p0, java.lang.Exception p1) {
        throw new UnsupportedOperationException();
    }
}
