/*
 * A user contract that extends only the JSON contract, not X3DENOIRest. The context is passed on
 * each call to setInformations and get, so the object need not hold one.
 */
package com.lanvebex.ENOCsm.interfaces;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
  * Description of X3DENOIUser
	* Interface to define an User X3DENOIUser
  * 
  */
public interface X3DENOIUser extends X3DENOIJsonObj {

	public void setInformations( Context context, final Map infos);

	public X3DENOIJsonObj get( Context context, final Map kwargs) throws MatrixException;

	public String getID();

    public String getPhysicalID();

	public String getType();

	public Map getInfos();
}
