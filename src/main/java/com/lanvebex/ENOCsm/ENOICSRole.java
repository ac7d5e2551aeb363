/*
 * Describes a role entry: name, role string, context-dependent display name, project-admin and
 * owner flags, and a JSON form through the inherited contract.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.json.JSONObject;

import matrix.db.Context;

public interface ENOICSRole extends ENOICSJsonObj {
    public String getName();
    public String getRole();
    public String getDisplayName(Context ctx);
    public boolean isProjectAdmin();
    public boolean isOwner();
    @Override
    public JSONObject getJsonObject(Context context);
}
