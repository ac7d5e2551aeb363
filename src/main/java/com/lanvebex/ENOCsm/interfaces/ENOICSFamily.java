/*
 * Declares a standalone contract of two String accessors that extends no other interface.
 */
package com.lanvebex.ENOCsm.interfaces;

public abstract interface ENOICSFamily{
	public abstract String getFamily();

	public abstract String getNLSKey();

}
