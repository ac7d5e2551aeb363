/*
 * Looks up user records in the database and reads their attributes. Every method takes the context
 * explicitly. getFromID, getPerson, getGroup and synchroNewPendingUser each return another
 * X3DENOIUserBO, so a lookup can be followed by getInfo calls on its result.
 */
package com.lanvebex.ENOCsm.interfaces;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
  * Description of X3DENOIUserBO INTERFACE
	* Interface to define an BO User
  * 
  */
public interface X3DENOIUserBO {

	/**
	 * The list form returns a map of several values in one call, while the string overload returns
	 * a single value.
	 */
	public Map getInfo(final Context context, final StringList infos) throws MatrixException;

    public String getInfo(final Context context, final String info) throws MatrixException;

    public StringList getInfoList(final Context context, final String infos) throws MatrixException;

	public X3DENOIUserBO getFromID(final Context context, final String id) throws MatrixException;

    public X3DENOIUserBO getPerson(final Context context, final String login) throws MatrixException;

    public X3DENOIUserBO getGroup(final Context context, final String login) throws MatrixException;

    public X3DENOIUserBO synchroNewPendingUser(final Context context, final String loginForReservedName) throws MatrixException;
}
