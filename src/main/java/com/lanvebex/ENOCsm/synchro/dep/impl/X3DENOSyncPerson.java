/*
 * Extends the platform Person so one object serves as both the sync interface and the platform
 * type; the constructors mirror Person's empty, copy and id forms, and get returns this.
 */
package com.lanvebex.ENOCsm.synchro.dep.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.matrixone.apps.common.Person;

public class X3DENOSyncPerson extends com.matrixone.apps.common.Person implements X3DENOISyncPerson {

	public X3DENOSyncPerson() {
		super();
	}

	public X3DENOSyncPerson(Person person) throws Exception {
		super(person);
	}

	public X3DENOSyncPerson(String id) throws Exception {
		super(id);
	}

	@Override
	public com.matrixone.apps.common.Person get() {
		return this;
	}

}
