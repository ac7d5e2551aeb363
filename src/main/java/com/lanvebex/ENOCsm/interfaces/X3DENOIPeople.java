package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIPeople INTERFACE
	* Interface to define an People
  * 
  */
public interface X3DENOIPeople extends X3DENOIRest {

	/**
	 * getJson and the REST methods repeat the X3DENOIRest contract; login, name and email are the
	 * accessors this type adds.
	 */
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
     * Return People Login
     * @return People Login
     */
    public String getLogin();

    /**
     * Return People Name
     * @return People Name
     */
    public String getName();

    /**
     * Return People Email
     * @return People Email
     */
    public String getEmail();
}
