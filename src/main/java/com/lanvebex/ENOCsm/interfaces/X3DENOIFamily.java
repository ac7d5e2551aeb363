package com.lanvebex.ENOCsm.interfaces;

/**
  * Description of X3DENOIFamily INTERFACE
	* Interface to define a Family
  * 
  */
public interface X3DENOIFamily {

	/**
	 * Not a REST type: it only exposes a family value and its NLS key.
	 */
	public String getFamily();

	public String getNLSKey();
}
