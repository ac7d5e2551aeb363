/*
 * Wraps a LicenseUserAssignment built for one license type and forwards parameter checks, updates
 * and removals to it, returning its boolean and int results unchanged.
 */
package com.lanvebex.ENOCsm.synchro.dep.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncLUA;
import com.lanvebex.vplmposadminservices.NLSCatalog;
import com.matrixone.vplm.posmodel.license.LicenseUserAssignment;

import matrix.db.Context;

public class X3DENOSyncLUA implements X3DENOISyncLUA {

	/**
	 * Set once in the constructor and never reassigned, so every call on this object acts on the
	 * same assignment.
	 */
	private LicenseUserAssignment _lua = null;

	public X3DENOSyncLUA(String type) {
		_lua = new LicenseUserAssignment(type);
	}

	@Override
	public boolean addLicenseParameterIfValid(String licenseName, String parameterValue) {
		return _lua.addLicenseParameterIfValid(licenseName, parameterValue);
	}

	@Override
	public int update(Context context, String updateLevel, NLSCatalog console) throws Exception {
		return _lua.update(context, updateLevel, console);
	}

	@Override
	public int remove(Context context, NLSCatalog console, String licenseType) throws Exception {
		return _lua.remove(context, console, licenseType);
	}
}
