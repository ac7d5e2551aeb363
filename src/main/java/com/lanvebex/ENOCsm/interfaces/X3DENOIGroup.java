/*
 * Extends X3DENOIRest with a group that returns its people as a list.
 */
package com.lanvebex.ENOCsm.interfaces;

import java.util.List;

public interface X3DENOIGroup extends X3DENOIRest {

	public List<X3DENOIPeople> getPeoples();

}
