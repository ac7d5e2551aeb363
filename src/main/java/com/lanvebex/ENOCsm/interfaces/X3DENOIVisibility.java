package com.lanvebex.ENOCsm.interfaces;

/**
  * Description of X3DENOIVisibility INTERFACE
	* Interface to define a Visibility
  * 
  */
public interface X3DENOIVisibility {

	/**
	 * Not a REST type: it only exposes a visibility value and its NLS key.
	 */
	public String getVisibility();

	public String getNLSKey();
}
