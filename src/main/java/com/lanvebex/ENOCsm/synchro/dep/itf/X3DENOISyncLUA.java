package com.lanvebex.ENOCsm.synchro.dep.itf;

import com.lanvebex.vplmposadminservices.NLSCatalog;

import matrix.db.Context;

/**
 * Wrap business object LUA
 *
 */
public interface X3DENOISyncLUA {

	/**
	 * Verify LinguisticString(licenseLabel/licenseAbbrev)
	 * @param licensename
	 * @param userLicenseParam3
	 */
	boolean addLicenseParameterIfValid(String licensename, String userLicenseParam3);

	/**
	 * Update the license user assignment
	 * 
	 * @param iContext
	 * @param defaultLicenseName
	 * @param nlsCatalog
	 * @return
	 * @throws Exception
	 */
	int update(Context iContext, String defaultLicenseName, NLSCatalog nlsCatalog) throws Exception;

	/**
	 * The argument order differs from update: here the catalog comes before the string. Both are
	 * distinct types, so a swap fails to compile. It returns an int, like update.
	 */
	int remove(Context iContext, NLSCatalog nlsCatalog, String string) throws Exception;

}
