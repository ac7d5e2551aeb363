/*
 * Content variant of the REST contract. It redeclares the six map-driven operations of ENOICSRest
 * and adds getId, plus getActions, which takes a person id and an ENOICSRole and returns a raw
 * Map.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public interface ENOICSContent extends ENOICSRest{
	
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
	
	public String getId();
	
	@SuppressWarnings("rawtypes")
	public Map getActions(String iIdPerson, ENOICSRole iRole);

}
