/*
 * Holds the common properties of a stored business object as strings and turns them into a JSON
 * object for the client. get loads the object's selectables, either from a
 * BusinessObjectWithSelect passed in or by opening the object by physical id, picks title, name
 * and description by type family, and hands them to setBusinessObjInformation. That method first
 * copies the plain values through setInformations and then derives the localized type name, icon,
 * thumbnail, owner full name, formatted dates and maturity label, but only for the fields
 * requested. getJson later reads the same fields, so get or setInformations must run before it for
 * the output to hold real values.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ENOCSBusinessObjectAdaptor implements X3DENOIBusinessObject {
    /**
     * Attribute select strings read in get. TitleSelect serves ordinary types, the V_Name,
     * PLM_ExternalID and V_description selects replace title, name and description for types
     * accepted by isIRPCorER, and VUsageSelect feeds the 3DPart icon flag.
     */
    private static final String TitleSelect = DomainObject.getAttributeSelect(
            DomainConstants.ATTRIBUTE_TITLE);
    private static final String VNameSelect = DomainObject.getAttributeSelect(
            ENOCSCommonServices.getSelectString("PLMEntity", "V_Name"));
    private static final String XternalIDSelect = DomainObject.getAttributeSelect(
            ENOCSCommonServices.getSelectString("PLMEntity", "PLM_ExternalID"));
    private static final String VUsageSelect = DomainObject.getAttributeSelect(
            ENOCSCommonServices.getSelectString("PLMEntity", "V_usage"));
    private static final String VDescSelect = DomainObject.getAttributeSelect(
            ENOCSCommonServices.getSelectString("PLMEntity", "V_description"));

    //Properties section
    protected String _name;
    protected String _title;
    /**
     * _id holds the physical id; getId and the physicalid JSON key both return it.
     */
    protected String _id;
    protected String _description;
    /**
     * _type keeps the raw database type, while _typename holds the display name, either built in
     * setBusinessObjInformation or given under the type key.
     */
    protected String _type;
    protected String _typename;
    /**
     * _thumbURL stays null until a thumbnail is set; getJson falls back to _iconType for both a
     * null and an empty value.
     */
    protected String _thumbURL;
    protected String _iconType;
    /**
     * _maturity is the raw current state; _maturityNLS is its localized label, derived from
     * _maturity after setInformations has stored it.
     */
    protected String _maturity;
    protected String _maturityNLS;
    protected String _owner;
    protected String _modified;
    protected String _originated;
    protected String _ownerFullName;
    protected String _version;
    protected String _organization;
    /**
     * _taxonomies is one comma-separated string, which is split into a JSON array only in the full
     * output of getJson.
     */
    protected String _taxonomies;

    //CollabSpace Context
    protected Context _context;

    //LOGGER Section
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSBusinessObjectAdaptor.class);

    /**
     * Starts every property at the empty string except _thumbURL, which is null. Before any
     * setInformations call, getJson therefore meets no null value other than the thumbnail, and it
     * tests the thumbnail for null first.
     */
    public ENOCSBusinessObjectAdaptor(Context context) {
        this._context = context;
        _name = "";
        _title = "";
        _id = "";
        _description = "";
        _type = "";
        _typename = "";
        _thumbURL = null;
        _iconType = "";
        _maturity = "";
        _maturityNLS = "";
        _owner = "";
        _modified = "";
        _originated = "";
        _ownerFullName = "";
        _version = "";
        _organization = "";
        _taxonomies = "";
    }

    /**
     * Shorthand for the full output: with an empty field list getJson adds every property, and the
     * exclude flag then has no effect.
     */
    public JsonObjectBuilder getJson() {
        return getJson(new StringList(), true);
    }

    /**
     * Works in one of two modes. With an empty list it writes every key, including taxonomies.
     * Otherwise it walks a key list, which is fields itself when isExclude is false, or
     * BOS_LISTJSONKEYS minus fields when it is true. For example, fields [owner] with isExclude
     * true writes every listed key except owner, and with false writes only owner. Unknown keys in
     * the walked list are skipped, and taxonomies has no branch in this mode.
     */
    @Override
    public JsonObjectBuilder getJson(StringList fields, boolean isExclude) {
        JsonObjectBuilder bosJsonObjBuilder = Json.createObjectBuilder();
        // Add Properties
        if (fields.isEmpty()) { // if field list is empty, all the json properties are added to the builder.
            // Name, title and description go through echapSpecialCharaters; every other value is
            // written as stored.
            bosJsonObjBuilder.add("name",
                    ENOModelCommonServices.echapSpecialCharaters(_name));
            bosJsonObjBuilder.add("title",
                    ENOModelCommonServices.echapSpecialCharaters(_title));
            bosJsonObjBuilder.add("description",
                    ENOModelCommonServices.echapSpecialCharaters(_description));
            bosJsonObjBuilder.add("physicalid", _id);
            // For Thumbnail, if there is one, it has to be sent. Otherwise, set icon name instead.
            if (_thumbURL != null && !"".equals(_thumbURL)) {
                bosJsonObjBuilder.add("thumbnail", _thumbURL);
            } else {
                bosJsonObjBuilder.add("thumbnail", _iconType);
            }
            // For Business Type related properties
            JsonObjectBuilder typeBuilder = Json.createObjectBuilder();
            typeBuilder.add("name", _typename);
            typeBuilder.add("value", _type);
            bosJsonObjBuilder.add("type", typeBuilder);
            bosJsonObjBuilder.add("icon", _iconType);
            bosJsonObjBuilder.add("owner", _owner);
            bosJsonObjBuilder.add("fullnameowner", _ownerFullName);
            bosJsonObjBuilder.add("modified", _modified);
            bosJsonObjBuilder.add("created", _originated);
            // For maturity related properties
            JsonObjectBuilder maturityBuilder = Json.createObjectBuilder();
            maturityBuilder.add("name", _maturityNLS);
            maturityBuilder.add("value", _maturity);
            bosJsonObjBuilder.add("maturity", maturityBuilder);
            bosJsonObjBuilder.add("version", _version);
            // String.split drops trailing empty pieces but keeps one empty piece for an empty
            // input, so the default empty _taxonomies gives [""] and "a,b" gives ["a","b"].
            String[] taxonomies = _taxonomies.split(",");
            JsonArrayBuilder fArrayBuilder = Json.createArrayBuilder();
            for (String taxonomy : taxonomies) {
                fArrayBuilder.add(taxonomy);
            }
            bosJsonObjBuilder.add("taxonomies", fArrayBuilder.build());
        } else {
            //List of property to add or remove (depends the value of isExclude)
            StringList processList = fields;
            if (isExclude) { // We need to add all the properties except the ones represented by the field list.
                // In exclude mode only keys present in BOS_LISTJSONKEYS can be written; a
                // requested key missing from that list produces nothing.
                processList = new StringList(ENOCSCollabSpaceConstant.BOS_LISTJSONKEYS);
                processList.removeAll(fields);
            }
            for (Iterator iterator = processList.iterator(); iterator.hasNext();) {
                String currentField = (String) iterator.next();
                if ("name".equals(currentField)) {
                    bosJsonObjBuilder.add("name",
                            ENOModelCommonServices.echapSpecialCharaters(_name));
                } else if ("title".equals(currentField)) {
                    bosJsonObjBuilder.add("title",
                            ENOModelCommonServices.echapSpecialCharaters(_title));
                } else if ("description".equals(currentField)) {
                    bosJsonObjBuilder.add("description",
                            ENOModelCommonServices.echapSpecialCharaters(_description));
                } else if ("physicalid".equals(currentField)) {
                    bosJsonObjBuilder.add("physicalid", _id);
                } else if ("thumbnail".equals(currentField)) {
                    if (_thumbURL != null && !"".equals(_thumbURL)) {
                        bosJsonObjBuilder.add("thumbnail", _thumbURL);
                    } else {
                        bosJsonObjBuilder.add("thumbnail", _iconType);
                    }
                } else if ("type".equals(currentField)) {
                    JsonObjectBuilder typeBuilder = Json.createObjectBuilder();
                    typeBuilder.add("name", _typename);
                    typeBuilder.add("value", _type);
                    bosJsonObjBuilder.add("type", typeBuilder);
                } else if ("icon".equals(currentField)) {
                    bosJsonObjBuilder.add("icon", _iconType);
                } else if ("owner".equals(currentField)) {
                    bosJsonObjBuilder.add("owner", _owner);
                } else if ("fullnameowner".equals(currentField)) {
                    bosJsonObjBuilder.add("fullnameowner", _ownerFullName);
                } else if ("modified".equals(currentField)) {
                    bosJsonObjBuilder.add("modified", _modified);
                } else if ("created".equals(currentField)) {
                    bosJsonObjBuilder.add("created", _originated);
                } else if ("maturity".equals(currentField)) {
                    JsonObjectBuilder maturityBuilder = Json.createObjectBuilder();
                    maturityBuilder.add("name", _maturityNLS);
                    maturityBuilder.add("value", _maturity);
                    bosJsonObjBuilder.add("maturity", maturityBuilder);
                } else if ("version".equals(currentField)) {
                    bosJsonObjBuilder.add("version", _version);
                }
            }
        }
        // Return
        return bosJsonObjBuilder;
    }

    /**
     * Copies known keys from the map into the fields, casting each value to String. Fields whose
     * key is absent are left untouched, so repeated calls merge. The type key fills the display
     * name _typename, while realtype fills the raw _type. The maturity key takes the raw state,
     * and the CONTENT_MATURITYNLS key takes its label. Keys it does not know are ignored.
     */
    @Override
    public void setInformations(Map mapInputs) {
        _trace.debug("Set information ENTER");
        Set entryset = mapInputs.entrySet();
        String currentKey = "";
        for (Iterator it = entryset.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            currentKey = (String) entry.getKey();
            if ("name".equals(currentKey)) {
                _name = (String) entry.getValue();
            }
            if ("title".equals(currentKey)) {
                _title = (String) entry.getValue();
            } else if ("description".equals(currentKey)) {
                _description = (String) entry.getValue();
            } else if ("physicalid".equals(currentKey)) {
                _id = (String) entry.getValue();
            } else if ("type".equals(currentKey)) {
                _typename = (String) entry.getValue();
            } else if ("thumbnail".equals(currentKey)) {
                _thumbURL = (String) entry.getValue();
            } else if ("realtype".equals(currentKey)) {
                _type = (String) entry.getValue();
            } else if ("icon".equals(currentKey)) {
                _iconType = (String) entry.getValue();
            } else if ("owner".equals(currentKey)) {
                _owner = (String) entry.getValue();
            } else if ("fullnameowner".equals(currentKey)) {
                _ownerFullName = (String) entry.getValue();
            } else if ("modified".equals(currentKey)) {
                _modified = (String) entry.getValue();
            } else if ("created".equals(currentKey)) {
                _originated = (String) entry.getValue();
            } else if ("maturity".equals(currentKey)) {
                _maturity = (String) entry.getValue();
            } else if (ENOCSCollabSpaceConstant.CONTENT_MATURITYNLS.equals(currentKey)) {
                _maturityNLS = (String) entry.getValue();
            } else if ("version".equals(currentKey)) {
                _version = (String) entry.getValue();
            } else if ("organization".equals(currentKey)) {
                _organization = (String) entry.getValue();
            } else if ("taxonomies".equals(currentKey)) {
                _taxonomies = (String) entry.getValue();
            }

        }
        _trace.debug("Set information EXIT");
    }

    /**
     * Returns this after filling it. It returns null when no raw object is given and physicalid is
     * missing or empty, or when reading the object fails. The inputs it reads are RawObject, a
     * BusinessObjectWithSelect already holding the needed selects; physicalid; MCSurl, passed to
     * the icon and thumbnail lookups; and fields, a String array that limits which derived values
     * are computed.
     */
    @Override
    public X3DENOIJsonObj get(Map mapInputs) {
        BusinessObjectWithSelect busWithSelect = null;
        String bosId = "";
        String mcsUrl = "";
        String[] fields = new String[] {};
        for (Iterator it = mapInputs.keySet().iterator(); it.hasNext();) {
            String currentKey = (String) it.next();
            if ("RawObject".equals(currentKey)) {
                busWithSelect = (BusinessObjectWithSelect) mapInputs.get("RawObject");
            } else if ("physicalid".equals(currentKey)) {
                bosId = (String) mapInputs.get("physicalid");
            } else if ("MCSurl".equals(currentKey)) {
                mcsUrl = (String) mapInputs.get("MCSurl");
            } else if ("fields".equals(currentKey)) {
                fields = (String[]) mapInputs.get("fields");
            }
        }
        // The database is read only when no preselected object is given, so a caller passing
        // RawObject must already have selected every key read below.
        if (busWithSelect == null) {
            if ("".equals(bosId) || bosId.isEmpty()) {
                return null;
            }
            //Construct Select list
            StringList selectList = new StringList();
            // Core selectables plus the five attribute selects; every getSelectData call below
            // reads one of these.
            selectList.add("physicalid");
            selectList.add("id");
            selectList.add("type");
            selectList.add("description");
            selectList.add("name");
            selectList.add("current");
            selectList.add("owner");
            selectList.add("modified");
            selectList.add("originated");
            selectList.add("revision");
            selectList.add("organization");
            selectList.add(TitleSelect);
            selectList.add(VNameSelect);
            selectList.add(XternalIDSelect);
            selectList.add(VDescSelect);
            selectList.add(VUsageSelect);
            //Execute select
            try{
                // Any MatrixException from opening, selecting or closing is logged and becomes a null
                // return instead of propagating.
                BusinessObject bos = new BusinessObject(bosId);
                // open comes before select, and the inner finally closes the object even when
                // select throws.
                bos.open(_context);
                try {
                    busWithSelect = bos.select(_context,selectList);
                } finally {
                    bos.close(_context);
                }
            }catch(MatrixException exc) {
                //error
                _trace.error("Error while getting bus",exc);
                return null;
            }
            //Created the BusinessWithSelect
        }
        //Set Informations
        String bosType = busWithSelect.getSelectData("type");
        String bosTitle = "";
        String bosDescription = "";
        String bosName = "";
        String bosUsage = "";
        // Types accepted by isIRPCorER take the title from V_Name, the description from
        // V_description and the name from PLM_ExternalID. All other types use the Title attribute
        // and the basic description and name.
        if (ENOCSCommonServices.isIRPCorER(_context,bosType)) {
            bosTitle = busWithSelect.getSelectData(VNameSelect);
            bosDescription = busWithSelect.getSelectData(VDescSelect);
            bosName = busWithSelect.getSelectData(XternalIDSelect);
        } else {
            bosTitle = busWithSelect.getSelectData(TitleSelect);
            bosDescription = busWithSelect.getSelectData("description");
            bosName = busWithSelect.getSelectData("name");
        }
        // An empty title falls back to the name; for example, an object with no Title and the name
        // X is shown with the title X.
        if (bosTitle.isEmpty()) {
            bosTitle = bosName;
        }
        //Check Desc
        if (bosDescription == null) {
            bosDescription = "";
        }

        _trace.debug("Description is : " + bosDescription);


        // The map uses setInformations keys, so current is stored as maturity and revision as
        // version. No type entry is added here, because setBusinessObjInformation sets the type
        // fields directly.
        Map mapAttributes = new HashMap();
        mapAttributes.put("name", bosName);
        mapAttributes.put("title", bosTitle);
        mapAttributes.put("description", bosDescription);
        mapAttributes.put("physicalid", busWithSelect.getSelectData("physicalid"));
        mapAttributes.put("maturity", busWithSelect.getSelectData("current"));
        mapAttributes.put("version", busWithSelect.getSelectData("revision"));
        mapAttributes.put("organization", busWithSelect.getSelectData("organization"));
        bosUsage = busWithSelect.getSelectData(VUsageSelect);
        String bosOwner = busWithSelect.getSelectData("owner");
        // is3DPart is true only when V_usage is exactly 3DPart, and it affects only the icon
        // lookup.
        setBusinessObjInformation(mapAttributes, bosType,
                                  bosOwner,busWithSelect.getSelectData("modified"),
                                  busWithSelect.getSelectData("originated"),
                                  "3DPart".equals(bosUsage),
                                  mcsUrl,fields);
        return this;
    }

    /**
     * The default add, edit and remove write only a debug line and report no result, returning an
     * empty id or false.
     */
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

    @Override
    public String getId() {
        return _id;
    }

    /**
     * Returns the raw database type, not the localized display name kept in _typename.
     */
    @Override
    public String getType() {
        return _type;
    }

    @Override
    public String getOwner() {
        return _owner;
    }

    @Override
    public String getMaturity() {
        return _maturity;
    }

    @Override
    public String getOrganization() {
        return _organization;
    }

    //Intern
    private void setBusinessObjInformation(Map mapAttributes,
                                           String bosType, String bosOwner,
                                           String bosModified,
                                           String bosOriginated,
                                           boolean is3DPart,
                                           String mcsUrl,
                                           String[] fields) {
        // An empty fields array sets isGlobal, and every derived value is then computed. Otherwise
        // only the flags for the requested keys are raised. Keys such as name or title need no
        // work here, because setInformations stores them as they are.
        boolean isGlobal = false;
        boolean isNeedType = false;
        boolean isNeedIcon = false;
        boolean isNeedOwner = false;
        boolean isNeedModified = false;
        boolean isNeedOriginated = false;
        boolean isNeedMaturity = false;
        String currentField = null;
        if (fields.length != 0) {

            for (String s:fields){
            	// Entries may come bare or with the businessobj. prefix. The substring starts at
            	// "businessobj".length()+1, which is 12, just past the dot, so businessobj.owner
            	// becomes owner.
            	currentField = s;
                // Strip the "businessobj." prefix of embedded fields
                if (currentField.startsWith("businessobj."))
                    currentField = currentField.substring("businessobj".length()+1);
                // Both owner and fullnameowner raise the owner flag, because both values are
                // filled by one block from the same owner select.
                if (currentField.equals("type")) isNeedType = true;
                else if (currentField.equals("icon")) isNeedIcon = true;
                else if (currentField.equals("owner") || currentField.equals("fullnameowner")) isNeedOwner = true;
                else if (currentField.equals("modified")) isNeedModified = true;
                else if (currentField.equals("created")) isNeedOriginated = true;
                else if (currentField.equals("maturity")) isNeedMaturity = true;
            }

        }else{
            isGlobal = true;
        }
        //First step mandatory
        setInformations(mapAttributes);
        //Extract BOS Maturity / Type
        String typeCompositeName = "";
        // setInformations has already run at this point, which the maturity step below depends on,
        // since getMaturityNLS reads the _maturity value it stored.
        if (isGlobal || isNeedType) {
            //Prepare Type
            typeCompositeName = bosType;
            // The VPLMtyp/ prefix is removed before the resource key is built; for example,
            // VPLMtyp/Foo gives the key emxFramework.Type.Foo.
            typeCompositeName = typeCompositeName.replace("VPLMtyp/","");
            String typeNLSName = "emxFramework.Type."+typeCompositeName;
            String typeName = EnoviaResourceBundle.getProperty(_context,"emxFrameworkStringResource", _context.getLocale(), typeNLSName);
            // If the type key is not found, this will return the type database name
            if (typeName.equals(typeNLSName)) {
                // In that case the name without the prefix is shown, not the full database type.
                typeName = typeCompositeName;
            }
            // The Type
            _typename = typeName;
        }
        // _type is set on every call, whatever the fields, so getType and the type value in JSON
        // are always filled.
        _type = bosType;
        //Icon init and thumbnail
        if (isGlobal || isNeedIcon  ) {
            // Icon and thumbnail are fetched together under the icon flag, both using the subtype
            // from getSubType. A thumbnail entry alone in fields does not raise this flag, so
            // _thumbURL keeps its earlier value and getJson falls back to _iconType when that
            // value is null or empty.
            this._iconType = ENOCSContentServices.getIconByType(_context, mcsUrl, bosType,this.getSubType(),is3DPart);
            this._thumbURL = ENOCSContentServices.getThumbnailByType(_context,mcsUrl, bosType,this.getSubType());
        }

        if (isGlobal || isNeedOwner  ) {
            // Owner and full name are set together from the same owner select value.
            String fullNameOwner = ENOCSContentServices.getOwnerFullName(_context, bosOwner);
            _owner = bosOwner;
            _ownerFullName = fullNameOwner;
        }

        if (isGlobal || isNeedModified) {
            // Dates arrive as raw select values and are stored only in the form returned by
            // formatDate.
            _modified = ENOCSContentServices.formatDate(_context, bosModified);
        }

        if (isGlobal || isNeedOriginated) {
            _originated = ENOCSContentServices.formatDate(_context, bosOriginated);
        }

        if (isGlobal || isNeedMaturity) {
            // The label is built from the raw state stored by setInformations and the language of
            // the context locale.
            _maturityNLS = ENOCSContentServices.getMaturityNLS(_context, _maturity, _context.getLocale().getLanguage());
        }
    }
    //Subtype used for icon and thumbnail lookup; subclasses may override
    protected String getSubType() {
        return "";
    }

}
