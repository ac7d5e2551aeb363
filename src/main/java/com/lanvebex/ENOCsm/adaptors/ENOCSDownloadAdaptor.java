/*
 * Abstract base for download adaptors that fulfils the ENOICSDownload contract with defaults.
 * getJson reports the stored path under the "url" key. Every other operation only logs a debug
 * message and returns null or false, so subclasses override the ones they support and set the
 * protected path and context fields they rely on.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.ENOICSDownload;
import com.lanvebex.ENOCsm.interfaces.ENOICSJsonObj;
import com.lanvebex.ENOCsm.services.Trace;
import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

// Adaptor class from CS download to ENO REST Interface
// It is a wrapper around a REST-API output to pass arguments expected by ENO REST Service
public abstract class ENOCSDownloadAdaptor implements ENOICSDownload {
	   
	// Shared state
    protected String _path;
    protected Context _context;
    /**
     * Static, so one Trace instance is shared by every adaptor.
     */
    protected static final Trace _trace = new Trace();
        
    // Constructor
    public ENOCSDownloadAdaptor(Context iContext) {
    	super();
    	_context=iContext;
        // Until a subclass assigns the path, getJson yields a "url" entry holding the empty
        // string.
        _path="";
    }
    
	@Override
	public JSONObject getJson(){
		JSONObject res = new JSONObject();
		try{
			// If put throws, the catch leaves res without the key and it is still returned.
			res.put("url",_path);
		}
		catch(MatrixException e){
			
		}
		return res;
	}

	@Override
	public void setInformations(Map iCriteria) {
		_trace.debug("No default implementation for setInfo on Download.");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ENOICSJsonObj get(Map iObject) {
		_trace.debug("No default implementation for get on Download.");
		// Callers get null from a subclass that does not override get.
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String add(Map iFilter) throws MatrixException {
		_trace.debug("No default implementation for add on Download.");
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean edit(Map iFilter) throws MatrixException {
		_trace.debug("No default implementation for edit on Download.");
		return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean remove(Map iFilter) throws MatrixException {
		_trace.debug("No default implementation for remove on Download.");
		return false;
	}
	
}
