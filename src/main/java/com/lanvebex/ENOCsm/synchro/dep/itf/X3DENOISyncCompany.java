/*
 * Wraps a platform Company and exposes its name alongside it.
 */
package com.lanvebex.ENOCsm.synchro.dep.itf;

import com.matrixone.apps.common.Company;

/**
 * Wrapper of company
 *
 */
public interface X3DENOISyncCompany {

	String getName();

	Company get();

}
