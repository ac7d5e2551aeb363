/*
 * Stand-in for the platform class com.matrixone.jsystem.traces.CATIMonitor (the host, not part of this project): see README.
 */
package com.matrixone.jsystem.traces;

public class CATIMonitor {
    private org.slf4j.Logger _logger = org.slf4j.LoggerFactory.getLogger(CATIMonitor.class);

    public CATIMonitor() {
    }
    /** A monitor whose traces go to the log under this name. */
    CATIMonitor(java.lang.String name) {
        _logger = org.slf4j.LoggerFactory.getLogger(name);
    }
    /** Whether traces of this level go to the log: when its debug level is on. */
    public boolean isTracing(int p0) {
        return _logger.isDebugEnabled();
    }
    public void traceText(java.lang.String p0) {
        _logger.debug(p0);
    }
    public void traceException(java.lang.String p0, java.lang.Throwable p1) {
        _logger.debug(p0, p1);
    }
    public void traceException(java.lang.String p0, java.lang.Exception p1) {
        _logger.debug(p0, p1);
    }
}
