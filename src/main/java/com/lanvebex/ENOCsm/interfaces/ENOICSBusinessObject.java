/*
 * Business-object variant of the REST contract. It redeclares the six map-driven operations of
 * ENOICSRest and adds four plain string getters for the object's id, type, owner and maturity.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public interface ENOICSBusinessObject extends ENOICSRest{
	@Override
	JSONObject getJson();

	@SuppressWarnings("rawtypes")
	@Override
	void setInformations(Map iCriteria);

	@SuppressWarnings("rawtypes")
	@Override
	ENOICSJsonObj get(Map iFilter);

	@SuppressWarnings("rawtypes")
	@Override
	String add(Map iFilter) throws MatrixException;

	@SuppressWarnings("rawtypes")
	@Override
	boolean edit(Map iFilter) throws MatrixException;

	@SuppressWarnings("rawtypes")
	@Override
	boolean remove(Map iFilter) throws MatrixException;
	
    /**
     * The four getters take no arguments, so their values must already be held by the implementing
     * object.
     */
    public String getId();
    
    public String getType();
    
    public String getOwner();
    
    public String getMaturity();
}
