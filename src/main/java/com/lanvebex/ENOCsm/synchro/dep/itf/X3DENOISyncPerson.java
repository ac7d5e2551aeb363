package com.lanvebex.ENOCsm.synchro.dep.itf;

import com.matrixone.apps.common.Company;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Wrapper of Person
 *
 */
public interface X3DENOISyncPerson {

	/**
	 * Unwraps to the platform Person for calls not exposed here.
	 */
	Person get();

	/**
	 * Must switch context to "other" user (connect/disconnect)
	 * 
	 * @param context
	 * @throws MatrixException login with password if set
	 */
	void open(Context context) throws MatrixException;

	String getName();

	void setName(Context context, String name) throws FrameworkException;

	/**
	 * @param iContext
	 * @param iString
	 * @param b
	 * @throws FrameworkException
	 */
	void setPassword(Context iContext, String iString, boolean b) throws FrameworkException;

	void setOwner(Context iContext, String iString) throws FrameworkException;

	String getAttributeValue(Context iContext, String string) throws FrameworkException;

	void setAttributeValues(Context iContext, Map map) throws FrameworkException;

	void setAttributeValue(Context iContext, String string, String string2) throws FrameworkException;

	/**
	 * There are eight positional arguments, seven of them String. A swap between them still
	 * compiles, so keep the order the implementation reads.
	 */
	DomainRelationship createAndConnect(Context iContext, String iString, String iString2, String string,
			String string2, String iString3, String iString4, DomainObject person, boolean string4orTrue)
			throws FrameworkException;

	String getInfo(Context iContext, String string) throws FrameworkException;

	/**
	 * promote and demote throw MatrixException, unlike the attribute and name setters, which throw
	 * FrameworkException.
	 */
	void promote(Context iContext) throws MatrixException;

	void demote(Context iContext) throws MatrixException;

	/**
	 * @param iContext
	 * @param iString
	 * @throws FrameworkException
	 */
	void setSite(Context iContext, String iString) throws FrameworkException;

	/**
	 * Returns the platform Company directly, not an X3DENOISyncCompany wrapper.
	 */
	Company getCompany(Context iContext) throws FrameworkException;

	void psedonomize(Context iContext, Map map, boolean keepLogin) throws FrameworkException;

	void deleteObject(Context iContext) throws Exception;

	/**
	 * Counterpart of open; call it once the work under the switched user is done.
	 */
	void close(Context context) throws MatrixException;

	/** Id is real physical id, not uuid
	 * @param iContext
	 * @return internal database id of the person
	 * @throws FrameworkException
	 */
	String getId(Context iContext) throws FrameworkException;

}
