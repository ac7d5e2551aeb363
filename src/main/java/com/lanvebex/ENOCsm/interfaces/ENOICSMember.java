/*
 * Declares a contract that extends ENOICSRest, keeping the Map-driven operations unchanged. It
 * adds accessors returning an ENOICSPeople and an ENOICSRole, and three methods keyed by a
 * collabspace id String.
 */
package com.lanvebex.ENOCsm.interfaces;

import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.util.MatrixException;

public abstract interface ENOICSMember extends ENOICSRest{

	public abstract JSONObject getJson();

	public abstract void setInformations(Map param);

	public abstract ENOICSJsonObj get(Map param);

	public abstract String add(Map param) throws MatrixException;

	public abstract boolean edit(Map param) throws MatrixException;

	public abstract boolean remove(Map param) throws MatrixException;

	public abstract ENOICSPeople getPeople();

	public abstract ENOICSRole getRole();

	/**
	 * Declared void, so any outcome can only come back through the implementing object's own
	 * state, not a return value.
	 */
	public abstract void getUserEditionRights(String collabspaceId, ENOICSRole roleLoggedIn, int httpStatus);

	/**
	 * listScIds is a single String rather than a collection, so its format is set by the
	 * implementation; failures surface as MatrixException.
	 */
	public abstract void unassignSecurityContexts(String collabspaceId, String listScIds) throws MatrixException;

	public abstract void assignSecurityContext(String collabspaceId, String listScIds) throws MatrixException;
}
