/*
 * Decides which stored person record a synchronisation event applies to, then passes it to the
 * create, update, activate, deactivate, remove or pseudonymise routines inherited from
 * X3DENOSynchroUserCommon. Each event method gets up to three candidates: a direct match, one
 * found by email and one found by UUID. It takes the first non-null candidate, accepts it only if
 * that candidate passes the method's checks, and picks a routine by whether the person is pending
 * and whether its login changed. Lookups by UUID or email query person objects. When several
 * records share a UUID, the pending duplicates of a kept active person are deleted on a background
 * thread, and only off-premise.
 */
package com.lanvebex.ENOCsm.synchro.impl;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class X3DENOSynchroUserAdaptor extends X3DENOSynchroUserCommon implements X3DENOISynchroUser
{
	protected static final XLogger _log = XLoggerFactory.getXLogger(X3DENOSynchroUserAdaptor.class);

	/**
	 * The flag goes to the base class, and doDeletePendingUser reads it as _onPremise: when it is
	 * true, nothing is deleted.
	 */
	public X3DENOSynchroUserAdaptor(boolean on_premise)
	{
		super(on_premise);
	}

	@Override
	@SuppressWarnings("deprecation")
	public X3DENOISyncPerson createPendingUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_email, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Email, Map<String, String> attributes_map, Integer pendingDelegationFrom, Integer pendingDelegationTo)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		// Candidates are tried in the order direct, UUID, email, and only the first non-null one
		// is examined. A UUID candidate that fails its check therefore does not fall through to
		// the email candidate; a new pending user is created instead.
		if (person_to_update != null) {

			person = person_to_update;

		}
		else if (person_to_update_uuid != null) {

			// The UUID candidate is reused only while it has no PersonUniqueID and is either
			// pending or named ENO_ID, ignoring case. A null ENO_ID makes the name check pass.
			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty() && (isUserPending(context, person_to_update_uuid) || isLoginEqualsUUID(person_to_update_uuid, ENO_ID))) 
			{
				person = person_to_update_uuid;
			}

		}
		else if (person_to_update_email != null) {

			String emailAddress = person_to_update_email.getAttributeValue(context, "Email Address");
			// The email candidate must also lack a PersonUniqueID and hold the same email,
			// ignoring case.
			if (person_to_update_email.getAttributeValue(context, "PersonUniqueID").isEmpty() && emailAddress.equalsIgnoreCase(ENO_Email)) {

				person = person_to_update_email;
			}
		}

		// Status code "0" is passed on. The update's result is discarded and the candidate object
		// itself is returned.
		if (person != null) {
			// update the existing pending user
			chooseCorrectUpdatePendingUser(context, person, ENO_ID, ENO_Email, attributes_map, "0", pendingDelegationFrom, pendingDelegationTo);
		}
		else {

			person = this.doCreatePendingUser(context, ENO_ID, ENO_Email, null, attributes_map);
		}

		return person;
	}

	/**
	 * A pending user still named with the plain email (compared ignoring case) is first renamed to
	 * the hashed form. Any other name goes straight to doUpdatePendingUser. The status code is
	 * passed through unchanged.
	 */
	protected X3DENOISyncPerson chooseCorrectUpdatePendingUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Email, Map<String, String> attributes_map, String status_code, Integer pendingDelegationFrom, Integer pendingDelegationTo)
			throws MatrixException
	{
		if (person_to_update.getName().equalsIgnoreCase(ENO_Email)) {

			return doUpdateOldPendingUser(context, person_to_update, ENO_ID, ENO_Email, attributes_map, status_code, pendingDelegationFrom, pendingDelegationTo);

		}
		else {

			return doUpdatePendingUser(context, person_to_update, ENO_ID, ENO_Email, attributes_map, status_code, pendingDelegationFrom, pendingDelegationTo);
		}
	}

	protected X3DENOISyncPerson doUpdateOldPendingUser(Context context, X3DENOISyncPerson person_to_update, String ENO_ID, String ENO_Email, Map<String, String> attributes_map, String status_code, Integer pendingDelegationFrom, Integer pendingDelegationTo)
			throws MatrixException
	{
		_log.entry("doUpdateOldPendingUser");

		// rename from the plain email to the MD5 hash of the lowercase email
		X3DENOISyncPerson person = person_to_update;

		// The email is lowercased with the context locale before hashing, the same computation
		// isUserPending applies to the stored email, so the renamed user is still recognised as
		// pending by its name.
		String my_ENO_ID = hashMD5(ENO_Email.toLowerCase(context.getLocale()).getBytes());
		person.setName(context, my_ENO_ID);
		person.setOwner(context, my_ENO_ID);

		// update the pending user
		doUpdatePendingUser(context, person, ENO_ID, ENO_Email, attributes_map, status_code, pendingDelegationFrom, pendingDelegationTo);

		_log.exit("doUpdateOldPendingUser");
		return person;
	}

	@Override
	@SuppressWarnings("deprecation")
	public X3DENOISyncPerson updateUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_email, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map,
			String ENO_Activity_Date, Integer pendingDelegationFrom, Integer pendingDelegationTo, Map<String, StringList> members_id,
			String workspace_id_to_delete, String workspace_id_to_update)
					throws MatrixException
	{

		X3DENOISyncPerson person = null;
		boolean loginChanged = false;

		// Here the order is direct, email, UUID, unlike createPendingUser, and the first non-null
		// candidate alone decides.
		if (person_to_update != null) {

			person = person_to_update;

		}
		else if (person_to_update_email != null) {

			// the person found by email is only used if its email, UUID or login matches
			// otherwise the user can't be resolved
			String uuid = person_to_update_email.getAttributeValue(context, "PersonUniqueID");

			// The email candidate is accepted when its stored email matches ignoring case, its
			// PersonUniqueID equals ENO_ID, or its name equals ENO_ID. Otherwise the event fails
			// with an exception instead of falling through to creation.
			if (person_to_update_email.getAttributeValue(context, "Email Address").equalsIgnoreCase(ENO_Email) || uuid.equals(ENO_ID) || isLoginEqualsUUID(person_to_update_email, ENO_ID)) {

				person = person_to_update_email;
				// An email candidate with no PersonUniqueID, named ENO_ID, wins over the separate
				// UUID candidate, which is passed for deletion. doDeletePendingUser ignores null
				// and non-pending persons.
				if (uuid.isEmpty() && isLoginEqualsUUID(person_to_update_email, ENO_ID)) {
					doDeletePendingUser(context, person_to_update_uuid);
				}
			}
			else {

				throw new MatrixException("Can't resolve user : both emails and PersonUniqueIDs are different");
			}

		}
		else if (person_to_update_uuid != null) {

			// A UUID candidate is taken only while it has no PersonUniqueID. loginChanged records
			// whether its name differs, case-sensitively, from the new login, so it can only be
			// true on this path.
			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty()) {
				person = person_to_update_uuid;
				loginChanged = !person_to_update_uuid.getName().equals(ENO_Login);
			}
		}

		if (person != null) {

			// Pending users are activated, and non-pending ones with an unchanged login are
			// updated with "1" and "Active". If the login changed, a new full user is created and
			// the old record is not touched by this method.
			if (isUserPending(context, person)) {

				doActivePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update);

			}
			else if (!loginChanged) {

				doUpdateUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update, "1", "Active");
			}
			else {

				person = doCreateFullUser(context, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update);
			}
		}
		else {

			person = doCreateFullUser(context, ENO_ID, ENO_Login, ENO_Email, attributes_map, ENO_Activity_Date, pendingDelegationFrom, pendingDelegationTo, members_id, workspace_id_to_delete, workspace_id_to_update);
		}

		return person;
	}

	@Override
	@SuppressWarnings("deprecation")
	public X3DENOISyncPerson disactivateUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_email, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;
		boolean loginChanged = false;

		// Unlike updateUser, an email candidate is accepted only when it has no PersonUniqueID and
		// its name equals ENO_ID. A rejected or missing candidate makes the method return null
		// without any change.
		if (person_to_update != null) {

			person = person_to_update;

		}
		else if (person_to_update_email != null) {

			if (person_to_update_email.getAttributeValue(context, "PersonUniqueID").isEmpty() && isLoginEqualsUUID(person_to_update_email, ENO_ID)) {
				person = person_to_update_email;
				// The UUID candidate is removed asynchronously, and only off-premise while it is
				// pending with a sync state of 0 or empty.
				doDeletePendingUser(context, person_to_update_uuid);
			}

		}
		else if (person_to_update_uuid != null) {

			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty()) {
				person = person_to_update_uuid;
				loginChanged = !person_to_update_uuid.getName().equals(ENO_Login);
			}
		}

		if (person != null) {

			// Code "2" goes to both routines. A changed login on the UUID path makes the method
			// return null and change nothing.
			if (isUserPending(context, person)) {

				doActivateAndDesactivatePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "2");

			}
			else if (!loginChanged) {

				doDisactivateUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "2");
			}
			else {

				person = null;
			}
		}

		return person;
	}

	@Override
	@SuppressWarnings("deprecation")
	public X3DENOISyncPerson removeUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_email, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;
		boolean loginChanged = false;

		// Candidate selection is the same as in disactivateUser. Pending users go through
		// doActivateAndDesactivatePendingUser with "3", others through doRemoveUser.
		if (person_to_update != null) {

			person = person_to_update;

		}
		else if (person_to_update_email != null) {

			if (person_to_update_email.getAttributeValue(context, "PersonUniqueID").isEmpty() && isLoginEqualsUUID(person_to_update_email, ENO_ID)) {
				person = person_to_update_email;
				doDeletePendingUser(context, person_to_update_uuid);
			}

		}
		else if (person_to_update_uuid != null) {

			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty()) {
				person = person_to_update_uuid;
				loginChanged = !person_to_update_uuid.getName().equals(ENO_Login);
			}
		}

		if (person != null) {

			if (isUserPending(context, person)) {

				doActivateAndDesactivatePendingUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map, "3");

			}
			else if (!loginChanged) {

				doRemoveUser(context, person, ENO_ID, ENO_Login, ENO_Email, attributes_map);
			}
			else {

				person = null;
			}

		}

		return person;
	}

	@Override
	public X3DENOISyncPerson removePendingUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_email, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map,
			Integer pendingDelegationFrom, Integer pendingDelegationTo)
					throws MatrixException
	{

		X3DENOISyncPerson person = null;

		// The order is direct, UUID, email, as in createPendingUser, but the UUID candidate only
		// needs an empty PersonUniqueID. Nothing is created when no candidate fits, and null is
		// returned.
		if (person_to_update != null) {

			person = person_to_update;

		}
		else if (person_to_update_uuid != null) {

			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty()) {

				person = person_to_update_uuid;
			}

		}
		else if (person_to_update_email != null) {

			String emailAddress = person_to_update_email.getAttributeValue(context, "Email Address");
			if (person_to_update_email.getAttributeValue(context, "PersonUniqueID").isEmpty() && emailAddress.equalsIgnoreCase(ENO_Email)) {
				person = person_to_update_email;
			}
		}

		if (person != null) {
			// Uses the same rename-then-update path as createPendingUser, with status code "3".
			chooseCorrectUpdatePendingUser(context, person, ENO_ID, ENO_Email, attributes_map, "3", pendingDelegationFrom, pendingDelegationTo);
		}

		return person;
	}

	@Override
	@SuppressWarnings("deprecation")
	public X3DENOISyncPerson pseudonymiseUser(Context context, X3DENOISyncPerson person_to_update, X3DENOISyncPerson person_to_update_uuid, String ENO_ID, String ENO_Login, String ENO_Email, Map<String, String> attributes_map)
			throws MatrixException
	{

		X3DENOISyncPerson person = null;

		// There is no email candidate. A UUID candidate needs no PersonUniqueID and a name equal
		// to ENO_ID; any name passes when ENO_ID is null. Null is returned when nothing fits.
		if (person_to_update != null) {

			person = person_to_update;
		}
		else if (person_to_update_uuid != null) {

			if (person_to_update_uuid.getAttributeValue(context, "PersonUniqueID").isEmpty() && isLoginEqualsUUID(person_to_update_uuid, ENO_ID)) {
				person = person_to_update_uuid;
			}
		}

		if (person != null) {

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
		return doCreateFirstUser(context, ENO_ID, ENO_Login, ENO_Email, attributes_map, members_id, workspace_id_to_delete, workspace_id_to_update);
	}

	@Override
	public X3DENOISyncPerson getPersonByUUID(Context context, String uuid_value)
	{
		// A null UUID returns before any query. A non-null value is put between double quotes in
		// the where clause as given.
		if (uuid_value == null)
			return null;

		X3DENOISyncPerson person = null;
		long before = System.currentTimeMillis();
		_log.debug("getPersonByUUID: " + uuid_value);
		String selectWhere = "attribute[PersonUniqueID]==\"" + uuid_value + "\"";
		_log.debug("Whereclause: " + selectWhere);
		try {
			// With the flag on, getPersonBO keeps the first active match among duplicates. Any
			// MatrixException is logged at debug level and becomes null, the same result as not
			// found.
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

	@Override
	public X3DENOISyncPerson getPersonByEmail(Context context, String email)
	{
		X3DENOISyncPerson person = null;
		long before = System.currentTimeMillis();        
		// The email is passed as the $1 parameter, not joined into the command text. The output is
		// read as one person name per line.
		String cmd = "list person email $1";
		try {
			String output = _adapter.mqlCommandAdmin(context, cmd, new String[] { email });

			// Empty output, or the literal text null, falls back to searching person objects by
			// the Email Address attribute.
			if(output == null || "".equals(output) || "null".equals(output))
			{
				person = getPersonBOByEmail(context, email);
			}else {

				_log.debug("getPersonByEmail : {} ", output);

				// Exactly one line is taken as the person's name and opened. Two or more lines
				// leave person null, so an ambiguous email resolves to nobody.
				int nbLines = output.split("\\r?\\n").length;

				if (nbLines==1) {
					person = _adapter.getPerson(context, output);
					person.open(context);
				}

			}
		}
		catch (MatrixException e)
		{
			person = null;
			_log.debug("getPersonByEmail : {} not found.", email);
		}		
		long after = System.currentTimeMillis();
		_log.info("getPersonByEmail - {}ms", (after-before));
		return person;
	}
	
	protected X3DENOISyncPerson getPersonBOByEmail(Context context, String email) throws MatrixException
	{
		_log.debug("fetchPersonBObyEmail: " + email);
		// String.valueOf turns a null email into the text null. Each double quote becomes ? so the
		// value cannot end the quoted literal early. With the flag off, more than one match
		// returns null and nothing is cleaned up.
		String selectWhere = "attribute[Email Address]~~\"" + String.valueOf(email).replace("\"", "?") + "\"";
		_log.debug("Whereclause: " + selectWhere);
		return getPersonBO(context, selectWhere, false);
	}

	/**
	 * Queries person objects with the where clause, selects only id, and passes (short) 2 to
	 * findPersons. One hit is opened and returned, and a failure to build it becomes a
	 * MatrixException. No hit, or several hits with the flag off, gives null. With the flag on and
	 * several hits, every hit is opened and the first non-pending one is kept. The pending ones
	 * are deleted only if a non-pending one was found; if all are pending, null is returned and
	 * none is deleted.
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
			return person;
			
		} else if (returnFirstWhenNotPending && personMapList.size() > 1) {
			// keep the first non-pending person and delete the pending duplicates
			List<X3DENOISyncPerson> pendingPersonList = new ArrayList<>();
			
			for (Iterator iterator = personMapList.iterator(); iterator.hasNext();) {
				Map mp = (Map) iterator.next();
				String id = (String) mp.get("id");
				_log.debug("Found : " + id);
				// A hit that cannot be built or opened is logged and skipped, so one bad record
				// does not stop the search.
				try {
					X3DENOISyncPerson localperson = _adapter.getNewPerson(id);
					localperson.open(context);
					if(isUserPending(context, localperson))
					{
						pendingPersonList.add(localperson);
					}
					else
					{
						if (person == null) {
							person = localperson;
						}
					}
				} catch (Exception e) {
					_log.error("Could not get Person", e);
				}
			}
			if (person != null) {
				// Each deletion failure is logged on its own so the rest still run;
				// doDeletePendingUser only schedules the delete.
				pendingPersonList.forEach(pendingPerson -> {
					try {
						doDeletePendingUser(context, pendingPerson);
					} catch (MatrixException e) {
						_log.error("Delete pending user failed", e);
					}
				});
			}
		}
		
		return person;
	}

	/**
	 * Any one of three tests makes a person pending. The name equals the hashMD5 of the email
	 * lowercased with the context locale, the name equals the email ignoring case, or
	 * PersonSyncState parses to 0. An empty sync state counts as -1, and non-numeric text throws
	 * NumberFormatException. For example, a person named with its own email in upper case is
	 * pending even with sync state 2.
	 */
	private boolean isUserPending(Context context, X3DENOISyncPerson person) throws MatrixException
	{
		int syncState;
		String name = person.getName();
		String emailAddress = person.getAttributeValue(context, "Email Address");
		String my_ENO_ID = hashMD5(emailAddress.toLowerCase(context.getLocale()).getBytes());
		boolean isEqualToName = my_ENO_ID.equals(name);
		String syncStateStr = person.getAttributeValue(context, "PersonSyncState");
		syncState = syncStateStr.isEmpty() ? -1 : Integer.parseInt(syncStateStr);

		return isEqualToName || name.equalsIgnoreCase(emailAddress) || syncState == 0;
	}

	private boolean isLoginEqualsUUID(X3DENOISyncPerson person, String uuid)
	{
		// A null ENO_ID counts as a match, so every caller's name check passes when no ID is
		// given.
		if (uuid == null) {
			return true;
		}
		String name = person.getName();

		return name.equalsIgnoreCase(uuid);
	}
	
	/**
	 * Does nothing on-premise or for null. Off-premise the person must still be pending and have a
	 * sync state of 0 or empty (-1). For example, a person named by its email but with state 2 is
	 * pending yet kept. The elapsed time is logged even when nothing is deleted.
	 */
	private void doDeletePendingUser(Context context, X3DENOISyncPerson person_to_delete) throws MatrixException {

		if (!_onPremise && person_to_delete != null) {
			long before = System.currentTimeMillis();
			String syncStateStr = person_to_delete.getAttributeValue(context, "PersonSyncState");
			Integer syncState = syncStateStr.isEmpty() ? -1 : Integer.parseInt(syncStateStr);
			if (isUserPending(context, person_to_delete)) {
				if(syncState <= 0) {
					launchAsyncDeletePendingUser(context, person_to_delete);
				}
			}
			long after = System.currentTimeMillis();
			_log.info("doDeletePendingUser - {}ms", (after-before));
		}
	}

	private void launchAsyncDeletePendingUser(Context context, X3DENOISyncPerson person_to_delete) throws MatrixException {
		// The frame context is obtained on the calling thread before runAsync, and only that
		// context is used inside the task.
		final Context thctx = context.getFrameContext("ASyncDeletePendingUser");	      
		// runAsync without an executor uses the common ForkJoinPool. The returned future is not
		// kept, so the caller neither waits for the result nor sees it.
		CompletableFuture.runAsync(() -> {
			long before = System.currentTimeMillis();        		
			// The name is read before the object is deleted and then used to delete the matching
			// admin person. An exception in either step is logged, and the timing line is still
			// written.
			String name = person_to_delete.getName();
			try {
				person_to_delete.deleteObject(thctx);
				_adapter.deleteAdminPerson(thctx, name);
			} catch (Exception e) {
				_log.error("Delete pending user fail", e);
			}
			long after = System.currentTimeMillis();
			_log.info("Deleting pending user {} OK in {}ms", name, (after-before));
		});
	}

}
