/*
 * Wraps a platform Project and exposes its name, the wrapped object and an update that takes a
 * database Context.
 */
package com.lanvebex.ENOCsm.synchro.dep.itf;

import com.matrixone.vplm.posbusinessmodel.Project;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Wrapper of project
 *
 */
public interface X3DENOISyncProject {

	String getName();

	void update(Context iContext) throws MatrixException;

	Project get();

}
