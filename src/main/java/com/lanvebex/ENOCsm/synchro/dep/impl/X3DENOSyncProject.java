/*
 * Extends the platform Project with a copy constructor, so an existing project can be wrapped; get
 * returns this same object.
 */
package com.lanvebex.ENOCsm.synchro.dep.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncProject;
import com.matrixone.vplm.posbusinessmodel.Project;

public class X3DENOSyncProject extends com.matrixone.vplm.posbusinessmodel.Project implements X3DENOISyncProject {

	public X3DENOSyncProject(Project project) {
		super(project);
	}

	@Override
	public com.matrixone.vplm.posbusinessmodel.Project get() {
		return this;
	}

}
