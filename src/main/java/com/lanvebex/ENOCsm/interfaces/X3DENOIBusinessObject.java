package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIBusinessObject INTERFACE
	* Interface to define an BusinessObject
  * 
  */
public interface X3DENOIBusinessObject extends X3DENOIRest {

	/**
	 * getJson and the REST methods repeat the X3DENOIRest contract; the read-only accessors below
	 * are what this type adds.
	 */
	public JsonObjectBuilder getJson();

	public void setInformations( final Map infos);

	/**
	 * Unlike X3DENOIRest, get declares no MatrixException, so implementations cannot throw it.
	 */
	public X3DENOIJsonObj get( final Map kwargs);

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;

    /**
     * Return BusinessObject ID
     * @return BusinessObject ID
     */
    public String getId();

    /**
     * Return BusinessObject Type
     * @return BusinessObject Type
     */
    public String getType();

    /**
     * Return BusinessObject Owner Login
     * @return BusinessObject Owner Login
     */
    public String getOwner();

    /**
     * Return BusinessObject Maturity State
     * @return BusinessObject Maturity State
     */
    public String getMaturity();

    /**
     * Return BusinessObject Organization Name
     * @return BusinessObject Organization Name
     */
    public String getOrganization();
}
