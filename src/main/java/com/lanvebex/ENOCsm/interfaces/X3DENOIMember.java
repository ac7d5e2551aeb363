/*
 * A REST resource for a member, linking a person to a role and managing the member's security
 * contexts. getPeople and getRole give the two sides of that link. The assign and unassign methods
 * act on the database and may throw MatrixException.
 */
package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpSession;

import java.util.Map;

import matrix.util.MatrixException;

/**
  * Description of X3DENOIMember INTERFACE
	* Interface to define an Member
  * 
  */
public interface X3DENOIMember extends X3DENOIRest {

	public JsonObjectBuilder getJson();

	public void setInformations( final Map infos);

	public X3DENOIJsonObj get( final Map kwargs) throws MatrixException;

	public String add( final Map kwargs) throws MatrixException;

	public boolean edit( final Map kwargs) throws MatrixException;

	public boolean remove( final Map kwargs) throws MatrixException;

	public X3DENOIPeople getPeople();

	public X3DENOIRole getRole();

	/**
	 * Returns nothing, so any result has to come through the object's own state.
	 */
	public void getUserEditionRights( String userAction, X3DENOIRole userRole, int userCurrentRoleNumber, boolean isRestrictedRole );

	/**
	 * Takes a single id, unlike the singular form, which names the login, role and organization of
	 * one context.
	 */
	public void unassignSecurityContexts( final String seamilessId ) throws MatrixException;

	public void unassignSecurityContext( final String userLogin, final String role, final String organization ) throws MatrixException;

	/**
	 * Takes the HTTP session in addition to the login and role.
	 */
	public void assignSecurityContext( final String userLogin, final HttpSession session, final String role ) throws MatrixException;

}
