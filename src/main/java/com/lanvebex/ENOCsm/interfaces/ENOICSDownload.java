/*
 * Declares a contract that extends ENOICSRest. It repeats getJson and the Map-driven
 * setInformations, get, add, edit and remove with identical signatures and introduces nothing new.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public abstract interface ENOICSDownload extends ENOICSRest{

	public abstract JSONObject getJson();

	public abstract void setInformations(Map param);

	public abstract ENOICSJsonObj get(Map param);

	public abstract String add(Map param) throws MatrixException;

	public abstract boolean edit(Map param) throws MatrixException;

	public abstract boolean remove(Map param) throws MatrixException;

}
