/*
 * A REST resource for a version that also exposes an id. get declares no checked exception, so
 * implementations of it cannot throw MatrixException.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIVersion INTERFACE
	* Interface to define an Version
  * 
  */
public interface X3DENOIVersion extends X3DENOIRest {

	public JsonObjectBuilder getJson();

	public void setInformations( final Map infos);

	public X3DENOIJsonObj get( final Map kwargs);

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;

	public String getId();
}
