/*
 * Declares the same user lifecycle operations as X3DENOISynchroUser but drops the login, admin and
 * requesting person parameters. Each lifecycle call therefore carries only the Context, the person
 * acted on and the user data, and createFirstUser is identical in both. Return types and
 * MatrixException declarations match the other interface method for method, and it has no email
 * lookup.
 */
package com.lanvebex.ENOCsm.synchro.itf;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Also extends the constants interface, so both user interfaces share one set of attribute names.
 */
public interface X3DENOISynchroUserNewService extends X3DENOISynchroConstant {

	/**
	 * userAmount and freeTrialExpiration keep the same boxed types and position after
	 * userAttributes as in X3DENOISynchroUser.
	 */
	X3DENOISyncPerson createPendingUser(
			Context iContext,
			X3DENOISyncPerson pendingPerson,
			String username,
			String email,
			Map<String, String> userAttributes,
			Integer userAmount,
			Integer freeTrialExpiration
			) throws MatrixException;

	/**
	 * After existingPerson, the arguments follow the same order as X3DENOISynchroUser.updateUser,
	 * so adapting a call means deleting its currentLoginPerson and adminPerson arguments.
	 */
	X3DENOISyncPerson updateUser(
			Context iContext,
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
	 * Matches X3DENOISynchroUser.disactivateUser with adminPerson and personWhoAask removed. The
	 * remaining order is unchanged.
	 */
	X3DENOISyncPerson disactivateUser(
			Context iContext,
			X3DENOISyncPerson activeOrAudit,
			String email,
			String uniqueIdForSend2LUA,
			String string,
			Map<String, String> userAttributes
			) throws MatrixException;

	/**
	 * Drops the same two persons as disactivateUser does.
	 */
	X3DENOISyncPerson removeUser(
			Context iContext,
			X3DENOISyncPerson inactiveOrAudit,
			String email,
			String uniqueIdForSend2LUA,
			String string, Map<String, String> userAttributes
			) throws MatrixException;

	/**
	 * Here person, name and the rest keep their relative order from the other interface, so only
	 * adminPerson and currentLoginUser are removed.
	 */
	X3DENOISyncPerson removePendingUser(
			Context iContext,
			X3DENOISyncPerson person,
			String name,
			String email,
			String uniqueDeviceID,
			Map<String, String> userAttributes,
			Integer userAmount,
			Integer freeTrialExpiration
			) throws MatrixException;

	/**
	 * Drops only adminPerson from the other interface's version.
	 */
	X3DENOISyncPerson pseudonymiseUser(
			Context iContext,
			X3DENOISyncPerson activeOrInactive,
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
     * Like the other lookups, declares no checked exception.
     */
    X3DENOISyncPerson getPersonByUUID(Context context, String identifier);

	X3DENOISyncPerson getPersonByLogin(Context context, String login);

}
