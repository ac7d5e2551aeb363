/*
 * Resolves a person, group or object ID to one DomainObject and then answers select queries
 * against it. The lookup methods share one field: once any of them has stored an object, every
 * later lookup returns this same instance without looking at its argument. The getInfo methods
 * delegate to that object, so a lookup must have succeeded before they are called.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.ENOCSUserSynchronization;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUserBO;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class X3DENOUserBO implements X3DENOIUserBO {
	/**
	 * Set only by _getFromID and never cleared, so the first object resolved stays bound to this
	 * instance.
	 */
	private DomainObject _object = null;

	private static XLogger _log = XLoggerFactory.getXLogger( X3DENOUserBO.class);
	
	public Map getInfo(Context ctx, StringList lSelect) throws MatrixException {
		return _object.getInfo(ctx, lSelect);
	}
	@Override
	public String getInfo(Context ctx, String lSelect) throws MatrixException {
		return _object.getInfo(ctx, lSelect);
	}
	@Override
	public StringList getInfoList(Context ctx, String lSelect) throws MatrixException {
		return _object.getInfoList(ctx, lSelect);
	}
	
	/**
	 * The objectId is ignored when an object is already bound, even if it names a different
	 * object.
	 */
	public X3DENOIUserBO getFromID(Context ctx, String objectId) throws MatrixException {
		if ( null != _object)
			return this;
		return _getFromID( ctx, objectId);
	}

	/**
	 * A null ID returns null and leaves the field unset. Constructor failures are rethrown as
	 * MatrixException, and the object is opened and closed against the context before this is
	 * returned.
	 */
	private X3DENOIUserBO _getFromID(Context ctx, String objectId) throws MatrixException {
		_log.debug( "_getFromID : {}", objectId);
		if ( null == objectId)
			return null;
		try {
			_object = new DomainObject(objectId);
		}catch( Exception e) {
			throw new MatrixException(e);
		}
		_object.open(ctx);
		_object.close(ctx);
		return this;
	}

	public X3DENOIUserBO getPerson(Context ctx, String userName) throws MatrixException {
		_log.debug( "getPerson : {}", userName);
		if ( null != _object)
			return this;
		if ( null == userName)
			return null;
		// The user name is turned into a Person object ID by PersonUtil, and that ID is then bound
		// like any other.
		return _getFromID(ctx, PersonUtil.getPersonObjectID(ctx, userName));
	}

	public X3DENOIUserBO getGroup(Context ctx, String groupName) throws MatrixException {
		_log.debug( "getGroup : {}", groupName);
		if ( null != _object)
			return this;
		if ( null == groupName)
			return null;
		
		// The group is looked up by name through GroupProxy, and its ID is bound like any other.
		return _getFromID(ctx, GroupProxy.getGroup(ctx, groupName).getId(ctx));
	}

	public X3DENOIUserBO synchroNewPendingUser(Context ctx, String userName) throws MatrixException {
		// createPendingUser always runs; its returned ID is bound only if no object is bound yet,
		// otherwise this is returned unchanged.
		return getFromID(ctx, ENOCSUserSynchronization.createPendingUser( ctx, userName));
	}

}
