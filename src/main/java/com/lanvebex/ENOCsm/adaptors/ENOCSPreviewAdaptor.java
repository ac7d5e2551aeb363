package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Adaptor interface to picture of object
 *
 */
public abstract class ENOCSPreviewAdaptor implements X3DENOIPreview {

    /** Logger **/
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSPreviewAdaptor.class);

    /** ID of 3DExp element **/
    protected String _id;

    /** url of preview **/
    protected String _path;

    /** context **/
    protected Context _context;

    /**
     * 
     * @param context object of matrix.db.Context call by the webservice
     */
    public ENOCSPreviewAdaptor(Context context) {
        this._context = context;
        this._id = "";
        this._path = "";
    }

    /**
     * Call to get a JSON ObjectBuilder witch contain the object format for webservices
     * @return JSON ObjectBuilder
     */
    public JsonObjectBuilder getJson() {
        return this.getJson(new StringList(), true);
    }

    @Override
    public JsonObjectBuilder getJson(StringList listKeys, boolean exclude) {
        // Without an id the result is null rather than an empty object, and the no-argument
        // getJson returns null too. The filter parameters are ignored.
        if("".equals(this._id)) {
            return null;
        }

        JsonObjectBuilder job = Json.createObjectBuilder();

        ENOCSCommonServices.addToJsonOrNull(job, "id", this._id);
        ENOCSCommonServices.addToJsonOrNull(job, "thumbnail", this._path);

        return job;
    }

    /**
     * Call to set the object with informations passed in parameter
     * @param mapSetter Map containning the field to set
     */
    public void setInformations(Map mapSetter) {
        /** Parcour the map and get the informations */
        if(mapSetter.containsKey("physicalid")) {
            this._id = (String)mapSetter.get("physicalid");
        }

        // A missing key keeps the previous value, so setting only physicalid leaves the old
        // thumbnail in place.
        if(mapSetter.containsKey("thumbnail")) {
            this._path = (String)mapSetter.get("thumbnail");
        }
    }

    /**
     * Get the object Specifically by default
     * @param mapInputs Map containing input parameters
     */
    public X3DENOIJsonObj get(Map mapInputs) {
        if(mapInputs.containsKey("physicalid")) {
            this._id = (String)mapInputs.get("physicalid");
        }

        // Without an id nothing is looked up, and _path keeps whatever it held before.
        if("".equals(this._id)) {
            return this;
        }

        String mcsURL = "";
        if(mapInputs.containsKey("MCSurl")) {
            mcsURL = (String)mapInputs.get("MCSurl");
        }

        // The thumbnail depends only on the object's type, so objects of the same type get the
        // same path.
        String sType = ENOModelCommonServices.getTypeFromID(this._context, this._id);

        this._path = ENOCSContentServices.getThumbnailByType(this._context, mcsURL, sType, "");

        return this;
    }

    /**
     * add is not defined by default for Preview
     *
     * @throws MatrixException never in the default implementation
     */
    public String add(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for add on Preview.");
        return null;
    }

    /**
     * edit is not defined by default for Preview
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean edit(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for edit on Preview.");
        return false;
    }

    /**
     * remove is not defined by default for Preview
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean remove(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for remove on Preview.");
        // This returns false, while the People adaptor's remove returns true.
        return false;
    }

    /**
     * get the path of the preview
     * @return string of the path;
     */
    public String getPath() {
        return this._path;
    }
}
