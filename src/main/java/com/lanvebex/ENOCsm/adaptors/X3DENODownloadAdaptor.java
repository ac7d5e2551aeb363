/*
 * Base download resource that reports a file location as JSON and answers every REST operation
 * with a stub. The constructor stores the context and starts the location, file count and checkout
 * size empty. Nothing in this class changes these protected fields afterwards, so the getters and
 * getJson only read whatever a subclass stores there. get, add, edit, remove and setInformations
 * only log at debug level and return null, false or nothing.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIDownload;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/** Default Download implementation
  * Returns only the download URL; other REST operations are not implemented
  *
  */
public abstract class X3DENODownloadAdaptor implements X3DENOIDownload {

	protected String _path; // URL
	protected Context _context; // ENO Context
	protected int _fileCount; // Number of Files
	protected long _checkoutSize; // Total file size
	
    /**
     * Static, so one logger named after this class serves every instance and every subclass.
     */
    protected static XLogger _trace = XLoggerFactory.getXLogger(X3DENODownloadAdaptor.class);

    /**
     * X3DENODownloadAdaptor Constructor
     * 
     * Set default variables
     * 
     * @param context ENO Context
     */
    public X3DENODownloadAdaptor(final Context context) {
        _context = context;
        _path = "";
        _fileCount = 0;
        _checkoutSize = 0;
    }

    public JsonObjectBuilder getJson() {
        return getJson(new StringList(), false);
    }

	/**
	 * Both arguments are ignored, and the result always holds the single key url. A null _path
	 * would make add throw NullPointerException, because the jakarta.json builder rejects null
	 * values.
	 */
	public JsonObjectBuilder getJson(final StringList jsonKeys, final boolean isVerbose) {
		final JsonObjectBuilder json = Json.createObjectBuilder();

		json.add("url", _path);

		return json;
	}

	public int getFileCount() {
		return _fileCount;
	}

	public long getCheckoutSize() {
		return _checkoutSize;
	}

    public void setInformations(@SuppressWarnings("rawtypes") final Map infos) {
        _trace.debug("No default implementation for setInfo on Download.");
	}

	public X3DENOIJsonObj get(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for get on Download.");
        // Returning null means no object was found, so callers have to test for it.
        return null;	
	}

	public String add(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for add on Download.");
        return null;
	}

	public boolean edit(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for edit on Download.");
        return false;	
	}

	public boolean remove(@SuppressWarnings("rawtypes") final Map kwargs) throws MatrixException {
		_trace.debug("No default implementation for remove on Download.");
        return false;	
	}
}
