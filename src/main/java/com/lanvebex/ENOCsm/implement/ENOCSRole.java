package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;

import jakarta.json.JsonObjectBuilder;

import matrix.util.StringList;

/**
 * <p>
 * Role (concrete implementation for X3DENOIRole interface)<br>
 * This class manages a role coming from a data object.<br>
 * It provides the JsonObjectBuilder representing the instance.<br>
 * </p>
 */
public class ENOCSRole implements X3DENOIRole  {
	// Role name
	private StringList _role;
	// isOwner
	private boolean _isOwner;
	// isProjectAdmin
	private boolean _isProjectAdmin;

	/**
	 * ENOCSRole constructor
	 * 
	 * @param strRole
	 *            : role's array of names ( each entry is a resource name ...) ->
	 *            WARNING : for the time being : only FIRST entry is used.
	 * @param isOwner
	 *            : is object owned by current person
	 * @param isAdmin
	 *            : is project admin
	 */
	public ENOCSRole(StringList strRole, boolean isOwner, boolean isAdmin) {
		_role = strRole;
		_isOwner = isOwner;
		_isProjectAdmin = isAdmin;

	}

	public JsonObjectBuilder getJson() {
		return getJson(new StringList(),true);
	}

	public JsonObjectBuilder getJson(StringList locationFilters, boolean UIFilter) {
		JsonObjectBuilder job = Json.createObjectBuilder();
		// role and displayrole always carry the same name. Both filter arguments are ignored.
		job.add("role", getName());
		job.add("displayrole", getName());
		job.add("isowner", _isOwner);
		job.add("isprojectadmin", _isProjectAdmin);
		// Always false, to match isRestricted().
		job.add("restricted", false);

		return job;

	}

	@Override
	public final String getName() {
		// Only the first entry of the list is used. An empty list gives "", never null.
		if (_role.size() > 0) {
			return (String) _role.elementAt(0);
		} else
			return "";
	}

	@Override
	public String getRole() {
		return getName();
	}
	
	@Override
	public String getNLSKey() {
		// Roles built here have no NLS key.
		return null;
	}


	@Override
	public boolean isOwner() {
		return _isOwner;
	}
	
	@Override
	public boolean isProjectAdmin() {
		return _isProjectAdmin;
	}
	
	@Override
	public boolean isRestricted() {
		return false;
	}

}
