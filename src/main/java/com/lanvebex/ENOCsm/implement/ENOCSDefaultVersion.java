/*
 * Version implementation that inherits everything from ENOCSVersionAdaptor and only passes the
 * context up.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSVersionAdaptor;

import matrix.db.Context;

class ENOCSDefaultVersion extends ENOCSVersionAdaptor {

	public ENOCSDefaultVersion(Context iContext) {
		super(iContext);
	}
}
