/*
 * Provides a 3DDrive user synchronizer built for the current deployment type, and a shortcut that
 * creates a pending user from a login name alone and returns that user's physicalid.
 */
package com.lanvebex.ENOCsm;

import com.lanvebex.ENOCsm.synchro.drive.X3DENOSynchroUser3DDrive;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOCS3DDriveUserSynchronization {
	
	public static X3DENOISynchroUser getSynchroUser(Context iCtx) {
		boolean isSI = false;
		try {
			isSI = FrameworkUtil.isOnPremise(iCtx); 
		} catch (FrameworkException e) {
			// A failed deployment lookup is rethrown unchecked, so getSynchroUser declares no
			// checked exception.
			throw new IllegalStateException(e);
		}
		
		return new X3DENOSynchroUser3DDrive(isSI);
	}
	
	public static String createPendingUser(Context iCtx, String iUserName) throws MatrixException {

        // Only the user name is given; every other creation argument is null, and the created
        // object's physicalid value is returned.
        return getSynchroUser(iCtx).createPendingUser(iCtx,null,null,null,null,iUserName,null,null,null).getInfo(iCtx,"physicalid");	
	}

}
