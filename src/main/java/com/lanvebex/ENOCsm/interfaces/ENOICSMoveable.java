/*
 * Extends the JSON-object contract with path completion over a StringList and a move of a named
 * item to a destination.
 */
package com.lanvebex.ENOCsm.interfaces;

import matrix.util.MatrixException;
import matrix.util.StringList;

public interface ENOICSMoveable extends ENOICSJsonObj {

	public StringList complete(StringList ipath) throws MatrixException;
	
	public void move(String iName, String iDestination) throws MatrixException;
}
