package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

/**
  * Description of X3DENOISecurityContext INTERFACE
	* Interface to define a SecurityContext
  * 
  */
public interface X3DENOISecurityContext extends X3DENOIJsonObj {

	/**
	 * Only the no-argument form is repeated here; the keyed overload is still inherited from
	 * X3DENOIJsonObj.
	 */
	public JsonObjectBuilder getJson();

    /**
     * Return Security Context Name
     * @return Security Context Name
     */
    public String getName();

    /**
     * Return Security Context Role
     * @return Security Context Role
     */
    public String getRole();

    /**
     * Return Security Context Organization
     * @return Security Context Organization
     */
    public String getOrganization();
}
