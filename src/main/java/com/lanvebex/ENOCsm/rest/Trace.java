package com.lanvebex.ENOCsm.rest;

import com.matrixone.jsystem.traces.CATIMonitor;
import com.matrixone.jsystem.traces.CATMonitorManager;

/**
 * 
 * Provides ability to use traces in Matrix World.
 */
public class Trace 
{
  /**
   * One monitor named "ENOCSGUser" is shared by all Trace instances.
   */
  private static CATIMonitor mon = CATMonitorManager.get("ENOCSGUser");

  /**
   * View debug traces
   * @param txt : debug sentence
   */
  public void debug(String txt){
	// Debug text always goes to stdout; the monitor receives it only when level 5 is traced.
	System.out.println("ENOCSGUser Debug - "+txt);
    if (mon.isTracing(5))
    	mon.traceText(txt);
  }

  /**
   * View exception traces
   * @param txt : exception sentence
   */
  public void exception(String txt, Throwable e){
    // Exceptions go only to the monitor at level 1, never to stdout.
    if (mon.isTracing(1))
      mon.traceException(txt, e);
  }  
}
