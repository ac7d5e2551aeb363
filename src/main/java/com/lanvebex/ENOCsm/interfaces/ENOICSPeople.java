/*
 * Declares a contract that extends ENOICSRest and redeclares its JSON accessor and Map-driven
 * operations unchanged. It adds three String accessors: getLogin, getName and getEmail.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public abstract interface ENOICSPeople extends ENOICSRest{

	public abstract JSONObject getJson();

	public abstract void setInformations(Map param);

	public abstract ENOICSJsonObj get(Map param);

	public abstract String add(Map param) throws MatrixException;

	public abstract boolean edit(Map param) throws MatrixException;

	public abstract boolean remove(Map param) throws MatrixException;

	public abstract String getLogin();

	public abstract String getName();

	public abstract String getEmail();
}
