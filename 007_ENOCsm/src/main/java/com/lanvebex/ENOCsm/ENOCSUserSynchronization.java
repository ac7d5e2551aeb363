/*
 * Builds the 3DSpace user synchronization service, taking its on-premise flag from the framework,
 * and uses it to create a pending person known only by a user id, returning that person's
 * physicalid.
 */
package com.lanvebex.ENOCsm;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
import com.lanvebex.ENOCsm.synchro.space.X3DENOSynchroUser3DSpace;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOCSUserSynchronization { 

	public static X3DENOISynchroUser  getSynchroUser(Context context) {
		boolean isOnPremise = false;
		// If the on-premise check throws, the stack trace is printed and the flag stays false, so
		// the service is built for off-premise use.
		try {isOnPremise = FrameworkUtil.isOnPremise(context);} catch (FrameworkException e) {e.printStackTrace();}
		return new X3DENOSynchroUser3DSpace(isOnPremise);
	}

	
	public static String createPendingUser(Context context, String undefinedUserId)  throws MatrixException{ 
		X3DENOISynchroUser synchroUser = getSynchroUser(context);
		// only the user id is known in this context, all other attributes stay unset
		X3DENOISyncPerson pendingUser = synchroUser.createPendingUser(context, null, null, null, null, undefinedUserId, null, null, null); 
		
		// The caller receives the physicalid selectable of the new person, not its name.
		return pendingUser.getInfo(context, "physicalid");
		
	}

}
