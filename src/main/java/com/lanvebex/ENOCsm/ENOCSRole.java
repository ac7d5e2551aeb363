/*
 * Role defined by a name, a list of role names and an admin flag. getRole returns the first list
 * entry, and getDisplayName returns that same string without localization. isOwner is false for
 * every instance.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.json.JSONObject;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Define Role
 * 
 */
class ENOCSRole implements ENOICSRole {
	public static final String OTHERROLE = "OtherRole";

	private String _name;
	private StringList _roles;
	private boolean _isAdmin;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param roles
	 * @param isAdmin
	 */
	public ENOCSRole(String name, StringList roles, boolean isAdmin) {
		_name = name;
		_roles = roles;
		_isAdmin = isAdmin;
	}

	@Override
	public final String getName() {
		return _name;
	}

	@Override
	public String getRole() {
		// An empty list gives an empty role string, which matches no role in GetContentActions.
		if (_roles.size() > 0) {
			return (String) _roles.elementAt(0);
		} else {
			return "";
		}
	}

	@Override
	public String getDisplayName(Context ctx) {
		return getRole();
	}

	@Override
	public boolean isProjectAdmin() {
		return _isAdmin;
	}

	@Override
	public boolean isOwner() {
		return false;
	}

	@Override
	public JSONObject getJsonObject(Context ctx) {
		return null;
	}
}
