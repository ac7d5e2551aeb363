/*
 * A package-private subclass that only passes a database context to its adaptor superclass.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSMemberAdaptor;

import matrix.db.Context;

class ENOCSMember extends ENOCSMemberAdaptor {

	public ENOCSMember(Context context) {
		super(context);
	}
}
