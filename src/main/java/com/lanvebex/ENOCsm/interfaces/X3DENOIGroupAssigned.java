/*
 * Adds to the group contract a role getter, an edition-rights method taking a session string, role
 * and int, and security-context methods that may throw MatrixException.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.servlet.http.HttpSession;

import matrix.util.MatrixException;

public interface X3DENOIGroupAssigned extends X3DENOIGroup {
	X3DENOIRole getRole();
	void getUserEditionRights(String session, X3DENOIRole role, int set);
	void unassignSecurityContexts(String securityContextName) throws MatrixException;
	void assignSecurityContext(String securityContextName, HttpSession session) throws MatrixException;
}
