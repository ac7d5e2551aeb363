/*
 * Declares the user synchronisation operations: pending-user creation, update, deactivation,
 * removal, pseudonymisation, first-user creation and lookups. Every operation returns an
 * X3DENOISyncPerson. Every one except createFirstUser takes an admin person alongside the person
 * acted on. The lifecycle methods declare MatrixException, while the three lookups declare no
 * checked exception.
 */
package com.lanvebex.ENOCsm.synchro.itf;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extending the constants interface lets implementations use the person attribute and select names
 * without qualification.
 */
public interface X3DENOISynchroUser extends X3DENOISynchroConstant {

	/**
	 * userAmount and freeTrialExpiration are boxed Integers, so the signature admits null. How
	 * null is handled is left to implementations.
	 */
	X3DENOISyncPerson createPendingUser(
			Context iContext,
			X3DENOISyncPerson currentLoginUser,
			X3DENOISyncPerson pendingPerson,
			X3DENOISyncPerson adminPerson,
			String username,
			String email,
			Map<String, String> userAttributes,
			Integer userAmount,
			Integer freeTrialExpiration
			) throws MatrixException;

	/**
	 * Sends the whole profile in one call: trustedIdentifier, site, days, roles as StringList
	 * values keyed by String, and first and last name.
	 */
	X3DENOISyncPerson updateUser(
			Context iContext,
			X3DENOISyncPerson currentLoginPerson,
			X3DENOISyncPerson adminPerson,
			X3DENOISyncPerson existingPerson,
			String username,
			String trustedIdentifier,
			String email,
			Map<String, String> userAttributes,
			String userSite,
			Integer userAmount,
			Integer days,
			Map<String, StringList> userRoles,
			String firstname,
			String lastname
			) throws MatrixException;

	/**
	 * The person to deactivate comes first, followed by adminPerson and personWhoAask, so three
	 * person wrappers are passed positionally.
	 */
	X3DENOISyncPerson disactivateUser(
			Context iContext,
			X3DENOISyncPerson activeOrAudit,
			X3DENOISyncPerson adminPerson,
			X3DENOISyncPerson personWhoAask,
			String email,
			String uniqueIdForSend2LUA,
			String string,
			Map<String, String> userAttributes
			) throws MatrixException;

	/**
	 * Has exactly the same parameter shape as disactivateUser, except the target is named
	 * inactiveOrAudit.
	 */
	X3DENOISyncPerson removeUser(
			Context iContext,
			X3DENOISyncPerson inactiveOrAudit,
			X3DENOISyncPerson adminPerson,
			X3DENOISyncPerson personWhoAask,
			String email,
			String uniqueIdForSend2LUA,
			String string, Map<String, String> userAttributes
			) throws MatrixException;

	/**
	 * Argument order differs from createPendingUser: the target person comes first and
	 * currentLoginUser third, so positional arguments cannot be copied across.
	 */
	X3DENOISyncPerson removePendingUser(
			Context iContext,
			X3DENOISyncPerson person,
			X3DENOISyncPerson adminPerson,
			X3DENOISyncPerson currentLoginUser,
			String name,
			String email,
			String uniqueDeviceID,
			Map<String, String> userAttributes,
			Integer userAmount,
			Integer freeTrialExpiration
			) throws MatrixException;

	/**
	 * Takes adminPerson but no login or requesting person.
	 */
	X3DENOISyncPerson pseudonymiseUser(
			Context iContext,
			X3DENOISyncPerson activeOrInactive,
			X3DENOISyncPerson adminPerson,
			String name,
			String email,
			String uniqueDeviceID,
			Map<String, String> userAttributes
			) throws MatrixException;

	/**
     * Create first user of the server -> admin user
     * 
     * @param context
     * @param user
     * @param email
     * @param password
     */
	X3DENOISyncPerson createFirstUser(Context context, String user, String email, String password,
			Map<String, String> userAttributes,
			Map<String, StringList> userRoles,
			String firstname,
			String lastname)  throws MatrixException;

    /**
     * Declares no checked exception, unlike the lifecycle methods.
     */
    X3DENOISyncPerson getPersonByUUID(Context context, String identifier);

	X3DENOISyncPerson getPersonByLogin(Context context, String login);

	/**
	 * Only this interface declares an email lookup. X3DENOISynchroUserNewService has lookups by
	 * UUID and login only.
	 */
	X3DENOISyncPerson getPersonByEmail(Context context, String uniqueidentifier);

}
