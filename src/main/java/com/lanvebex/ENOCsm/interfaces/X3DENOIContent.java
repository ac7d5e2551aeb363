package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIContent INTERFACE
	* Interface to define an Content
  * 
  */
public interface X3DENOIContent extends X3DENOIRest {

	public JsonObjectBuilder getJson();

	public void setInformations( final Map infos);

	/**
	 * Unlike X3DENOIRest, get declares no MatrixException.
	 */
	public X3DENOIJsonObj get( final Map kwargs);

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;

	/**
	 * getActions below returns a raw Map, so each implementation fixes its key and value types.
	 */
	public String getId();

    /**
     * Get the Actions a Role can realise on the content
     * @param role The Role
     * @param isRestrictedRole a boolean saying if this Role is restricted
     * @return Actions a Role can realise on the content
     */
	public Map getActions( final String step, final X3DENOIRole role, final boolean isRestrictedRole);
}
