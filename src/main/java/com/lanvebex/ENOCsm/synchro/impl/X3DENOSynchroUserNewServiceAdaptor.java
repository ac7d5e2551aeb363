/*
 * Handles the same user-synchronisation events as X3DENOSynchroUserAdaptor, but each event
 * receives one already-resolved candidate person and routes it straight to the inherited create,
 * update, activate, deactivate, remove or pseudonymise routines. A person counts as pending only
 * when its PersonSyncState is 0, and pending users are never renamed. Lookup by UUID returns a
 * record only when exactly one object matches, and duplicate records are not cleaned up. The
 * status codes "0", "1", "2" and "3" go to the same routines as in the other adaptor.
 */
package com.lanvebex.ENOCsm.synchro.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUserNewService;
import com.matrixone.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class X3DENOSynchroUserNewServiceAdaptor extends X3DENOSynchroUserCommon implements X3DENOISynchroUserNewService
{
	protected static final XLogger _log = XLoggerFactory.getXLogger(X3DENOSynchroUserNewServiceAdaptor.class);

	public X3DENOSynchroUserNewServiceAdaptor(boolean on_premise)
	{
		// The flag goes to the base class; nothing in this class reads it.
		super(on_premise);
	}

	@Override
	public X3DENOISyncPerson createPendingUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Email, Map<String, String> attributes_map, Integer pendingDelegationFrom, Integer pendingDelegationTo)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		// An existing candidate is updated in place with status "0" and the update's result is
		// returned. With no candidate, a new pending user is created.
		if (person_to_update != null) {
			person = doUpdatePendingUser(context, person_to_update, ENO_ID, ENO_Email, attributes_map, "0", pendingDelegationFrom, pendingDelegationTo);
		}
		else {
			person = doCreatePendingUser(context, ENO_ID, ENO_Email, null, attributes_map);
		}

		return person;
	}

	@Override
	public X3DENOISyncPerson updateUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map,
			String ENO_Activity_Date, Integer pendingDelegationFrom, Integer pendingDelegationTo, Map<String, StringList> members_id,
			String workspace_id_to_delete, String workspace_id_to_update)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		if (person_to_update != null) {
			// Pending users are activated, others are updated with "1" and "Active", and a missing
			// candidate leads to a new full user. In each case the routine's own result is
			// returned.
			if (isUserPending(context, person_to_update)) {
				person = doActivePendingUser(context, person_to_update, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update);
			}
			else {
				// update user
				person = doUpdateUser(context, person_to_update, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update, "1", "Active");
			}
		}
		else {
			// create user
			person = doCreateFullUser(context, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update);
		}
		return person;
	}

	@Override
	public X3DENOISyncPerson disactivateUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		// The candidate itself is returned after the "2" routine. With no candidate nothing is
		// done and null is returned.
		if (person_to_update != null) {
			person = person_to_update;
			if (isUserPending(context, person)) {
				doActivateAndDesactivatePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "2");

			}
			else {
				doDisactivateUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "2");
			}

		}
		return person;
	}

	@Override
	public X3DENOISyncPerson removeUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		if (person_to_update != null) {
			person = person_to_update;
			// Pending users go through the same activate-and-deactivate routine as deactivation,
			// only with "3"; others are removed with doRemoveUser.
			if (isUserPending(context, person)) {

				doActivateAndDesactivatePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "3");

			}
			else {

				doRemoveUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map);
			}
		}

		return person;
	}

	@Override
	public X3DENOISyncPerson removePendingUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map, Integer pendingDelegationFrom, Integer pendingDelegationTo)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;
		if (person_to_update != null) {
			person = person_to_update;
			// doUpdatePendingUser is called directly with "3", whatever the name looks like, and
			// the candidate is returned rather than the update's result.
			doUpdatePendingUser(context, person, ENO_ID, ENO_Email, attributes_map, "3", pendingDelegationFrom, pendingDelegationTo);
		}
		return person;
	}

	@Override
	public X3DENOISyncPerson pseudonymiseUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		if (person_to_update != null) {

			person = person_to_update;

			// Only the sync state decides between the pending and the full pseudonymise routine.
			if (isUserPending(context, person)) {

				doPseudonymisePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map);

			}
			else {

				doPseudonymiseUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map);
			}

		}

		return person;
	}

	@Override
	public X3DENOISyncPerson createFirstUser(Context context, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map, Map<String, StringList> members_id, String workspace_id_to_delete, String workspace_id_to_update)
			throws MatrixException
	{
		return this.doCreateFirstUser(context, ENO_ID, ENO_Login, ENO_Email, attributes_map, members_id, workspace_id_to_delete, workspace_id_to_update);
	}

	@Override
	public X3DENOISyncPerson getPersonByUUID(Context context, String uuid_value)
	{
		if (uuid_value == null)
			return null;

		X3DENOISyncPerson person = null;
		long before = System.currentTimeMillis();
		_log.debug("getPersonByUUID: " + uuid_value);
		String selectWhere = "attribute[PersonUniqueID]==\"" + uuid_value + "\"";
		_log.debug("Whereclause: " + selectWhere);
		try {
			// getPersonBO here does not read the flag, so several matches give null. Query errors
			// are logged at debug level and also give null.
			person = getPersonBO(context, selectWhere, true);
		}
		catch (MatrixException e)
		{
			person = null;
			_log.debug("getPersonByUUID : {} not found.", uuid_value);
		}		
		long after = System.currentTimeMillis();
		_log.info("getPersonByUUID - {}ms", (after-before));
		return person;
	}

	@Override
	public X3DENOISyncPerson getPersonByLogin(Context context, String login)
	{
		return this.doGetPersonByLogin(context, login);
	}

	/**
	 * Selects only id and passes (short) 2 to findPersons. Exactly one hit is built, opened and
	 * returned, and a failure to build it becomes a MatrixException. Zero or several hits give
	 * null, and returnFirstWhenNotPending is not read.
	 */
	private X3DENOISyncPerson getPersonBO(Context context, String whereClause, boolean returnFirstWhenNotPending) throws MatrixException 
	{
		X3DENOISyncPerson person = null;
		StringList selects = new StringList();
		selects.add("id");
		MapList personMapList = _adapter.findPersons(context, whereClause, selects, (short) 2);

		_log.debug("Found results : " + personMapList.size());
		if (personMapList.size() == 1) {
			Map mp = (Map) personMapList.get(0);
			String id = (String) mp.get("id");
			_log.debug("Found : " + id);
			try
			{
				person = _adapter.getNewPerson(id);
			}
			catch (Exception e)
			{
				throw new MatrixException("Can't find person", e);
			}
			person.open(context);
		}
		
		return person;
	}
	
	
	/**
	 * An empty sync state counts as -1 and is not pending, and non-numeric text throws
	 * NumberFormatException. The name and email play no part here.
	 */
	private boolean isUserPending(Context context, X3DENOISyncPerson person) throws MatrixException
	{
		int syncState;
		
		String syncStateStr = person.getAttributeValue(context, "PersonSyncState");
		syncState = syncStateStr.isEmpty() ? -1 : Integer.parseInt(syncStateStr);

		return syncState == 0;
	}
}
