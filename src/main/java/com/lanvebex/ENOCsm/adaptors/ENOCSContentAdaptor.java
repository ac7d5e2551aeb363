/*
 * Wraps one business object adaptor together with a set of named action flags and a collabspace
 * name, and serializes them as a JSON object with the keys businessobj, actions, collabspace and
 * id. get fills the wrapper: it records the collabspace, builds the inner object through
 * ENOCSObjectFactory, lets that object read itself from the same input map, and then computes
 * actions only for OCDX collabspaces. setInformations is the other way in, taking a ready inner
 * object, an action map or plain values from a map. getJson passes field filters that carry the
 * businessobj. prefix on to the inner object.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ENOCSContentAdaptor implements X3DENOIContent{
    //Business section
    protected X3DENOIBusinessObject _businessObj;
    /**
     * Maps each action name to an enabled flag; only entries mapped to true appear in the JSON
     * actions array.
     */
    protected Map<String,Boolean> _mapActions;
    protected String _collabspace;
    //Transient Context
    protected Context _context;

    //LOGGER Section
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSContentAdaptor.class);

    /**
     * Starts with no inner object, an empty action map and an empty collabspace. A getJson call
     * before any fill therefore writes no businessobj key, an empty actions array, an empty
     * collabspace and an empty id.
     */
    public ENOCSContentAdaptor(Context context) {
        this._context = context;
        this._businessObj = null;
        this._mapActions = new HashMap<String,Boolean>();
        _collabspace = "";
    }
    /**
     * Full output: the empty list also reaches the inner object, which then writes all of its own
     * keys.
     */
    public JsonObjectBuilder getJson() {
        return getJson(new StringList(), true);
    }
    /**
     * In filtered mode the walked list is fields itself, or CONTENT_LISTJSONKEYS minus fields when
     * isExclude is true. The businessobj key, or any businessobj.x entry, makes the inner object
     * serialize itself. It uses the sub-fields that getEmbedFields extracts from the original
     * fields list, together with the same isExclude flag.
     */
    @Override
    public JsonObjectBuilder getJson(StringList fields, boolean isExclude) {
        JsonObjectBuilder contentJsonObjBuilder = Json.createObjectBuilder();
        // Add Properties
        if (fields.isEmpty()) { // if field list is empty, all the json properties are added to the builder.
            // Construct Business Object object with all properties
            if (_businessObj != null) {
                contentJsonObjBuilder.add("businessobj", _businessObj.getJson(fields, isExclude));
            }
            // Construct Action Array
            JsonArrayBuilder actionsAjsonBuilder = Json.createArrayBuilder();
            for (String key: _mapActions.keySet()) {
                if (_mapActions.get(key)) { // Add Only enabled action
                    actionsAjsonBuilder.add(key);
                }
            }
            contentJsonObjBuilder.add("actions", actionsAjsonBuilder);
            // Add CollabSpace
            contentJsonObjBuilder.add("collabspace", _collabspace);
            // ID
            contentJsonObjBuilder.add("id", getId());
        } else {
            //List of property to add or remove (depends the value of isExclude)
            StringList processList = fields;
            if (isExclude) { // We need to add all the properties except the ones represented by the field list.
                processList = new StringList(ENOCSCollabSpaceConstant.CONTENT_LISTJSONKEYS);
                processList.removeAll(fields);
            }
            for (Iterator iterator = processList.iterator(); iterator.hasNext();) {
                String currentField = (String) iterator.next();
                // In exclude mode an entry such as businessobj.owner matches only itself in
                // removeAll. It therefore does not drop a businessobj key from the walked list,
                // and is instead handed on through getEmbedFields.
                if ("businessobj".equals(currentField) || currentField.startsWith("businessobj.")) {
                    if (_businessObj != null) {
                        //Retrieve object subFields
                        StringList embedFields = ENOCSCommonServices.getEmbedFields(fields, "businessobj");
                        contentJsonObjBuilder.add("businessobj",_businessObj.getJson(embedFields, isExclude));
                    }
                }  else if ("actions".equals(currentField)) {
                    // Construct Action Array
                    JsonArrayBuilder actionsAjsonBuilder = Json.createArrayBuilder();
                    for (String key: _mapActions.keySet()) {
                        if (_mapActions.get(key)) // Add Only enabled action
                        {
                            actionsAjsonBuilder.add(key);
                        }
                    }
                    contentJsonObjBuilder.add("actions", actionsAjsonBuilder);
                } else if ("collabspace".equals(currentField)) {
                    // Add CollabSpace
                    contentJsonObjBuilder.add("collabspace", _collabspace);
                } else if ("id".equals(currentField)) {
                    // ID
                    contentJsonObjBuilder.add("id", getId());
                }
            }
        }

        // Return
        return contentJsonObjBuilder;
    }
    /**
     * A given actions map is stored as the field itself, replacing the old one. Without a
     * businessobj entry, the same map goes to the factory on the first call and to the existing
     * inner object's setInformations on later calls. One map can therefore mix content keys and
     * business object keys.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setInformations(Map mapInputs) {
        if (mapInputs.containsKey("actions")) {
            this._mapActions = (Map<String, Boolean>) mapInputs.get("actions");
        }

        if (mapInputs.containsKey("businessobj")) {
            //Use given instance
            this._businessObj = (X3DENOIBusinessObject) mapInputs.get("businessobj");
        } else {
            //Use Factory
            if (_businessObj == null) {
                //Create instance
                this._businessObj = ENOCSObjectFactory.createBusinessObject(_context, mapInputs);
            } else {
                //Update existing instance
                this._businessObj.setInformations(mapInputs);
            }
        }

        if (mapInputs.containsKey("collabspace")) {
            //Add
            this._collabspace = (String) mapInputs.get("collabspace");
        }
    }
    /**
     * Reads role, fields and collabspace from the map, but the given role is overwritten whenever
     * actions are computed. Otherwise the map is passed whole to the factory and to the inner get,
     * which reads its own keys, such as physicalid and fields.
     */
    @SuppressWarnings("unchecked")
    public X3DENOIJsonObj get(Map mapInputs) {
        X3DENOIRole currentENORole = null;
        String[] fields = new String[] {}; //Default
        for (Iterator it = mapInputs.keySet().iterator(); it.hasNext();) {
            String currentKey = (String) it.next();
            if ("role".equals(currentKey)) {
                currentENORole = (X3DENOIRole) mapInputs.get("role");
            } else if ("fields".equals(currentKey)) {
                fields = (String[]) mapInputs.get("fields");
            } else if ("collabspace".equals(currentKey)) {
                _collabspace = (String) mapInputs.get("collabspace");
            }
        }

        //Use Factory
        _businessObj = ENOCSObjectFactory.createBusinessObject(_context, mapInputs);
        _businessObj.get(mapInputs);

        //Compute actions for OCDX collabspaces, only when actions are requested.
        boolean isOcdxCollabspace = ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace);
        String stringFields = Arrays.toString(fields);
        // The test runs on the printed array, for example [id, actions]. An empty fields array, or
        // any entry whose text contains actions, therefore triggers the role and admin lookups.
        if (isOcdxCollabspace && (fields.length == 0 || stringFields.contains("actions"))) {
            String userName = _context.getUser();
            // The organization comes from the inner object, so the inner get must run before this
            // line.
            String orgName = _businessObj.getOrganization();
            currentENORole = ENOCSCommonServices.getRoleOfUser(_context,userName, _collabspace, orgName, false);
            boolean isAdmin = ENOCSCommonServices.isUserAdmin(_context, userName);
            getActions(userName, currentENORole, isAdmin);
        }
        return this;
    }

    public String add(Map mapInputs) throws MatrixException {
        _trace.debug("No default implementation for add on Content.");
        return "";
    }

    public boolean edit(Map mapInputs) throws MatrixException {
        _trace.debug("No default implementation for edit on Content.");
        return false;
    }

    public boolean remove(Map mapInputs) throws MatrixException {
        _trace.debug("No default implementation for remove on Content.");
        return false;
    }

    /**
     * The content id is the inner object's id, or empty when no inner object is set.
     */
    public String getId() {
        if (_businessObj != null)
            return _businessObj.getId();
        else return "";
    }
    /**
     * The default rule sets all five actions to false and replaces any map set earlier, so the
     * JSON actions array is empty unless a subclass overrides this method. The arguments are not
     * read here.
     */
    @Override
    public Map getActions(String userName, X3DENOIRole role, boolean isAdmin) {
        this._mapActions = new  HashMap();
        _mapActions.put("edit", false);
        _mapActions.put("delete", false);
        _mapActions.put("download", false);
        _mapActions.put("update", false);
        _mapActions.put("move", false);
        return _mapActions;
    }

}
