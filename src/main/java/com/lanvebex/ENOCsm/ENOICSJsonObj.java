/*
 * Contract for objects that build their JSON form from a context.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.json.JSONObject;

import matrix.db.Context;

public interface ENOICSJsonObj {
    public JSONObject getJsonObject(Context context);
}
