/*
 * Moveable implementation for objects with no type-specific handling; move accepts any parent and
 * connection and changes nothing.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSMoveableAdaptor;

import matrix.db.Context;
import matrix.util.MatrixException;

class ENOCSMoveableDefault extends ENOCSMoveableAdaptor {

	public ENOCSMoveableDefault(Context context, String sourceId) {
		super(context,sourceId);
	}


	@Override
	public void move(String parentId, String connection) throws MatrixException {
		// Intentionally does nothing
	}
}
