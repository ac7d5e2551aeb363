/*
 * Content implementation that inherits everything from ENOCSContentAdaptor and only passes the
 * context up.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSContentAdaptor;

import matrix.db.Context;

class ENOCSDefaultContent extends ENOCSContentAdaptor {

	public ENOCSDefaultContent(Context iContext) {
		super(iContext);
	}
}
