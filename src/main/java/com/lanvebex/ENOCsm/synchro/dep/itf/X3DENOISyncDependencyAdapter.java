package com.lanvebex.ENOCsm.synchro.dep.itf;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * STRATEGY & ADAPTER pattern, interfaces definitions
 *
 */
public interface X3DENOISyncDependencyAdapter {

	/**
	 * Enable to Receive Mail of the objet
	 * @param iContext
	 * @param iString Login of the Person
	 * @throws FrameworkException
	 */
	void enableAdminPersonMail(Context iContext, String iString) throws FrameworkException;

	/**
	 * @return a new X3DENOISyncPerson
	 */
	X3DENOISyncPerson getNewPerson();

	/**
	 * @param personName
	 * @return X3DENOISyncPerson with name personName, null if it does not exists
	 * @throws Exception 
	 */
	X3DENOISyncPerson getNewPerson(String personName) throws Exception;

	/**
	 * @return X3DENOISyncPerson with name personName
	 * @throws FrameworkException
	 */
	X3DENOISyncPerson getPerson(Context context, String personName) throws FrameworkException;

	/**
	 * @param iContext
	 * @param objectWhereClause
	 * @param inputMapForQueryCall
	 * @param maxSearchLimit
	 * @return
	 * @throws FrameworkException
	 */
	MapList findPersons(Context iContext, String objectWhereClause, StringList inputMapForQueryCall, short maxSearchLimit)
			throws FrameworkException;

	/**
	 * Unlike deleteAdminPerson, this takes no person name. It takes only a relationship name and a
	 * direction as plain strings, so the two must not be swapped: both are String and a swap still
	 * compiles.
	 */
	void createAdminPerson(Context iContext, String relationship, String relationshipDirection)
			throws FrameworkException;

	/**
	 * This is the counterpart of createAdminPerson. It returns nothing, so the only failure signal
	 * is FrameworkException.
	 */
	void deleteAdminPerson(Context iContext, String string) throws FrameworkException;

	/**
	 * Get vplm.properties information
	 * @param iContext
	 * @param key
	 * @return
	 */
	String getSchemaProperty(Context iContext, String key);

	/**
	 * Return a company object
	 * 
	 * @param modelerName Name of the collaborative space
	 * @return
	 */
	X3DENOISyncCompany getNewCompany(String modelerName) throws Exception;

	/**
	 * Return the host company of the platform
	 * 
	 * @param iContext
	 * @return Name of the company
	 * @throws FrameworkException
	 */
	String getHostCompany(Context iContext) throws FrameworkException;

	/**
	 * @param iContext
	 * @param objectWhereClause
	 * @param inputMapForQueryCall
	 * @param string
	 * @return
	 * @throws FrameworkException
	 */
	MapList getCompanies(Context iContext, String objectWhereClause, StringList inputMapForQueryCall, String string)
			throws FrameworkException;

	/**
	 * Get Names of license of the user
	 * 
	 * @param iContext
	 * @param personName
	 * @param userLicenses
	 */
	void getUserLicenses(Context iContext, String personName, Map<String, Vector<String>> userLicenses);

	/**
	 * Return a new license user assignment for the user
	 * 
	 * @param username
	 * @return
	 */
	X3DENOISyncLUA getNewLicenceUserAssignment(String username);

	/**
	 * @param iContext
	 * @param personName          person
	 * @param relationshipPattern
	 * @param iList               select query data
	 * @param whereExpression     additional query data
	 * @return
	 */
	MapList getSecurityContexts(Context iContext, X3DENOISyncPerson personName, String relationshipPattern, StringList iList,
			String whereExpression) throws FrameworkException;

	/**
	 * Add security Contexts into the platform for personName
	 * 
	 * @param iContext
	 * @param X3DENOISyncPerson personName
	 * @param uniquePossibilities
	 */
	void addSecurityContexts(Context iContext, X3DENOISyncPerson X3DENOISyncPerson, StringList uniquePossibilities) throws FrameworkException;

	/**
	 * This is the counterpart of addSecurityContexts and takes the same person wrapper and list. A
	 * list used to add contexts can be passed back here to remove the same ones.
	 */
	void removeSecurityContexts(Context iContext, X3DENOISyncPerson personName, StringList uniquePossibilities) throws FrameworkException;

	/**
	 * Update security context
	 */
	void setPreferredSecurityContext(Context context, String personName, String valuesort) throws FrameworkException;

	/**
	 * Return a project object
	 * 
	 * @param iContext
	 * @param modelerName Name of the collaborative space
	 * @return
	 */
	X3DENOISyncProject getProject(Context iContext, String modelerName) throws FrameworkException;

	/**
	 * Collections of modeler data
	 * 
	 * @param iContext
	 * @param inputMapForQueryCall
	 * @return
	 * @throws FrameworkException
	 */
	MapList getProjects(Context iContext, StringList inputMapForQueryCall) throws FrameworkException;

	/**
	 * This throws MatrixException, while mqlCommandAdmin throws FrameworkException. A caller
	 * moving a command from one method to the other must change its catch clause. args is varargs,
	 * so a command with no arguments can pass none, and each value is handed over as its own
	 * argument.
	 */
	String mqlCommand(Context iContext, String mqlCommand, String... args) throws MatrixException;

	/**
	 * Execute an mql as admin user between user context push and pop context pair
	 * 
	 * @param iContext
	 * @param mqlCommand command
	 * @param args
	 */
	String mqlCommandAdmin(Context iContext, String mqlCommand, String... args) throws FrameworkException;

	/**
	 * Indicates if a collaborative space exists with the given name.
	 * 
	 * @param context
	 * @param projectName
	 * @return true if project exists, false otherwise.
	 * @throws FrameworkException
	 */
	boolean doesProjectExists(Context context, String projectName) throws FrameworkException;

	/**
	 * Get NLS Properties defined in the lifecycle
	 * 
	 * @param context
	 * @param lifecycleNLSproperties
	 * @return
	 */
	String getNLSProperties(Context context, String lifecycleNLSproperties);

	/**
	 * Create a co-space
	 * 
	 * @param projectVaultCollabSpaceName
	 * @param projectVaultDescription
	 * @param possibilities
	 * @param services2
	 * @throws FrameworkException
	 */
	X3DENOISyncProject createCollaborativeSpace(Context context, String projectVaultCollabSpaceName,
			String projectVaultDescription, Map possibilities,
			CollaborativeSpaceServices services2) throws FrameworkException;

	/**
	 * The services returned here are the kind createCollaborativeSpace expects as its last
	 * argument. Callers can fetch them once here and pass them in.
	 */
	CollaborativeSpaceServices getCollaborativeSpaceServices();

}
