package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRest;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/** Description of X3DENORestListAdaptor (List default)
  * This is the DEFAULT List implementation
  * Its REST operations are not implemented and only log a debug message
  * For the List to work, you have to implement another adaptor (inheriting from this one)
  * that provides getJson(...) and the operations it needs
  * 
  *
  */
public abstract class X3DENORestListAdaptor implements X3DENOIRest {

	/**
	 * Stored as given; the constructor does not check it for null.
	 */
	protected Context _context;
	
    protected static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestListAdaptor.class);

    /**
     * X3DENORestListAdaptor Constructor
     * 
     * Set default variables
     * 
     * @param context ENO Context
     */
    public X3DENORestListAdaptor(final Context context) {
        _context = context;
    }

    /**
     * Only logs at debug level; no state is changed.
     */
    public void setInformations(@SuppressWarnings("rawtypes") final Map infos) {
        _trace.debug("No default implementation for setInfo on List.");
	}

	/**
	 * Logs and returns null, as add does; edit and remove log and return false. An unsupported
	 * operation therefore gives an empty result rather than an exception.
	 */
	public X3DENOIJsonObj get(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for get on List.");
        return null;	
	}

	public String add(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for add on List.");
        return null;
	}

	public boolean edit(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for edit on List.");
        return false;	
	}

	public boolean remove(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for remove on List.");
        return false;	
	}


    /**
     * Delegates with an empty key list and non-verbose mode to the abstract overload, which each
     * subclass must supply.
     */
    public JsonObjectBuilder getJson() {
        return getJson(new StringList(), false);
    }

    public abstract JsonObjectBuilder getJson(final StringList jsonKeys, final boolean isVerbose);
}
