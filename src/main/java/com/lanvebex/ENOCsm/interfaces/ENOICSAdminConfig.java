/*
 * Redeclares the six ENOICSRest operations for admin configuration objects and adds no members:
 * JSON output, criteria set from a map, and map-driven get, add, edit and remove, the last three
 * able to throw MatrixException.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public interface ENOICSAdminConfig extends ENOICSRest {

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

}
