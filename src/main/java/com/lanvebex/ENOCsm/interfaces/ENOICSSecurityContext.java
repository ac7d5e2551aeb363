/*
 * Declares a contract that extends ENOICSJsonObj only and adds one String accessor, getName.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

public abstract interface ENOICSSecurityContext extends ENOICSJsonObj{
	public abstract JSONObject getJson();

	public abstract String getName();
}
