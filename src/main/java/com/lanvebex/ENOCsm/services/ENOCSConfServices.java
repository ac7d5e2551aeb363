/*
 * Reads and writes boolean settings kept as properties on one page object, named by PAGE_NAME,
 * through MQL commands. Reads parse the printed property and fall back to a default; writes store
 * "true" or "false" so that later reads see them.
 */
package com.lanvebex.ENOCsm.services;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

import org.slf4j.ext.XLoggerFactory;

public class ENOCSConfServices {
	private static final String PAGE_NAME = "3DSpaceControlCenter";
	
	public static boolean getConfigProperty( Context ctx, String value, boolean defaultValue) {
		boolean result = defaultValue;
		try {
			String response = MqlUtil.mqlCommand(ctx, "print page $1 select $2", new String[] {PAGE_NAME, "property[" + value  + "]"});
			// The text after "<name> value " is compared with "true", ignoring case, and any other
			// text gives false. A response without "value", or a failed command, keeps
			// defaultValue.
			if( response.indexOf("value") != -1) {
				result = response.split(value + " value ")[1].equalsIgnoreCase("true");
			}
		} catch (FrameworkException e) {
			XLoggerFactory.getXLogger( ENOCSConfServices.class).error( "Error while getting property "+value, e);
		}
		return result;
	}

	public static boolean getConfigProperty( Context ctx, String value) {
		// Missing or unreadable properties count as false here.
		return getConfigProperty( ctx, value, false);
	}

	public static void changeConfigProperty(Context context, String value, boolean flagChoice ) throws FrameworkException {
		String valueTodefine = String.valueOf( flagChoice);
		// Stores String.valueOf(flagChoice), "true" or "false", which getConfigProperty parses
		// back.
		MqlUtil.mqlCommand(context, "mod page $1 property $2 value $3", new String[] {PAGE_NAME, value, valueTodefine});

	}

}
