/*
 * Declares the root contract, a single JSONObject accessor inherited by ENOICSRest, ENOICSRole and
 * ENOICSSecurityContext.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

public abstract interface ENOICSJsonObj{

	public abstract JSONObject getJson();

}
