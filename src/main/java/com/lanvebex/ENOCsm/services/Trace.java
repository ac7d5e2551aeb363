/*
 * Sends debug text and errors with exceptions to one shared static SLF4J extended logger, only
 * when that level is enabled.
 */
package com.lanvebex.ENOCsm.services;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Trace {
	private static XLogger _log = XLoggerFactory.getXLogger("ENOCSG");
	public  void debug(String message) {
		if(_log.isDebugEnabled()){
			_log.debug(message);
		}
	}
	public  void exception(String string, Exception e) {
		if(_log.isErrorEnabled()){
			// Passing the exception as the last argument logs its stack trace.
			_log.error(string, e);
		}
	}

	
}
