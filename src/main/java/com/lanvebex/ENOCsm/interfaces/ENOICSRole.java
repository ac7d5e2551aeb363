/*
 * Declares a contract that extends ENOICSJsonObj rather than ENOICSRest, so it has no Map-driven
 * operations. It adds three String accessors and two boolean checks.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

public abstract interface ENOICSRole extends ENOICSJsonObj{
	public abstract JSONObject getJson();

	public abstract String getName();

	public abstract String getRole();

	public abstract String getNLSKey();

	public abstract boolean isOwner();

	public abstract boolean isProjectAdmin();
}
