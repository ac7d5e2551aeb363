/*
 * Declares a contract that extends ENOICSRest and keeps its JSON accessor and Map-driven
 * operations unchanged. Its only new member is getPath, which returns a String.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public abstract interface ENOICSPreview extends ENOICSRest{

	public abstract JSONObject getJson();

	public abstract void setInformations(Map param);

	public abstract ENOICSJsonObj get(Map param);

	public abstract String add(Map param) throws MatrixException;

	public abstract boolean edit(Map param) throws MatrixException;

	public abstract boolean remove(Map param) throws MatrixException;

	public abstract String getPath();

}
