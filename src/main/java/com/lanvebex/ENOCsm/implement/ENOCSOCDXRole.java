/*
 * Describes a user's role in a collaborative space: an ENOCSOCDXRoleEnum entry plus owner and
 * project-admin flags, served through getters and as JSON. getOCDXParentRole maps a platform role
 * to one of the roles in OCDXROLES by checking the role itself and then its parents.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;

import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.db.Role;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLoggerFactory;

public class ENOCSOCDXRole implements X3DENOIRole {

	private ENOCSOCDXRoleEnum _raceRole;
	private boolean _isOwner;
	private boolean _isProjectAdmin;
	/**
	 * The ten project roles, standard and restricted, that getOCDXParentRole treats as known; the
	 * list grows past its initial capacity as they are added.
	 */
	private static StringList OCDXROLES = new StringList(5);

	static {
		OCDXROLES.add("VPLMProjectAdministrator");
		OCDXROLES.add("VPLMProjectLeader");
		OCDXROLES.add("VPLMCreator");
		OCDXROLES.add("VPLMViewer");
		OCDXROLES.add("VPLMExperimenter");

		OCDXROLES.add("3DSRestrictedOwner");
		OCDXROLES.add("3DSRestrictedLeader");
		OCDXROLES.add("3DSRestrictedAuthor");
		OCDXROLES.add("3DSRestrictedContributor");
		OCDXROLES.add("3DSRestrictedReader");

	}

	public ENOCSOCDXRole (ENOCSOCDXRoleEnum raceRole, boolean isOwner, boolean isProjectAdmin) {
		_raceRole = raceRole;
		_isOwner = isOwner;
		_isProjectAdmin = isProjectAdmin;

	}

	public JsonObjectBuilder getJson() {
		// The no-argument form passes an empty field list in exclude mode.
		return getJson(new StringList(), true);
	}
	
	public JsonObjectBuilder getJson(StringList fieldsList, boolean isExclude) {
		// The JSON carries the enum's name, platform role, NLS key and restricted flag, together
		// with the two flags given to the constructor.
		JsonObjectBuilder json = Json.createObjectBuilder();
		json.add("name", _raceRole.name); //$NON-NLS-1$
		json.add("role", _raceRole.role); 
		json.add("displayrole", _raceRole.nlsKey); //$NON-NLS-1$
		json.add("isowner", _isOwner); //$NON-NLS-1$
		json.add("isprojectadmin", _isProjectAdmin);
		json.add("restricted", _raceRole.restricted); //$NON-NLS-1$
		return json;
	}

	@Override
	public String getName() {
		return _raceRole.name;
	}

	@Override
	public String getRole() {
		return _raceRole.role;
	}

	@Override
	public String getNLSKey() {
		return _raceRole.nlsKey;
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
		return _raceRole.restricted;
	}

	/**
	 * The result is pRole itself if it is listed. Otherwise it is the first parent, in the order
	 * getParents returns them, that is listed, and otherwise pRole unchanged. A role whose parents
	 * are "X" and "VPLMCreator" maps to "VPLMCreator".
	 */
	public static String getOCDXParentRole(Context pContext,String pRole) {
		String ocdxRole = pRole;
		if(OCDXROLES.contains(pRole))
		{
			ocdxRole = pRole;
		}
		else
		{
			try {
				Role role = new Role(pRole);
				role.open(pContext);
				StringList parentRoles = role.getParents();
				boolean rolefound = false;
				int i =0;

				if(parentRoles == null)
				{
					ocdxRole = pRole;
				}
				else
				{
					while(!rolefound && i<parentRoles.size()) {
						String parentRole = (String) parentRoles.get(i);
						if(OCDXROLES.contains(parentRole)) {
							ocdxRole = parentRole;
							rolefound=true;
						}
						i++;
					}
				}
			
			}catch(MatrixException ex)
			{
				// A role that cannot be opened is logged, and pRole is returned as given.
				XLoggerFactory.getXLogger(ENOCSOCDXRole.class).error("Unable to get Parents role", ex);
			}
		}
		
		return ocdxRole;
	}

}
