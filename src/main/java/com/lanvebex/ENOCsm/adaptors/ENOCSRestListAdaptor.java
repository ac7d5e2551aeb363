/*
 * Base for list-style REST resources: it keeps the database context given at construction and one
 * shared Trace, and gives setInformations, get, add, edit and remove fallbacks that only log a
 * debug message and return null, false or nothing. Subclasses override just the operations they
 * support and must supply getJson.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.ENOICSJsonObj;
import com.lanvebex.ENOCsm.interfaces.ENOICSRest;
import com.lanvebex.ENOCsm.services.Trace;
import com.matrixone.json.JSONObject;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Implement a abstract REST list
 */
public abstract class ENOCSRestListAdaptor implements ENOICSRest
{
    /**
     * Stored exactly as passed to the constructor, with no null check, for subclasses to use.
     */
    protected Context            _context;

    /**
     * Static, so every instance of every subclass logs through this one Trace.
     */
    protected final static Trace _trace = new Trace();

    /**
     * Constructor
     *
     * @param context
     *            : matrix.db.Context
     */
    public ENOCSRestListAdaptor(Context context)
    {
        _context = context;
    }

    /**
     * @see com.lanvebex.ENOCsm.interfaces.ENOICSJsonObj#setInformations(java.util.Map)
     */
    @Override
    public void setInformations (Map data)
    {
        _trace.debug("No default implementation for setInfo on List.");
    }

    /**
     * @see ENOICSJsonObj#get(java.util.Map)
     */
    @Override
    public ENOICSJsonObj get(Map data)
    {
        _trace.debug("No default implementation for get on List.");
        // Callers must handle null when a subclass does not override get.
        return null;
    }

    /**
     * @see com.lanvebex.ENOCsm.interfaces.ENOICSRest#add(java.util.Map)
     */
    @Override
    public String add(Map data) throws MatrixException
    {
        _trace.debug("No default implementation for add on List.");
        // Null stands in for a result when add is not overridden.
        return null;
    }

    /**
     * @see com.lanvebex.ENOCsm.interfaces.ENOICSRest#edit(java.util.Map)
     */
    @Override
    public boolean edit(Map data) throws MatrixException
    {
        _trace.debug("No default implementation for edit on List.");
        // False reports the edit as not done unless a subclass overrides it.
        return false;
    }

    /**
     * @see com.lanvebex.ENOCsm.interfaces.ENOICSRest#remove(java.util.Map)
     */
    @Override
    public boolean remove(Map data) throws MatrixException
    {
        _trace.debug("No default implementation for remove on List.");
        // False likewise reports nothing removed by default.
        return false;
    }

    /**
     * @see com.lanvebex.ENOCsm.interfaces.ENOICSJsonObj#getJson()
     */
    @Override
    abstract public JSONObject getJson();
}
