/*
 * Routes messages to the ENOCSG monitor: debug text is written only while tracing level 5 is
 * active, exceptions only while level 1 is active.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.jsystem.traces.CATIMonitor;
import com.matrixone.jsystem.traces.CATMonitorManager;

public class Trace {
    private static CATIMonitor mon = CATMonitorManager.get("ENOCSG");

    public void debug( String msg) {
        if (mon.isTracing(5))
            mon.traceText(msg);
    }

    public void exception(String msg, Throwable t)      {
        if (mon.isTracing(1))
            mon.traceException(msg, t);
    }
}
