/*
 * Declares a standalone contract of two String accessors, shaped like ENOICSFamily.
 */
package com.lanvebex.ENOCsm.interfaces;

public abstract interface ENOICSVisibility{
	public abstract String getVisibility();

	public abstract String getNLSKey();

}
