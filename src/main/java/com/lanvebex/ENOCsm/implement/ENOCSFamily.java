/*
 * Holds a family name and its NLS key as a fixed pair, returned through X3DENOIFamily.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIFamily;

public class ENOCSFamily implements X3DENOIFamily {

	private String _family;
	private String _nlsKey;

	public ENOCSFamily (String family, String nlsKey) {
		_family = family;
		_nlsKey = nlsKey;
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
