/*
 * Download implementation that inherits everything from X3DENODownloadAdaptor and only passes the
 * context up.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENODownloadAdaptor;

import matrix.db.Context;

class ENOCSDownloadDefault extends X3DENODownloadAdaptor {
	
	
	public ENOCSDownloadDefault(Context iContext) {
		super(iContext);
	}
}
