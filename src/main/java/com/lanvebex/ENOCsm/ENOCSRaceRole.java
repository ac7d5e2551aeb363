/*
 * Role built from one of four fixed role choices plus per-instance admin and owner flags. Each
 * enum constant pairs a short name, a platform role name and a resource key. The constructor
 * copies these three from the chosen constant. getDisplayName looks the key up in the framework
 * string resource for the context's locale. GetContentActions compares getRole() against the role
 * field of these constants.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.json.JSONObject;

import matrix.db.Context;

/**
 * Define RACE Role
 * 
 */
public class ENOCSRaceRole implements ENOICSRole {
	/** enum to set choose roles */
	public enum ENOCSRaceRoleEnum {
		/**
		 * Fields are name, platform role and resource key in that order; getRole() returns the
		 * second.
		 */
		LEADER("Leader", "VPLMProjectLeader", "emxFramework.Role.VPLMProjectLeader"),
		AUTHOR("Author", "VPLMCreator", "emxFramework.Role.VPLMCreator"),
		CONTRIBUTOR("Contributor", "VPLMExperimenter", "emxFramework.Role.VPLMExperimenter"),
		VIEWER("Viewer", "VPLMViewer", "emxFramework.Role.VPLMViewer");

		public String name;
		public String role;
		public String nlskey;

		private ENOCSRaceRoleEnum(String n, String r, String key) {
			name = n;
			role = r;
			nlskey = key;
		}
	}

	private final String _name;
	private final String _role;
	private String _nlsKey;
	private boolean _isAdmin;
	private boolean _isOwner;

	/**
	 * Constructor
	 * 
	 * @param role
	 */
	public ENOCSRaceRole(ENOCSRaceRoleEnum role, boolean isAdmin, boolean isOwner) {
		_name = role.name;
		_role = role.role;
		_nlsKey = role.nlskey;
		_isAdmin = isAdmin;
		_isOwner = isOwner;
	}

	@Override
	public final String getName() {
		return _name;
	}

	@Override
	public String getRole() {
		return _role;
	}

	@Override
	public String getDisplayName(Context ctx) {
		// The display name follows the locale of the context passed in, so the same role can
		// render differently per user.
		return EnoviaResourceBundle.getProperty(ctx, "emxFrameworkStringResource", ctx.getLocale(),
				_nlsKey);
	}

	@Override
	public boolean isProjectAdmin() {
		return _isAdmin;
	}

	@Override
	public boolean isOwner() {
		return _isOwner;
	}

	@Override
	public JSONObject getJsonObject(Context ctx) {
		return null;
	}
}
