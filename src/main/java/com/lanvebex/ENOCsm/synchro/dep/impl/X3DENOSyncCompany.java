/*
 * Wraps a platform Company behind the sync company interface; get returns this same object, not a
 * copy.
 */
package com.lanvebex.ENOCsm.synchro.dep.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncCompany;

public class X3DENOSyncCompany extends com.matrixone.apps.common.Company implements X3DENOISyncCompany {

	public X3DENOSyncCompany(String id) throws Exception {
		super(id);
	}

	@Override
	public com.matrixone.apps.common.Company get() {
		return this;
	}

}
