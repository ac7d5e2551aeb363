/*
 * Four fixed visibility levels, each pairing its display value with the NLS resource key that
 * getVisibility and getNLSKey return; the constructor only stores the two strings given for each
 * constant.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIVisibility;

public enum ENOCSVisibility implements X3DENOIVisibility {
	
	PUBLIC 	("Public", "emxCollabSpaceCentral.Model.CSVisibility.Public"),
	PRIVATE ("Private", "emxCollabSpaceCentral.Model.CSVisibility.Private"),
	PROTECTED ("Protected", "emxCollabSpaceCentral.Model.CSVisibility.Protected"),
	NONE ("None", "emxCollabSpaceCentral.Model.CSVisibility.None");

	private String _visibility;
	private String _nlsKey;

	private ENOCSVisibility(String visibility, String nlsKey) {
		_visibility=visibility;
		_nlsKey=nlsKey;
	}

	@Override
	public String getVisibility() {
		return _visibility;
	}
	
	@Override
	public String getNLSKey() {
		return _nlsKey;
	}

}
