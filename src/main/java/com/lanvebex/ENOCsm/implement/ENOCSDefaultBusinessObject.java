/*
 * Business-object implementation that takes all behaviour from ENOCSBusinessObjectAdaptor and only
 * passes the context up.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSBusinessObjectAdaptor;

import matrix.db.Context;

class ENOCSDefaultBusinessObject extends ENOCSBusinessObjectAdaptor {
	
	public ENOCSDefaultBusinessObject(Context iContext) {
		super(iContext);
	}
}
