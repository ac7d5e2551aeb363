package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVersion;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Adaptor interface to version in CollabSpaces
 *
 */
public abstract class ENOCSVersionAdaptor implements X3DENOIVersion {

    /** Logger **/
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSVersionAdaptor.class);

    /** title of the version **/
    protected String _title;

    /** ID of 3DExperience object **/
    protected String _id;

    /** file name of the version **/
    protected String _filename;

    /** file description of the version **/
    protected String _filedescription;

    /** masterid of the version **/
    protected String _masterid;

    /** last modification date of the version **/
    protected String _modified;

    /** actions you can do on the version object, true if enabled **/
    protected Map<String, Boolean> _mapActions;

    /** context **/
    protected Context _context;

    /**
     * 
     * @param context object of matrix.db.Context call by the webservice
     */
    public ENOCSVersionAdaptor(Context context) {
        this._context = context;
        this._title = "";
        this._id = "";
        this._filename = "";
        this._filedescription = "";
        this._masterid = "";
        this._modified = "";
        this._mapActions = new HashMap<String, Boolean>();
        // "download" is listed but disabled. Passing "actions" to setInformations replaces the
        // whole map, so this entry disappears unless it is resupplied.
        this._mapActions.put("download", false);
    }

    /**
     * Call to get a JSON ObjectBuilder witch contain the object format for webservices
     * @return JSON ObjectBuilder
     */
    public JsonObjectBuilder getJson() {
        return this.getJson(new StringList(), true);
    }

    /**
     * Call to get a JSON ObjectBuilder witch contain the object format for webservices, all keys are always written
     * @param listKeys a list of Keys to filter the JSON, not used here
     * @param exclude filter mode, not used here
     * @return JSON ObjectBuilder
     */
    public JsonObjectBuilder getJson(StringList listKeys, boolean exclude) {
        // All six fields are always written, and empty strings are written as "". A null field
        // makes add throw NullPointerException, as Jakarta JSON requires non-null values.
        JsonObjectBuilder job = Json.createObjectBuilder();

        job.add("title", this._title);
        job.add("physicalid", this._id);
        job.add("file", this._filename);
        job.add("filedescription", this._filedescription);
        job.add("masterid", this._masterid);
        job.add("modified", this._modified);
        JsonArrayBuilder tab = Json.createArrayBuilder();

        // HashMap order is unspecified, so the order of the actions array is not fixed. Only
        // entries mapped to true appear, and a null value fails when unboxed.
        this._mapActions.forEach((action, active) -> {
            if(active) {
                tab.add(action);
            }
        });

        job.add("actions", tab);

        return job;
    }

    /**
     * Call to set the object with informations passed in parameter
     * @param mapSetter Map containning the field to set
     */
    public void setInformations(Map mapSetter) {

        /** Parcour the map and get the informations */
        Iterator itr = mapSetter.keySet().iterator();
        while(itr.hasNext()) {
            String key = (String)itr.next();
            if("physicalid".equals(key)) {
                this._id = (String)mapSetter.get("physicalid");
            } else if("title".equals(key)) {
                this._title = (String)mapSetter.get("title");
            } else if("file".equals(key)) {
                this._filename = (String)mapSetter.get("file");
            } else if("filedescription".equals(key)) {
                this._filedescription = (String)mapSetter.get("filedescription");
            } else if("masterid".equals(key)) {
                this._masterid = (String)mapSetter.get("masterid");
            } else if("modified".equals(key)) {
                this._modified = (String)mapSetter.get("modified");
            } else if("actions".equals(key)) {
                // The map is used as given, not merged or copied. Its values must be Boolean for
                // getJson to work.
                this._mapActions = (Map)mapSetter.get("actions");
            }
        }
    }

    /**
     * get is not defined by default for Version
     */
    public X3DENOIJsonObj get(Map paramMap) {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for get on Version.");
        // This returns null, unlike add, which returns "".
        return null;
    }

    /**
     * add is not defined by default for Version
     *
     * @throws MatrixException never in the default implementation
     */
    public String add(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for add on Version.");
        // This returns "", while the People and Preview adaptors return null from add.
        return "";
    }

    /**
     * edit is not defined by default for Version
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean edit(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for edit on Version.");
        return false;
    }

    /**
     * remove is not defined by default for Version
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean remove(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for remove on Version.");
        return false;
    }

    /**
     * get the ID of the version
     * @return version object id
     */
    public String getId() {
        return this._id;
    }
}
