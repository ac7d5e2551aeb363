package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import matrix.util.StringList;

/**
  * Description of X3DENOIRole INTERFACE
	* Interface to define an Role
  * 
  */
public interface X3DENOIRole extends X3DENOIJsonObj {

	/**
	 * A role is not a REST type: it has no get, add, edit or remove, only JSON output and
	 * read-only accessors.
	 */
	public JsonObjectBuilder getJson();

    public JsonObjectBuilder getJson(final StringList jsonKeys, final boolean isVerbose);

    /**
     * @return the Role Name
     */
    public String getName();

    /**
     * @return the Role Full Name
     */
    public String getRole();

	/*
	* Get NLS corresponding key
	* @return NLS key
	*/
	public String getNLSKey();

    /**
     * @return True if Role is owner
     */
    public boolean isOwner();

    /**
     * @return True if Role is Project Admin
     */
    public boolean isProjectAdmin();

    /**
     * Determine if Role is restricted or not
     * @return True if Role is restricted
     */
    public boolean isRestricted();
}
