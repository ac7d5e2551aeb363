package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSContentAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * <p>
 * ENOCSXDesignContent (content adaptor for XDesign objects)<br>
 * All actions are disabled for this content.<br>
 * </p>
 */
 class ENOCSXDesignContent extends ENOCSContentAdaptor
{
	/**
	 * CONSTRUCTOR
	 * @param context matrix context
	 */
	public ENOCSXDesignContent(Context context) {
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see com.lanvebex.ENOCsm.adaptors.ENOCSContentAdaptor#getActions(java.lang.String, X3DENOIRole _role, boolean _isFromGlobalSearch)
	 */
	@Override
	public Map getActions(String _objectID, X3DENOIRole _role, boolean _isFromGlobalSearch) {
		_trace.debug("GetActions on XDesign Content");
		// A fresh map replaces any earlier one on each call. All four actions are false whatever
		// the object, role or search flag.
		_mapActions = new HashMap<>();
		_mapActions.put("edit", false);
		_mapActions.put("download", false);
		_mapActions.put("update", false);
		_mapActions.put("move", false);
		
		
		return _mapActions;
	}
}
