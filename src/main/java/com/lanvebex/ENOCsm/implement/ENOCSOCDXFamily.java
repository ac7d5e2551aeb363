/*
 * Fixed set of collaborative-space families, each pairing a family name with the NLS key used to
 * display it, exposed through X3DENOIFamily.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIFamily;

import matrix.util.StringList;

public enum ENOCSOCDXFamily implements X3DENOIFamily 
{
	STANDARDTEAM("StandardTeam","emxCollabSpaceCentral.Model.CSFamily.StandardName"), //$NON-NLS-1$ //$NON-NLS-2$
	DESIGNTEAM("DesignTeam","emxCollabSpaceCentral.Model.CSFamily.DesignName"), //$NON-NLS-1$ //$NON-NLS-2$
	ADMIN("Admin","emxCollabSpaceCentral.Model.CSFamily.Admin"); //$NON-NLS-1$ //$NON-NLS-2$

	private String _family;
	private String _nlsKey;

	/**
	 * Holds the constant names in declaration order, so callers can test a string against _names
	 * instead of calling valueOf, which throws on an unknown name.
	 */
	private static final String _namesArray[] = {"STANDARDTEAM","DESIGNTEAM","ADMIN"};
	public static final StringList _names = new StringList(_namesArray);

	ENOCSOCDXFamily(String pFamily, String pNlsKey) {
		_family = pFamily;
		_nlsKey = pNlsKey;
	}

	@Override
	public String getFamily() {
		return _family;
	}

	@Override
	public String getNLSKey() {
		return _nlsKey;
	}
}
