/*
 * Restates the REST contract for an admin configuration resource. get declares no MatrixException,
 * so implementations of it cannot throw that checked exception.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIAdminConfig INTERFACE
	* Interface to define an AdminConfig
  * 
  */
public interface X3DENOIAdminConfig extends X3DENOIRest {

	public JsonObjectBuilder getJson();

	public void setInformations( final Map infos);

	public X3DENOIJsonObj get( final Map kwargs);

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;
}
