/*
 * Declares a base contract that extends ENOICSJsonObj, with setInformations, get, add, edit and
 * remove each taking a raw Map, so key and value types go unchecked at compile time.
 */
package com.lanvebex.ENOCsm.interfaces;

import java.util.Map;

import matrix.util.MatrixException;

public abstract interface ENOICSRest extends ENOICSJsonObj{
	public abstract void setInformations(Map param);
	public abstract ENOICSJsonObj get(Map param);
	/**
	 * add returns a String, while edit and remove return boolean; all three may throw
	 * MatrixException.
	 */
	public abstract String add(Map param) throws MatrixException;
	public abstract boolean edit(Map param) throws MatrixException;
	public abstract boolean remove(Map param) throws MatrixException;
}
