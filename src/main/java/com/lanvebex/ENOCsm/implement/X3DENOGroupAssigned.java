/*
 * Binds a context to the assigned-group adaptor without adding any behaviour of its own.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENOGroupAssignedAdaptor;

import matrix.db.Context;

class X3DENOGroupAssigned extends X3DENOGroupAssignedAdaptor {

	public X3DENOGroupAssigned(Context context) {
		super(context);
	}
}
