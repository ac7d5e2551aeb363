package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.util.Helper;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * adaptor interface to People object
 *
 */
public abstract class ENOCSPeopleAdaptor implements X3DENOIPeople {

    /** Logger **/
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSPeopleAdaptor.class);

    /** ID of ENOperson **/
    protected String _physicalid;

    /** login of ENOPerson **/
    protected String _id;

    /** name of ENOPerson **/
    private String _fullname;

    /** firstname **/
    private String _firstname;

    /** lastname **/
    private String _lastname;

    /** email **/
    protected String _email;

    /** url Pictureof ENOPerson **/
    private String _pictureurl;

    /** will enable button to create CS **/
    protected boolean _createRight = false;

    /** employment status **/
    private String _employment;

    /** context **/
    protected Context _context;

    /**
     * 
     * @param context object of matrix.db.Context call by the webservice
     */
    public ENOCSPeopleAdaptor(Context context) {
        this._context = context;
        this._physicalid = "";
        this._id = "";
        this._fullname = "";
        this._firstname = "";
        this._lastname = "";
        this._email = "";
        // This path is relative. get prefixes it with MCSurl unless getPicture replaces it with a
        // swym address.
        this._pictureurl = "/webapps/W3DSpace/assets/img/Default_People.png";
        this._createRight = false;
        // for now, can only be employee.
        this._employment = "employee";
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
        JsonObjectBuilder job = Json.createObjectBuilder();

        // An empty key list writes all seven keys. Email and the physical id are never written by
        // this method.
        if(listKeys.isEmpty()) {
            job.add("login", this._id);
            job.add("name", this._fullname);
            job.add("fname", this._firstname);
            job.add("lname", this._lastname);
            job.add("picture", this._pictureurl);
            job.add("createcs", this._createRight);
            job.add("employment", this._employment);

        } else {
            // In include mode the caller's list is only read. removeAll runs only on the copy made
            // for exclude mode.
            StringList subList = listKeys;
            // Exclude mode starts from the full key list and drops the listed keys. Keys not
            // handled below are skipped silently.
            if(exclude) {
                subList = new StringList(ENOCSCollabSpaceConstant.PEOPLE_LISTJSONKEYS);
                subList.removeAll(listKeys);
            }

            Iterator itr = subList.iterator();
            while(itr.hasNext()) {
                String key = (String)itr.next();
                if("login".equals(key)) {
                    job.add("login", this._id);
                } else if("name".equals(key)) {
                    job.add("name", this._fullname);
                } else if("fname".equals(key)) {
                    job.add("fname", this._firstname);
                } else if("lname".equals(key)) {
                    job.add("lname", this._lastname);
                } else if("picture".equals(key)) {
                    job.add("picture", this._pictureurl);
                } else if("createcs".equals(key)) {
                    job.add("createcs", this._createRight);
                } else if("employment".equals(key)) {
                    job.add("employment", this._employment);
                }
            }
        }

        return job;
    }

    /**
     * Call to set the object with informations passed in parameter
     * @param mapSetter Map containning the field to set
     */
    public void setInformations(Map mapSetter) {
        /** Parcour the map and get the informations */
        Iterator itr = mapSetter.keySet().iterator();
        // Keys not listed here are ignored, so createcs and employment cannot be set this way.
        // Each value must be a String or the cast fails.
        while(itr.hasNext()) {
            String key = (String)itr.next();
            if("login".equals(key)) {
                this._id = (String)mapSetter.get("login");
            } else if("id".equals(key)) {
                this._physicalid = (String)mapSetter.get("id");
            } else if("name".equals(key)) {
                this._fullname = (String)mapSetter.get("name");
            } else if("fname".equals(key)) {
                this._firstname = (String)mapSetter.get("fname");
            } else if("lname".equals(key)) {
                this._lastname = (String)mapSetter.get("lname");
            } else if("email".equals(key)) {
                this._email = (String)mapSetter.get("email");
            } else if("picture".equals(key)) {
                this._pictureurl = (String)mapSetter.get("picture");
            }
        }
    }

    /**
     * Get the object Specifically by default
     * @param mapInputs Map containing input parameters
     */
    public X3DENOIJsonObj get(Map mapInputs) {
        String sFields = "";
        String mcsURL = "";
        // if parameters contain the people object requested, Set them
        Iterator itr = mapInputs.keySet().iterator();
        while(itr.hasNext()) {
            String key = (String)itr.next();
            if("login".equals(key)) {
                this._id = (String)mapInputs.get("login");
            } else if("fields".equals(key)) {
                sFields = (String)mapInputs.get("fields");
            } else if("MCSurl".equals(key)) {
                mcsURL = (String)mapInputs.get("MCSurl");
            }
        }

        // Check if informations is here
        if(this._id.isEmpty() || "".equals(this._id)) {
            // There is no login in the inputs and none was set before, so null is returned and
            // nothing is fetched.
            return null;
        }
        // The login "creator" is returned as is, with no lookup and no MCSurl prefix on the
        // picture.
        if("creator".equals(this._id)) {
            return this;
        }

        // The prefix is applied before fetching. If getPicture later finds a swym address, it
        // replaces this whole value. For example, MCSurl "B" gives
        // "B/webapps/W3DSpace/assets/img/Default_People.png".
        this._pictureurl = mcsURL + this._pictureurl;

        // if the param was not found, take all fields
        if(sFields.isEmpty() || sFields.equals("")) {
            this.getBasics();
            this.getPicture();
        } else {
            boolean getBasics = false;
            boolean getPic = false;
            // Matching uses substrings. Any field containing "name" or "email" (including "fname"
            // and "lname") triggers getBasics. A field counts toward the picture only when it
            // contains neither of those. "login" triggers nothing.
            String[] arrFields = sFields.split(",");
            for(String field : arrFields) {
                if(field.contains("name") || field.contains("email")) {
                    getBasics = true;
                } else if(field.contains("picture")) {
                    getPic = true;
                }
            }
            if(getBasics) {
                this.getBasics();
            }
            if(getPic) {
                this.getPicture();
            }
        }
        return this;
    }

    /**
     * Add is currently not defined for people
     *
     * @throws MatrixException never in the default implementation
     */
    public String add(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for add on People.");
        return null;
    }

    /**
     * Edit is currently not defined for people
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean edit(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for edit on People.");
        return false;
    }

    /**
     * Remove is currently not defined for People
     *
     * @throws MatrixException never in the default implementation
     */
    public boolean remove(Map paramMap) throws MatrixException {
        /* nothing to do in the default classe */
        _trace.debug("No default implementation for remove on People.");
        // This returns true, while add and edit return null and false.
        return true;
    }

    /**
     * Get the login of people
     * @return login of the persona
     */
    public String getLogin() {
        return this._id;
    }

    /**
     * Get the name of people
     * @return name of the persona
     */
    public String getName() {
        return this._fullname;
    }

    /**
     * Get the email of people
     * @return email of the persona
     */
    public String getEmail() {
        return this._email;
    }

    /********************************************************
     *                   private methods
     */

    /**
     * Method that get basic people informations such as the email, firstname and lastname
     * After getting it, set up the fullname of the people
     */
    private void getBasics() {
        // The full name starts as the login, so a failed lookup still leaves a display name.
        String sattr = "physicalid";
        this._fullname = this._id;
        this._firstname = "";
        this._lastname = "";
        this._email = "";

        try {
            Person sitePerson = Person.getPerson(this._context, this._id);
            // Adding here attributes that you want to get.
            StringList sListAttributes = new StringList(3);
            sListAttributes.add(sattr);
            sListAttributes.add(Person.ATTRIBUTE_LAST_NAME);
            sListAttributes.add(Person.ATTRIBUTE_FIRST_NAME);
            sListAttributes.add(Person.ATTRIBUTE_EMAIL_ADDRESS);

            AttributeList listAtts = sitePerson.getAttributes(this._context, sListAttributes);
            // Values are applied only when exactly three attributes come back. Otherwise the full
            // name stays the login and the names and email stay empty.
            if(listAtts.size() == 3) {
                for(Object objAtt : listAtts) {
                    String sName = ((Attribute)objAtt).getName();
                    if(sattr.equals(sName)) {
                        this._physicalid = ((Attribute)objAtt).getValue();
                    }

                    if(sName.equals(Person.ATTRIBUTE_FIRST_NAME)) {
                        this._firstname = ((Attribute)objAtt).getValue();
                    } else if(sName.equals(Person.ATTRIBUTE_LAST_NAME)) {
                        this._lastname = ((Attribute)objAtt).getValue();
                    } else if(sName.equals(Person.ATTRIBUTE_EMAIL_ADDRESS)) {
                        this._email = ((Attribute)objAtt).getValue();
                    }
                }
                // When both names are empty this gives " ", which the check below turns back into
                // the login.
                this._fullname = this._firstname + " " + this._lastname;
            }
        } catch(FrameworkException e) {
            String sError = "Get People Error : " + e.getMessage();
            _trace.error(sError, e);
        } catch(MatrixException e) {
            String sError = "Get People Error : " + e.getMessage();
            _trace.error(sError, e);
        }
        if("".equals(this._fullname) || " ".equals(this._fullname)) {
            this._fullname = this._id;
        }
    }

    /**
     * Method that allow to get the picture of the people: keeps the default picture, or sets the url
     * to delivery the picture if the swym service url is found
     */
    private void getPicture() {
        String tenant = this._context.getTenant().toLowerCase();
        String picourl = "";
        try {
            picourl = Helper.getServiceUrl(this._context, tenant, "swym");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // If the lookup fails or returns empty, the picture stays as it was, normally the
        // MCSurl-prefixed default.
        if(null != picourl && !"".equals(picourl) && !picourl.isEmpty()) {
            // A trailing slash is ensured so both "api/..." paths below join correctly.
            if(!picourl.endsWith("/")) {
                picourl += "/";
            }

            // For a swym address "S/" and login "u" this gives
            // "S/api/passport/login?redirect=S/api/user/getpicture/login/u/format/normal".
            this._pictureurl = picourl + "api/passport/login?redirect=" + picourl + "api/user/getpicture/login/" + this._id
                    + "/format/normal";
        }
    }
}
