/*
 * Extends the user synchronization adaptor with 3DSpace hooks named for first-user, full-user,
 * update, pending-user and activation steps. First-user handling makes the Common Space project's
 * owner from the first-name argument. Full, activated and on-premise pending users get the
 * creation privilege and security contexts, and off-premise updates may set a person Inactive.
 * Boolean properties on the 3DSpaceControlCenter page, read through an MQL query, switch the
 * privilege grant and the Common Space contexts on or off. Each private helper logs its elapsed
 * time and returns the person it was given.
 */
package com.lanvebex.ENOCsm.synchro.space;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncProject;
import com.lanvebex.ENOCsm.synchro.impl.X3DENOSynchroUserAdaptor;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class X3DENOSynchroUser3DSpace extends X3DENOSynchroUserAdaptor {

	/**
	 * This name is both the project looked up for ownership and the last segment of every Common
	 * Space security context name built below.
	 */
	private static final String NAME_COMMON_SPACE = "Common Space";
	/**
	 * Page whose properties (givecreationright, addoncommonspace) are read by getConfigProperty.
	 */
	private static final String PAGE_NAME = "3DSpaceControlCenter";


	/************************************************************************************************************************************************************
	 * CONSTRUCTOR & DEPENDENCIES 
	 ************************************************************************************************************************************************************/
	public X3DENOSynchroUser3DSpace(boolean isOnPremise){
		super(isOnPremise);
	}

	/************************************************************************************************************************************************************
	 * MAIN POST ACTIONS
	 ************************************************************************************************************************************************************/
	//####################################################################################
	//# First User POST_ACTIONS
	//####################################################################################
	protected void afterCreateFirstUser(Context context, X3DENOISyncPerson person
			, String name, String first, String last
			, Map<String,String> typeAttributesValue, String email
			, Integer roleName, Integer licenseReservationType
			, Map<String, StringList> systemUserId, String globalsId, String prefLanguage) throws MatrixException {
		// If no project has this name, ownership is skipped and only the debug line is logged.
		X3DENOISyncProject collabspace = this._adapter.getProject(context, NAME_COMMON_SPACE);
		if (collabspace != null) {
			// The first-name argument, not the person's name, is passed as the new owner, and the
			// change is persisted by the update call that follows.
			this._collabspaceService.setCollaborativeSpaceOwner(context, collabspace.get(),
					first);
			collabspace.update(context);
		}
		_log.debug("afterCreateFirstUser 3DSpace - OK");
	}
	
	//####################################################################################
	//# Full User POST_ACTIONS
	//####################################################################################
	protected void afterCreateFullUser(Context context, X3DENOISyncPerson person
			, String name, String first, String last
			, Map<String,String> typeAttributesValue, String email
			, Integer roleName, Integer licenseReservationType
			, Map<String, StringList> systemUserId, String globalsId, String prefLanguage) throws MatrixException{
		// licenseReservationType, not roleName, is what setCreateRight checks against 1. With
		// givecreationright true and a reservation type of 1, the privilege is granted whatever
		// the role is.
		this.setCreateRight(context, person, first, licenseReservationType);
		_log.debug("afterCreateFullUser 3DSpace step 1 - OK");
		this.addSecurityContextsToUser(context, person, roleName, licenseReservationType);
		_log.debug("afterCreateFullUser 3DSpace step 2 - OK");

	}
	//####################################################################################
	//# Update User POST_ACTIONS
	//####################################################################################
	protected void afterUpdateUser(Context context, X3DENOISyncPerson person
			, String name, String first, String last
			, Map<String,String> typeAttributesValue, String email
			, Integer roleName, Integer licenseReservationType
			, Map<String, StringList> systemUserId, String globalsId, String prefLanguage
			, String syncState, String filter) throws MatrixException{
		// Runs only off premise; on-premise updates do nothing here but log.
		if (!_onPremise) {
			this.disactivateUserWithoutCSV(context, person, systemUserId, syncState);
		}
		_log.debug("afterUpdateUser 3DSpace - OK");
	}
	//####################################################################################
	//# Pending User POST_ACTIONS
	//####################################################################################
	protected void afterUpdatePendingUser(Context context, X3DENOISyncPerson person
			, String nui10, String first
			, Map<String,String> typeAttributesValue, String email
			, Integer licenseReservationType, Integer roleName
	) throws MatrixException{
		
		// Off premise this hook does nothing. Unlike the other hooks, its parameters put
		// licenseReservationType before roleName, and it passes person.getName() rather than a
		// first name to setCreateRight.
		if (_onPremise){
			this.setCreateRight(context, person, person.getName(), licenseReservationType);
			_log.debug("afterUpdatePendingUser 3DSpace step 1 - OK");
			this.addSecurityContextsToUser(context, person, roleName, licenseReservationType);
			_log.debug("afterUpdatePendingUser 3DSpace step 2 - OK");
		
		}
	}
	//####################################################################################
	//# Activate User POST_ACTIONS
	//####################################################################################
	protected void afterActivePendingUser(Context context, X3DENOISyncPerson person
			, String name, String first, String last
			, Map<String,String> typeAttributesValue, String email
			, Integer roleName, Integer licenseReservationType
			, Map<String, StringList> systemUserId, String globalsId, String prefLanguage) throws MatrixException{
		// Same two steps and argument choices as afterCreateFullUser.
		this.setCreateRight(context, person, first, licenseReservationType);
		_log.debug("afterActivePendingUser 3DSpace step 1 - OK");
		this.addSecurityContextsToUser(context, person, roleName, licenseReservationType);
		_log.debug("afterActivePendingUser 3DSpace step 2 - OK");

	}
//END MAIN POST ACTIONS	
	
	
	
	/************************************************************************************************************************************************************
	 * CUSTOM POST-ACTIONS
	 ************************************************************************************************************************************************************/
	/**
	 * Add Security contexts to user
	 */
	private X3DENOISyncPerson addSecurityContextsToUser(Context context, X3DENOISyncPerson person
			, Integer roleName, Integer licenseProfileTypeSecurityContext ) throws FrameworkException {
		long start = System.currentTimeMillis();

		// False when the page property is missing, unreadable or not "true".
		boolean addonCommonSpace = this.getConfigProperty(context, "addoncommonspace");

		String companyName = this._adapter.getSchemaProperty(context, "role_CompanyName");

		// This default context is only ever set as preferred (addon off, role 1) and is never
		// added to the person.
		String defaultSC = "VPLMAdmin." + companyName + ".Default";

		String preferredSecurityContext = "";

		// A license type of 0 gets no contexts and no preferred context; null is treated like any
		// non-zero value.
		if (licenseProfileTypeSecurityContext != null && licenseProfileTypeSecurityContext.equals(0)) {

			_log.debug("addPersonSecurityContext - No CS for contractor");

		} else {

			StringList contexts = new StringList();

			if (addonCommonSpace) {

				// Role 1 gets administrator and leader contexts, with the leader preferred. For
				// company name X this gives VPLMProjectLeader.X.Common Space. Any other role,
				// including null, gets only the creator context.
				if (roleName != null && roleName.equals(1)) {

					String adminSC = "VPLMProjectAdministrator" + "." + companyName + "." + NAME_COMMON_SPACE;
					String leaderSC = "VPLMProjectLeader" + "." + companyName + "." + NAME_COMMON_SPACE;

					preferredSecurityContext = leaderSC;

					contexts.add(adminSC);
					contexts.add(leaderSC);

				} else {

					String creatorSC = "VPLMCreator" + "." + companyName + "." + NAME_COMMON_SPACE;

					preferredSecurityContext = creatorSC;

					contexts.add(creatorSC);
				}

			} else {

				// Without the Common Space addon nothing is added, so only a role-1 user gets a
				// preferred context (the default one).
				if (roleName != null && roleName.equals(1)) {

					preferredSecurityContext = defaultSC;

				}
			}

			// The list is empty exactly when the addon is off, so contexts are added only in the
			// addon branch.
			if (contexts.size() != 0) {

				_log.debug("addPersonSecurityContext - Add {}", contexts.toString());

				_adapter.addSecurityContexts(context, person, contexts);

				_log.debug("addPersonSecurityContext - Add End");

			}

			// Stays empty for a non-role-1 user when the addon is off, in which case no preferred
			// context is set.
			if(!"".equals(preferredSecurityContext)) {

				_log.debug("addPersonSecurityContext - SetPreferredSC {}", preferredSecurityContext);

				_adapter.setPreferredSecurityContext(context, person.getName(), preferredSecurityContext);

				_log.debug("addPersonSecurityContext - SetPreferredSC End");

			}
		}
		long end = System.currentTimeMillis();
		_log.info("addSecurityContextsToUser - {}ms", (end - start));
		return person;
	}
	/**
	 * --------------------------------------------------
	 * Grant collaborative space creation privilege when
	 * enabled on the control center page and roleCode is 1
	 * --------------------------------------------------
	 * @param context
	 * @param owner
	 * @param userLastName user receiving the privilege
	 * @param roleCode privilege is granted only if 1
	 * @return
	 */
	private X3DENOISyncPerson setCreateRight(Context context, X3DENOISyncPerson owner, String userLastName, Integer roleCode ) throws FrameworkException{
		long start = System.currentTimeMillis();
		// The privilege needs both the page property and a roleCode of exactly 1. A null roleCode
		// or any other value skips the grant.
		if(this.getConfigProperty(context, "givecreationright")) {
			if (null != roleCode  && 1 == roleCode) {
				this._collabspaceService.grantCollaborativeSpaceCreationPrivilege(context, userLastName);
			}
		}
		long end = System.currentTimeMillis();
		_log.info("setCreateRight - {}ms",(end - start));
		return owner;
	}

	/**
	 * --------------------------------------------------
	 * read a boolean property of the control center page
	 * --------------------------------------------------
	 * @param context
	 * @param propertyName
	 * @return true if the property value is "true"
	 */
	private boolean getConfigProperty(Context context, String propertyName){
		boolean val = false;
		try {
			// The $1 and $2 placeholders are filled from the array in order, so the query selects
			// property[name] on the control center page.
			String resultValue = this._adapter.mqlCommand(context, "print page $1 select $2"
					, new String[] {PAGE_NAME, "property["+propertyName+"]"});
			// Takes the text after "<name> value " and compares it ignoring case. For example,
			// output containing "givecreationright value TRUE" yields true, and output without
			// "value" yields false.
			if (resultValue.indexOf("value") != -1) val = resultValue.split(propertyName + " value ")[1].equalsIgnoreCase("true");       	
		} catch (MatrixException me) {val = false;}
		return val;
	}

	/**
	 * Set the person to Inactive when none of its sources is CSV or InternalDS.
	 * Off premise, a sync state of "1" is changed to "2" first.
	 * @param context
	 * @param person
	 * @param systemUserId
	 * @param syncState
	 * @return
	 */
	private X3DENOISyncPerson disactivateUserWithoutCSV(Context context, X3DENOISyncPerson person
			,Map<String,StringList> systemUserId, String syncState ) throws MatrixException{
		long start = System.currentTimeMillis();
		Iterator<Map.Entry<String, StringList>> entries = null;
		boolean hasCsv = false;
		StringList sources;

		// A null source map leaves the person untouched, while an empty map has no CSV entry and
		// leads to inactivation.
		if (null == systemUserId) {
			return person;
		}

		entries = systemUserId.entrySet().iterator(); 

		// Stops at the first user id whose source list holds CSV or InternalDS. With {a:[LDAP],
		// b:[CSV]}, the scan ends at b and the person stays active.
		while (!hasCsv && entries.hasNext()) {
			sources = entries.next().getValue();
			hasCsv = (sources.contains("CSV") || sources.contains("InternalDS"));
		}


		// Without such a source, a sync state of "1" becomes "2" off premise before the person is
		// set Inactive. When reached from afterUpdateUser, the off-premise condition already
		// holds.
		if (!hasCsv) {
			//change related sync state 
			if(!_onPremise && "1".equals(syncState)) 
				person.setAttributeValue(context, "PersonSyncState", "2");
			//inactivate
			setCurrent(context, person, "Inactive");
		}
		long end = System.currentTimeMillis();
		_log.info("disactivateUserWithoutCSV - {}ms", (end - start));
		return person;
	}
}
