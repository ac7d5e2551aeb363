package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSFamily;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXFamily;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.implement.ENOCSSecurityContext;
import com.lanvebex.ENOCsm.implement.ENOCSVisibility;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.ENOCsm.interfaces.X3DENOIFamily;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.interfaces.X3DENOISecurityContext;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVisibility;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.ENOCSConfServices;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSNotificationServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.common.util.ImageManagerImageInfo;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.poscollaborativespace.DeploymentType;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class is the adaptor of a collabspace used to retrieve information about the collabspace and to do
 * the operation on this collabspace
 *
 */
public abstract class ENOCSCollaborativeSpaceAdaptor implements X3DENOICollaborativeSpace
{

    /**
     * A path relative to the MCS URL; the server methods prefix it with the URL passed in, while
     * the constructor stores it unprefixed.
     */
    private static final String DEFAULTTHUMB="/webapps/W3DDrive/assets/Collab_Space_Thumbnail.png";
    /** Name of the collab space object */
    private String _name;
    /** Title of the collab space object */
    private String _title;
    /** Description of the collab space object */
    private String _description;
    /** Thumbnail URL of the collab space object */
    private String _thumbnail;
    /** Solution of the collab space object */
    private String _solution;
    /** List of all possible security context of the current user from the collab space object */
    private List<X3DENOISecurityContext> _listUserSecCtx;
    /** Boolean to know if we want the context in short form */
    private boolean _isSecCtxEmbed;

    /** Boolean to now if the current user can edit properties of the collab space object */
    private Map<String,Boolean> _editable;
    
    /** Boolean to now if the current user can upload content to the collab space object */
    private boolean _uploadright;
    
    /** Boolean to now if the current user can add members to the collab space object (Full right) */
    private boolean _addmembers;
    
    /** Boolean to now if the current user can add members to the collab space object (restricted right) */
    private boolean _addmembersrestricted;
    
    /** Boolean to now if the current user can delete the collab space object */
    private boolean _deleteright;
    
    /** Object people who owns the collab space object */
    private X3DENOIPeople _owner;

    /** Object containing the visibility of the collab space object */
    private X3DENOIVisibility _visibility;
    /** Object containing the family of the collab space object */
    private X3DENOIFamily _family;

    /** Creation date of the collab space object */
    private String _creationdate;
    /** Modified date of the collab space object */
    private String _modified;

    /** context of the user requesting this object */
    protected Context _context;

    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSCollaborativeSpaceAdaptor.class);

    /**
     * Constructor of the collab space object
     * @param context the context of the user using this collaborative space
     */
    public ENOCSCollaborativeSpaceAdaptor(Context context)
    {
        _context = context;
        _name = "";
        _title = "";
        _description = "";
        _thumbnail = DEFAULTTHUMB;
        // "Team" is the default because rights are only computed for the Team solution.
        _solution = "Team";
        _listUserSecCtx = new ArrayList<>();
        _isSecCtxEmbed = false;
        // Every edit flag starts false, so getJson lists no edit action until rights are computed.
        _editable = new HashMap<>();
        _editable.put("title", false);
        _editable.put("tags", false);
        _editable.put("family", false);
        _editable.put("visibility", false);
        _editable.put("description", false);
        _editable.put("owner", false);
        _editable.put("thumbnail", false);
        _uploadright = false;
        _addmembers = false;
        _addmembersrestricted = false;
        _deleteright = false;
        _owner = null;
        _visibility = null;
        _family = null;
        _creationdate = "";
        _modified = "";
    }

    /**
     * Get the object as a JsonObjectBuilder to display it in json
     * @return a JsonObjectBuilder with all information in it
     */
    public JsonObjectBuilder getJson()
    {
        // An empty field list outputs every field.
        return getJson(new StringList(), true);
    }

    /**
     * Get the object as a JsonObjectBuilder to display it in json
     * @param listfields a StringList of all fields the user which to have, this list will be used to create the "fields" paramater in the next
     * @param isFilterOnProtectedDatas a boolean to know if the resulting json must have filter data protection or not
     * getJson method in the other service object, so if you have contexts and want as a result scopeid, you must have thoses field in your
     * list.
     * @return a JsonObjectBuilder with all information in it
     */
    @Override
    public JsonObjectBuilder getJson(StringList listfields, boolean isFilterOnProtectedDatas)
    {
        JsonObjectBuilder result = Json.createObjectBuilder();

        //If the list is empty use all fields, else loop on the fields to output
        if(listfields.isEmpty())
        {
            result.add("name", _name);
            result.add("title", _title);
            result.add("thumbnail", _thumbnail);
            result.add("description", _description);
            // Family, visibility and owner are left out entirely when unset rather than written as
            // null.
            if(_family!=null)
            {
                JsonObjectBuilder family= Json.createObjectBuilder();
                family.add("value", _family.getFamily());
                family.add("name",ENOCSCommonServices.getNLSValue(_context,_family.getNLSKey()));
                result.add("family",family);
            }
            if(_visibility!=null)
            {
                JsonObjectBuilder visibility= Json.createObjectBuilder();
                visibility.add("value",_visibility.getVisibility());
                visibility.add("name",ENOCSCommonServices.getNLSValue(_context,_visibility.getNLSKey()));
                result.add("visibility",visibility);
            }
            if(_owner!=null)
            {
                StringList listfieldsowner = new StringList();
                listfieldsowner.add("id");
                listfieldsowner.add("email");
                JsonObjectBuilder owner = _owner.getJson(listfieldsowner, true);

                // if user login is ENOVIA_CLOUD, the owner identity fields are blanked
                if(_owner.getLogin().equals("ENOVIA_CLOUD"))
                {
                    owner.add("login", "");
                    owner.add("lname", "");
                    owner.add("fname", "");
                    owner.add("name", "");
                }

                result.add("owner",owner);
            }
            result.add("solution",_solution);
            JsonArrayBuilder actions = Json.createArrayBuilder();
            // Edit actions follow HashMap iteration order, not insertion order.
            _editable.forEach((k,v) ->
            {
                if(v)
                    actions.add("edit." + k);
            });
            if(_uploadright)
                actions.add("add.contents");
            
            if(_addmembers)
                actions.add("add.members");
            
            if(_addmembersrestricted)
                actions.add("add.members.restricted");
            
            if(_deleteright)
                actions.add("delete");
            
            result.add("actions",actions);
            JsonArrayBuilder contextsArray= Json.createArrayBuilder();
            if(_isSecCtxEmbed)
            {
                // In this branch listfields is empty, so no sub-fields are selected for
                // "contexts".
                StringList fieldscontexts = ENOCSCommonServices.getEmbedFields(listfields, "contexts");

                for(X3DENOISecurityContext ctx:_listUserSecCtx)
                {
                    contextsArray.add(ctx.getJson(fieldscontexts, isFilterOnProtectedDatas));
                }
            }
            else
            {
                for(X3DENOISecurityContext ctx:_listUserSecCtx)
                {
                    contextsArray.add(ctx.getName());
                }
            }

            result.add("contexts",contextsArray);

            result.add("created", _creationdate);
            result.add("modified", _modified);
        }
        else
        {
            StringList fieldsToLoop = listfields;
            //If isFilterOnProtectedDatas is true, use all keys except those in listfield
            if(isFilterOnProtectedDatas)
            {
                fieldsToLoop = new StringList(ENOCSCollabSpaceConstant.COLLABSPACE_LISTJSONKEYS);
                fieldsToLoop.removeAll(listfields);
            }


            for(Iterator<String> iterator = fieldsToLoop.iterator(); iterator.hasNext();)
            {
                String field = iterator.next();
                if("name".equals(field))
                {
                    result.add("name", _name);
                }else if("title".equals(field)){
                    result.add("title", _title);
                }else if("thumbnail".equals(field)){
                    result.add("thumbnail", _thumbnail);
                }else if("description".equals(field)){
                    result.add("description", _description);
                }else if("family".equals(field)){

                    if(_family != null)
                    {
                        JsonObjectBuilder familyJsonObject = Json.createObjectBuilder();
                        familyJsonObject.add("value", _family.getFamily());
                        familyJsonObject.add("name",ENOCSCommonServices.getNLSValue(_context, _family.getNLSKey()));
                        result.add("family", familyJsonObject);
                    }
                }else if("visibility".equals(field)){

                    if(_visibility != null)
                    {
                        JsonObjectBuilder json = Json.createObjectBuilder();
                        json.add("value",_visibility.getVisibility());
                        json.add("name",ENOCSCommonServices.getNLSValue(_context,_visibility.getNLSKey()));
                        result.add("visibility", json);
                    }
                }else if("owner".equals(field)){

                    if(_owner != null)
                    {
                        // Owner sub-fields come from the "owner" entries of listfields;
                        // filterFields decides from id and email whether protected data is
                        // filtered.
                        StringList fieldsOwner= ENOCSCommonServices.getEmbedFields(listfields, "owner");
                        boolean isFilterProtectedData = ENOCSCommonServices.filterFields(fieldsOwner, new String[]{"id", "email"}, isFilterOnProtectedDatas);
                        JsonObjectBuilder owner = _owner.getJson(fieldsOwner, isFilterProtectedData);

                        // if user login is ENOVIA_CLOUD, the owner identity fields are blanked
                        if(_owner.getLogin().equals("ENOVIA_CLOUD"))
                        {
                            owner.add("login", "");
                            owner.add("lname", "");
                            owner.add("fname", "");
                            owner.add("name", "");
                        }

                        result.add("owner", owner);
                    }
                }else if("solution".equals(field)){

                    result.add("solution", _solution);
                }else if("actions".equals(field)){

                    JsonArrayBuilder actions = Json.createArrayBuilder();
                    _editable.forEach((k,v) ->
                    {
                        if(v)
                            actions.add("edit." + k);
                    });
                    if(_uploadright)
                        actions.add("add.contents");
                    
                    if(_addmembers)
                        actions.add("add.members");
                    
                    if(_addmembersrestricted)
                        actions.add("add.members.restricted");
                    
                    if(_deleteright)
                        actions.add("delete");
                    
                    result.add("actions",actions);
                }else if("contexts".equals(field)){

                    JsonArrayBuilder contextsArray= Json.createArrayBuilder();
                    if(_isSecCtxEmbed)
                    {
                        StringList fieldscontexts = ENOCSCommonServices.getEmbedFields(listfields, "contexts");

                        for(X3DENOISecurityContext ctx:_listUserSecCtx)
                        {
                            contextsArray.add(ctx.getJson(fieldscontexts, isFilterOnProtectedDatas));
                        }
                    }
                    else
                    {
                        for(X3DENOISecurityContext ctx:_listUserSecCtx)
                        {
                            contextsArray.add(ctx.getName());
                        }
                    }

                    result.add("contexts",contextsArray);

                }else if("created".equals(field)){

                    result.add("created", _creationdate);
                }else if("modified".equals(field)){
                    
                    result.add("modified", _modified);
                }
            }
                

        }
        return result;
    }

    /**
     * This method is used to setter information in the collaborative space object
     * @param mapinfos A Map with all the information we wants to set
     */
    @Override
    public void setInformations(Map mapinfos)
    {
        Iterator it = mapinfos.keySet().iterator();

        while(it.hasNext())
        {
            String key =(String) it.next();

            if(key.equals("name"))
            {
                _name = (String) mapinfos.get("name");
            }else if(key.equals("title")){
                _title = (String) mapinfos.get("title");
            }else if(key.equals("description")){
                _description = (String) mapinfos.get("description");
            }else if(key.equals("thumbnail")){
                _thumbnail = (String) mapinfos.get("thumbnail");
            }else if(key.equals("solution")){
                _solution = (String) mapinfos.get("solution");
            }else if("contexts".equals(key)){
                _listUserSecCtx = (List<X3DENOISecurityContext>) mapinfos.get("contexts");
            }else if("embed".equals(key)){
                _isSecCtxEmbed = (Boolean)mapinfos.get("embed");
            }else if(key.equals("owner")){
                _owner = (X3DENOIPeople) mapinfos.get("owner");
            }else if(key.equals("visibility")){
                _visibility = (X3DENOIVisibility) mapinfos.get("visibility");
            }else if(key.equals("family")){
                _family = (X3DENOIFamily) mapinfos.get("family");
            }else if("actions".equals(key)){
                _editable = (Map<String, Boolean>) mapinfos.get("actions");
            }else if("canupload".equals(key)){
                _uploadright = (Boolean) mapinfos.get("canupload");
            }
        }
    }

    /**
     * This method is used to get all the information in the current collaborative space object from the 3DSpace
     * @param mapinfos A Map with all the information we wants to get like list of field to filter results
     * @return The current object fill with informations from 3DSpace
     */
    @Override
    public X3DENOIJsonObj get(Map mapinfos)
    {
        // Returns this, or null when there is neither a Project nor a name, when a non-admin has
        // no context on the space, or when a Framework or Matrix exception occurs.
        try
        {
            Project project = null;

            StringList listfields = new StringList(0);
            Iterator it = mapinfos.keySet().iterator();

            boolean isAsAdmin = false;

            //For project query
            String mcsurl = "";
            while(it.hasNext())
            {
                String key =(String) it.next();

                if("Project".equals(key))
                {
                    project = (Project) mapinfos.get("Project");
                }else if("name".equals(key)){
                    _name = (String) mapinfos.get("name");
                }else if("fields".equals(key)){
                    // Comma-separated without trimming: "title,owner" gives two fields, but in
                    // "title, owner" the second field is " owner", which matches nothing. An empty
                    // string keeps the list empty, which means all fields.
                    String listename = (String)mapinfos.get("fields");
                    if(!listename.equals("")){
                        listfields = new StringList(listename.split(","));
                    }
                }else if("MCSurl".equals(key)){
                    mcsurl = (String)mapinfos.get("MCSurl");
                }else if(mapinfos.containsKey("AsAdmin")){
                    isAsAdmin = (Boolean)mapinfos.get("AsAdmin");
                }
            }

            //need to have at the end project object
            if(project == null)
            {
                if(_name.equals(""))
                    return null;
                project = Project.getProject(_context, _name);
            }
            else
            {
                //Already have a project, we need to replace the null name
                _name = project.getName();
            }

            //check if user is allowed to look at the collab space (only if not admin)
            if(!isAsAdmin)
            {
                // A non-admin must hold at least one security context on this space, otherwise
                // null is returned. Contexts are loaded only if none are held yet.
                if(null == _listUserSecCtx || _listUserSecCtx.isEmpty())
                    getContexts();

                if(_listUserSecCtx.isEmpty())
                    return null;
            }

            //get all operation we want and check if it needs to determine them to not do something not needed
            //(like listfields be empty, all the getter in one call)
            boolean isGetAll = listfields.size() == 0;

            // The title is read on every call, whatever fields are requested.
            _title = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices().getCollaborativeSpaceTitle(_context,project);

            //Get owner
            if(isGetAll || listfields.contains("owner"))
            {
                Map mapinfosowner = new HashMap<>();
                mapinfosowner.put("login", project.getOwner(_context).getName());
                mapinfosowner.put("fields", "name");

                _owner = ENOCSObjectFactory.createPeople(_context, mapinfosowner);
                _owner.get(mapinfosowner);
            }

            //Get solution, description, created date and modified date
            if(isGetAll || listfields.contains("description") || listfields.contains("created") || listfields.contains("modified") || listfields.contains("solution"))
            {
                _description = project.getDescription(_context);
                _creationdate = ENOCSContentServices.formatDate(_context,project.getCreated(_context));
                _modified = ENOCSContentServices.formatDate(_context,project.getModified(_context));
                _solution = project.getSolution(_context);
            }


            //Get thumbnail if needed
            if(isGetAll || listfields.contains("thumbnail"))
            {
                getThumbnail(project, mcsurl);
            }
            else
            {
                // When the thumbnail is not requested, the default image with the MCS prefix is
                // reported without a server lookup.
                _thumbnail = mcsurl + DEFAULTTHUMB;
            }

            //Get visibility if needed
            if(isGetAll || listfields.contains("visibility"))
            {
                getVisibility(project);
            }

            //get family if needed
            if(isGetAll || listfields.contains("family"))
            {
                getFamily(project);
            }

            //Get boolean if we need the editable fields of a Team
            if(("Team".equals(_solution)) && (isGetAll || listfields.contains("actions")))
            {
                String user = _context.getUser();
                if(!isAsAdmin)
                    getEditableProperties(project, user);
                else
                {
                    // The admin path grants owner editing on every space. It grants title,
                    // description and visibility editing except on "Common Space", plus full
                    // add-members. It grants no upload or delete right.
                    _editable.put("owner", true);
                    if(!"Common Space".equals(_name))
                    {
                    	_editable.put("title", true);
                    	_editable.put("description", true);
                    	_editable.put("visibility", true);
                    }
                    _addmembers = true;
                }
            }
            //Get all contexts
            if(isGetAll || listfields.contains("contexts"))
            {
                if(null == _listUserSecCtx || _listUserSecCtx.isEmpty())
                    getContexts();
            }
            return this;
        }
        catch (FrameworkException e)
        {
            // Errors are logged and null is returned.
            _trace.error("Error while getting Collaborative space " + _title,e);
        }
        catch (MatrixException e)
        {
            _trace.error("Error while getting Collaborative space " + _title,e);
        }
        return null;
    }

    /**
     * This method create a new collaborative space with a a map containing title, a solution, the visibility, the family and
     * the description. If no solution is set, "Team" by default. If no description is set, no description are set.
     * @param mapinfos the map build in the add step in collaborativespaces service
     * @return the name of the netly created object (id[0])
     */
    public String add(Map mapinfos) throws MatrixException
    {
        String mcsurl = "";
        boolean isAsAdmin = false;
        Iterator it = mapinfos.keySet().iterator();

        //For the creation
        while(it.hasNext())
        {
            String key =(String) it.next();

            if(key.equals("title"))
            {
                _title = (String) mapinfos.get("title");
            }else if(key.equals("description")){
                _description = (String) mapinfos.get("description");
            }else if(key.equals("solution")){
                _solution = (String) mapinfos.get("solution");
            }else if(key.equals("visibility")){
                _visibility = (X3DENOIVisibility) mapinfos.get("visibility");
            }else if(key.equals("family")){
                _family = (X3DENOIFamily) mapinfos.get("family");
            }else if("MCSurl".equals(key)){
                mcsurl = (String)mapinfos.get("MCSurl");
            }else if(key.equals("owner")){
                _owner = (X3DENOIPeople) mapinfos.get("owner");
            }else if(key.equals("AsAdmin")){
                isAsAdmin = (Boolean)mapinfos.get("AsAdmin");
            }
        }
        //check properties of the new objects to see if valid
        //title, family and visibility are mandatory
        if("".equals(_title))
        {
            MatrixException e = new MatrixException("Missing mandatory argument Title");
            _trace.error("Missing mandatory argument Title",e);
            throw e;
        }
        else if(_visibility==null)
        {
            MatrixException e =new MatrixException("Missing mandatory argument Visibility");
            _trace.error("Missing mandatory argument Visibility",e);
            throw e;
        }
        else if(_family==null)
        {
            MatrixException e =new MatrixException("Missing mandatory argument Family");
            _trace.error("Missing mandatory argument Family",e);
            throw e;
        }

        //check if name is correct
        if(!checkCollabSpaceName(_title))
        {
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreate_1")+ _title +ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreate_2"));
        }
        //Check if title can match
        _trace.debug("CreateNewCollabSpace - Step1 CheckCollabSpaceName OK");

        checkTitleisCorrect(_title);

        _trace.debug("CreateNewCollabSpace - Step2 CheckBadChars OK");

        // Without Innovation, creation is limited to Private visibility and the DesignTeam family.
        if(!ENOCSCommonServices.isInnovation(_context))
        {
            if(!"Private".equals(_visibility.getVisibility()))
            {
                MatrixException e = new MatrixException("Only Private Visibility authorized.");
                _trace.error("Only Private Visibility authorized.",e);
                throw e;
            }

            if(!"DesignTeam".equals(_family.getFamily()))
            {
                MatrixException e = new MatrixException("Only DesignTeam family authorized.");
                _trace.error("Only DesignTeam family authorized.",e);
                throw e;
            }
        }
        _trace.debug("CreateNewCollabSpace - Step2.1 Check licences OK");

        //////////////////////////////////////////////////////////////
        //hasRights
        //////////////////////////////////////////////////////////////

        CollaborativeSpaceServices collabSpaceMgr = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        Project newproject = null;

        if(collabSpaceMgr!=null)
        {
            if(isAsAdmin)
            {
                //Create the project
                if(null == _owner)
                    return null;

                //switch the user to have Rights to create
                String currentRole = _context.getRole();
                if(ENOCSCommonServices.switchToAdmin(_context))
                {
                    _trace.debug("CreateNewCollabSpace - Step3 hasAdminRights OK");


                    Map<String, String> properties = new HashMap<>();
                    properties.put(Project.ATTRIBUTE_SOLUTION, _solution);
                    properties.put(Project.ATTRIBUTE_FAMILY, _family.getFamily());
                    properties.put(Project.ATTRIBUTE_VISIBILITY, _visibility.getVisibility());

                    try
                    {
                        // If a transaction is already active, none is started here, but the commit
                        // below still commits the active one.
                        if(!_context.isTransactionActive())
                            _context.start(true);


                        String ownerlogin = _owner.getLogin();
                        _trace.debug("CreateNewCollabSpace - Step4 before createCollaborativeSpaceAdmin with ower : " + ownerlogin);

                        newproject = collabSpaceMgr.createCollaborativeSpace(_context,_title, _description, properties, ownerlogin);

                        _trace.debug("CreateNewCollabSpace - Step5 after createCollaborativeSpaceAdmin OK");

                        _context.commit();

                        _trace.debug("CreateNewCollabSpace - Step6 commit OK");
                    }
                    catch (MatrixException e)
                    {
                        _trace.error("Error while creating collaborative space" + _title, e);
                        if (_context.isTransactionActive())
                        {
                            _context.abort();
                        }
                        throw e;
                    }
                    finally
                    {
                        //Reset the role
                        _context.resetRole(currentRole);
                    }
                }
            }
            else
            {
                // A non-admin needs the creation or administration privilege and a OneClick
                // deployment; either one failing aborts creation.
                if (!collabSpaceMgr.hasCollaborativeSpaceCreationOrAdministrationPrivilege(_context)
                        || collabSpaceMgr.getDeploymentType(_context) != DeploymentType.OneClick)
                {
                    throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreationPrivilege"));
                }
                else
                {
                    _trace.debug("CreateNewCollabSpace - Step3 hasCollaborativeSpaceCreationOrAdministrationPrivilege OK");


                    Map<String, String> properties = new HashMap<>();
                    properties.put(Project.ATTRIBUTE_SOLUTION, _solution);
                    properties.put(Project.ATTRIBUTE_FAMILY, _family.getFamily());
                    properties.put(Project.ATTRIBUTE_VISIBILITY, _visibility.getVisibility());

                    try
                    {
                        if(!_context.isTransactionActive())
                        _context.start(true);

                        _trace.debug("CreateNewCollabSpace - Step4 before createCollaborativeSpace OK");

                        newproject = collabSpaceMgr.createCollaborativeSpace(_context,_title, _description, properties);

                        _trace.debug("CreateNewCollabSpace - Step5 after createCollaborativeSpace OK");

                        _context.commit();

                        _trace.debug("CreateNewCollabSpace - Step6 commit OK");
                    }
                    catch (MatrixException e)
                    {
                        _trace.error("Error while creating collaborative space" + _title, e);
                        if (_context.isTransactionActive())
                        {
                            _context.abort();
                        }
                        throw e;
                    }
                }
            }
        }


        if(newproject == null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreationPrivilege"));

        //update infos from the Project object to the server one
        _name= newproject.getName(_context);

        getThumbnail(newproject, mcsurl);

        Map mapinfosowner = new HashMap<>();
        String login= newproject.getOwner(_context).getName();
        _trace.debug("OWNER is : "+login);

        mapinfosowner.put("login", login);
        mapinfosowner.put("fields", "name");
        _owner = ENOCSObjectFactory.createPeople(_context, mapinfosowner);
        _owner.get(mapinfosowner);

        _creationdate = ENOCSContentServices.formatDate(_context,newproject.getCreated(_context));
        _modified = ENOCSContentServices.formatDate(_context,newproject.getModified(_context));
        String user = _context.getUser();
        // Must be set before getContexts runs, because parent roles are only resolved while
        // embedding is on. It also makes getJson output full context objects rather than names.
        _isSecCtxEmbed = true;
        //infos complete, contexts and editables

        _trace.debug("{} {} {} {} {}",_name,_title,_owner.getName(),_creationdate,user);

        getContexts();
        getEditableProperties(newproject, user);

        _trace.debug("CreateNewCollabSpace - Exit");

        //Return the name so the world can acces it
        return _name;
    }

    /**
     * Returns false when there is no name or no matching project. Otherwise it returns true only
     * if every attempted change succeeded.
     */
    public boolean edit(Map mapinfos) throws MatrixException
    {
        String oldName = _name;
        int isOwnerChanged = 0;
        String newOwnerLogin = null;
        if(_name.equals(""))
            return false;

        Project project = Project.getProject(_context, _name);
        if(project == null)
            return false;

        //open the project
        project.open(_context);

        String mcsurl = (String)mapinfos.get("MCSurl");
        boolean isAsAdmin = false;
        if(mapinfos.containsKey("AsAdmin"))
            isAsAdmin = (Boolean)mapinfos.get("AsAdmin");

        _isSecCtxEmbed = true;

        get(mapinfos);

        // Each change runs as "allisok = allisok && changeX(...)", so once one change returns
        // false, every later change is skipped rather than attempted. The order is description,
        // visibility, owner, thumbnail, title. An exception thrown by a change method still closes
        // the project before leaving this method.
        boolean allisok = true;
        try
        {

        //Change the description, only if new description and new description not the same as the old
        if(mapinfos.containsKey("description"))
        {
            String newvalue = (String)mapinfos.get("description");
            if(null != _description && !_description.equals(newvalue))
                allisok = allisok && changeDescription(project,newvalue, isAsAdmin);
        }

        //Change visibility only if new visibility and not same as old one
        if(mapinfos.containsKey("visibility"))
        {
            ENOCSVisibility newvalue = (ENOCSVisibility)mapinfos.get("visibility");
            if(null != _visibility && !_visibility.getVisibility().equals(newvalue.getVisibility()))
                allisok = allisok && changeVisibility(project,newvalue);
        }

        //Change the owner, only if owner change
        if(mapinfos.containsKey("owner"))
        {
            X3DENOIPeople newownerobject = (X3DENOIPeople) mapinfos.get("owner");

            if(null != newownerobject)
                newOwnerLogin = newownerobject.getLogin();

            // Owner logins are compared case-insensitively here, whereas getEditableProperties
            // compares them case-sensitively.
            if(null != _owner && !_owner.getLogin().equalsIgnoreCase(newOwnerLogin))
            {
                isOwnerChanged = 1;
                if(isAsAdmin)
                    allisok = allisok && changeOwnerAsAdmin(project,newOwnerLogin, mcsurl);
                else
                    allisok = allisok && changeOwner(project,newOwnerLogin, mcsurl);
            }
        }

        //Change thumbnail only if new URL and not the same as the old one
        if(mapinfos.containsKey("thumbnail"))
        {
            String newvalue = (String)mapinfos.get("thumbnail");
            // The comparison ignores case, so a URL that differs only in case is not re-uploaded.
            // The "receipt" value is passed through to the image upload.
            if(null != _thumbnail && !_thumbnail.equalsIgnoreCase(newvalue))
            {
                String receipt = (String)mapinfos.get("receipt");
                _trace.debug("Receipt for thumbnail is : " +receipt);
                allisok = allisok && changeThumbnail(project,newvalue, mcsurl,receipt, isAsAdmin);
            }
        }

        //Change title only if new title and not the same as the old one
        if(mapinfos.containsKey("title"))
        {
            String newvalue = (String)mapinfos.get("title");
            if(null != _title && !_title.equals(newvalue))
            {
                allisok = allisok && changeTitle(project,newvalue, isAsAdmin);
            }
        }

        }
        finally
        {
            //close the project
            project.close(_context);
        }
        // The modified date is re-read after closing the project so it includes the edits made
        // above.
        _modified = ENOCSContentServices.formatDate(_context,project.getModified(_context));

        // send notif if user is not the owner of the collab space
        String URIForNotif = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(), oldName, false);
        if(null != _owner && !_owner.getLogin().equalsIgnoreCase(_context.getUser()))
        {
            // After an owner change the new owner gets the ownership notification. Otherwise the
            // owner gets an edit notification.
            if (isOwnerChanged == 1)
            	ENOCSNotificationServices.sendChangeOwnershipNotification(_context, newOwnerLogin, _title, URIForNotif);
            else
            	ENOCSNotificationServices.sendEditCsNotification(_context, _owner.getLogin(), _title, URIForNotif);
        }

        //Finally return if we had problem or not
        return allisok;
    }

    /**
     * This method delete a collaborative space whether its name is set. This the name cannot be found, you have to set a Project query with field id
     * in order to find it.
     * @param mapinfos the map build in the delete step in collaborativespaces service
     * @return true if the delete work, else false.
     */
    public boolean remove(Map mapinfos) throws MatrixException
    {
        _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Enter");        

        boolean isDeleteOK = false;
        // The name is taken from the map only when none is set yet; otherwise the map's "name" is
        // ignored.
        if("".equals(_name))
        {
            if(!mapinfos.containsKey("name"))
                return false;
            else
                _name =(String) mapinfos.get("name");
        }

        String currentRole = _context.getRole();
        String mcsurl = (String)mapinfos.get("MCSurl");
        // Everything is done under the project admin role. If switching fails, false is returned
        // and nothing is read or deleted.
        if(ENOCSCommonServices.switchToProjectAdmin(_context, _name, false))
        {
            try
            {
                _trace.debug("ENOCollabSpaceContentManagement::deleteCS - GetProject");
                Project project = Project.getProject(_context, _name);

                //Need to determine if the user have rights or not to delete
                getEditableProperties(project, _context.getUser());

                //if don't have rights do nothing
                //if have rights, do !
                if(_deleteright)
                {
                    CollaborativeSpaceServices collabSpaceMgr = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();

                    if(collabSpaceMgr!=null)
                    {
                        String user = _context.getUser();

                        String preferedSecurityContext = SecurityContext.getPreferredSecurityContext(_context, user);

                        _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Preferred SecurityContext : " + preferedSecurityContext);    

                        String ctxstart = "ctx::";
                        //reformat preferred security context to ctx::role.company.name
                        if(!preferedSecurityContext.startsWith(ctxstart))
                            preferedSecurityContext=ctxstart+preferedSecurityContext;

                        boolean isCurrentRole = false;

                        // When the role in use is the user's preferred context, a replacement is
                        // picked before the delete and stored as preferred after it, inside the
                        // same transaction.
                        if (currentRole.equals(preferedSecurityContext))
                        {
                            isCurrentRole = true;

                            //take the first of the list that is not owner
                            preferedSecurityContext = ENOCSCommonServices.getOneSecurityContext(_context, user, _name);
                            _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Need to change by : " + preferedSecurityContext);    
                        }

                        // A bare "ctx::" means no replacement context was found, so the preferred
                        // context is cleared instead.
                        if(ctxstart.equals(preferedSecurityContext))
                            preferedSecurityContext = "";

                        //Start transaction if needed
                        if(!_context.isTransactionActive())
                            _context.start(true);


                        //Delete
                        collabSpaceMgr.deleteCollaborativeSpace(_context, project);
                        isDeleteOK = true;
                        _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Delete is done");
                        _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Role is reseted");    

                        //After deletion, set another preferred security context
                        //if the current role was the preferedSecurityContext
                        if(isCurrentRole)
                        {
                            SecurityContext.setPreferredSecurityContext(_context, user,preferedSecurityContext);
                        }

                        _context.commit();
                        _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Commit is done");    
                    }
                    _trace.debug("ENOCollabSpaceContentManagement::deleteCS - Deleted");
                }
            }
            catch (Exception e) {
                _trace.error("ENOCollabSpaceContentManagement::deleteCS - Exception", e);
                if(_context.isTransactionActive()) {
                    _context.abort();
                }
                _context.resetRole(currentRole);

                isDeleteOK = false;
            }
        }
        else{
            isDeleteOK = false;
        }
        return isDeleteOK;
    }

    private void getVisibility(Project project)
    {
        try
        {
            // The stored value is upper-cased to match the enum constant. An unknown value or a
            // failure leaves the previous visibility in place.
            _visibility = ENOCSVisibility.valueOf(project.getVisibility(_context).toUpperCase());
        }catch(Exception e)
        {
            //If an exception is thrown, the visibility is left unchanged
        }
    }

    protected void checkTitleisCorrect(String newTitle) throws MatrixException
    {
        //Start with a word char or one of ! & ( ) + = ^ _ ` { } ~ -, and can continue with one of thoses char or a space
        if(!newTitle.matches("^[\\w!&()+=^_`{}~-][\\w !&()+=^_`{}~-]*$"))
        {
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorForbiddenCharactors"));
        }
    }

    private void getFamily(Project project)
    {
        try
        {
            String getFamily= project.getFamily(_context).toUpperCase();
            // Known OCDX family names map to their enum constant. Any other name becomes a generic
            // ENOCSFamily with no NLS label key.
            if(ENOCSOCDXFamily._names.contains(getFamily))
                _family=ENOCSOCDXFamily.valueOf(getFamily);
            else
            {
                _family= new ENOCSFamily(getFamily, "") ;
            }
        }catch(Exception e)
        {
            //If an exception is thrown, the family is left unchanged
        }
    }

    /**
     * Despite its name, "context" is the MCS URL prefix. The default is set first, so it stays
     * when there is no image or the lookup fails. An image URL from the server is used as
     * returned, without the prefix.
     */
    private void getThumbnail(Project project,String context)
    {

        _thumbnail = context + DEFAULTTHUMB;
        try
        {
            ImageManagerImageInfo imageinfotemp = null;

            imageinfotemp = project.getImageInfo(_context,context);

            if (imageinfotemp != null)
            {
                _thumbnail=imageinfotemp.getThumbnailURL();
            }

        }catch(Exception e)
        {
            _trace.error("fail getting thumb for "+_title,e);
            _thumbnail = context + DEFAULTTHUMB;
        }
    }

    private void getEditableProperties(Project project, String user)
    {
        // No rights are computed for a non-Team solution or for a space named "default" (any
        // case). remove relies on this too, and it does not reload _solution first.
        if(!("Team".equals(_solution)) || "default".equalsIgnoreCase(_name))
        {
            return;
        }

        try
        {
            String ownerName = project.getOwner(_context).getName();
            StringList listRoles = new StringList();
            // Rights come from the roles of the user's contexts on this space, so contexts are
            // loaded first if none are held yet.
            if(null == _listUserSecCtx || _listUserSecCtx.isEmpty())
                getContexts();

            for (X3DENOISecurityContext secu : _listUserSecCtx) {
		        String role = secu.getRole();
                if(!listRoles.contains(role))
                {
                    listRoles.add(role);
                }
			}


            // Exact, case-sensitive match of the project owner against the user.
            boolean isOwner = ownerName.equals(user);

            //Determine the highest role of the current user from its security contexts
            X3DENOIRole givenrole = ENOCSCommonServices.getRoleFromSecurityContexts(listRoles, isOwner);

            if(null == givenrole)
            {
                return;
            }

            // Only _editable is rebuilt here. The upload, add-member and delete flags are only
            // ever set to true and never cleared, so rights found in an earlier call persist.
            _editable = new HashMap<>();

            _editable.put("title", false);
            _editable.put("tags", false);
            _editable.put("family", false);

            //Make it as nothing is modifiable by default
            boolean modifyVisibility=false;
            boolean modifyDescription=false;
            boolean modifyOwner=false;
            boolean modifyThumbnail=false;
            boolean modifyTitle=false;

            boolean isCommonSpace= "Common Space".equals(_name);
            if(givenrole.isOwner() && !isCommonSpace)
                modifyOwner=true;

            // Title, description and thumbnail editing need an unrestricted project admin outside
            // "Common Space". Visibility editing additionally needs visibility management to be
            // enabled.
            if(givenrole.isProjectAdmin() && !givenrole.isRestricted() && !isCommonSpace) // can modify almost everything
            {

                modifyTitle=true;
                modifyDescription=true;
                modifyThumbnail=true;
                modifyVisibility = ENOCSCommonServices.hasVisibilityManagement(_context);

                // Delete needs all of: owner by exact, case-sensitive login match; an unrestricted
                // project admin role; and a space other than "Common Space".
                if(isOwner && !"Common Space".equals(_name))
                {
                    _deleteright=true;
                }
            }
            
            _trace.debug("Role is : " +givenrole.getName());
            //only author and leader can upload content
            if(givenrole.getName().equals(ENOCSOCDXRoleEnum.AUTHOR.name) || givenrole.getName().equals(ENOCSOCDXRoleEnum.LEADER.name))
                _uploadright=true;

            if(givenrole.isProjectAdmin())
            {
                if(givenrole.isRestricted()) //add/invite member role
                {
                    // A restricted project admin may add members only when the
                    // "hasrestrictedroles" configuration property is on. An unrestricted one
                    // always may.
                    if(ENOCSConfServices.getConfigProperty(_context, "hasrestrictedroles"))
                        _addmembersrestricted=true;
                }
                else
                {
                    _addmembers=true;
                }
            }

            _editable.put("visibility", modifyVisibility);
            _editable.put("description", modifyDescription);
            _editable.put("title", modifyTitle);
            _editable.put("owner", modifyOwner);
            _editable.put("thumbnail", modifyThumbnail);

        }catch(Exception e)
        {
            _trace.error("Error while getting editability of Collabspace " + _title,e);
        }
    }

    /**
     * Get the list of all security contexts of the current user with all properties of the security context.
     * It will return in getJson if _isSecCtxEmbed is at true, else it will be just the name and it contains
     * all properties if needed.
     */
    private void getContexts()
    {
        // Rebuilds the user's contexts on this space, keeping one per role: the first row seen for
        // a role wins. VPLMProjectAdministrator and 3DSRestrictedOwner contexts are appended. All
        // others are inserted at index 0, so they come first, in reverse order of arrival.
        _listUserSecCtx.clear();
        //All context contain at least one role so this variable
        //will be used to discriminate user if he has two time the same role (Admin for example)
        //as those object needs to be unique
        StringList listRoles=new StringList();
        //selectABles to get everything we want
        StringList selectContexts = new StringList(1);
        selectContexts.add("name"); //name
        selectContexts.add(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME); //Company name
        selectContexts.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE); //Company title
        selectContexts.add(ENOCSCollabSpaceConstant.SELECT_ROLE_NAME);
        // Limits the query to contexts whose project is this space, with the name wrapped in const
        // quoting.
        String whereClause = SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME + " == const'"+_name+"'";

        Person user = null;

        String username=_context.getUser();
        try {
            user=Person.getPerson(_context, username);
        } catch (FrameworkException e) {
            _trace.error("Could not retreive person "+username,e);
            return;
        }
        MapList personMapList=null;

        //Get all Security Context with project name = col space name
        try {
            personMapList = SecurityContext.getSecurityContexts(_context, user, "*", selectContexts,
                    whereClause, false);
        } catch (FrameworkException e) {
            _trace.error("Error while getting context of "+username,e);
            return;
        }

        Map securityContextMap;
        for (int i=0;i<personMapList.size();i++)
        {
            securityContextMap = (Map) personMapList.get(i);
            //retrieve Role name and check if is contain or not, if not continue, else do nothing
            String role =(String)securityContextMap.get(ENOCSCollabSpaceConstant.SELECT_ROLE_NAME);
            if(!listRoles.contains(role))
            {
                listRoles.add(role);
                //if not contained, build the security context object
                String strSecCtx = (String)securityContextMap.get("name");
                String Company = (String)securityContextMap.get(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME);
                String Title = (String)securityContextMap.get(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE);
                // Falls back to the company name when the organization title is null or empty.
                String companyTitle=null==Title||Title.isEmpty()?Company:Title;

                String parentRole="";
                if(_isSecCtxEmbed)
                    parentRole = ENOCSOCDXRole.getOCDXParentRole(_context, role);

                ENOCSSecurityContext secctx = new ENOCSSecurityContext(strSecCtx,role,Company,parentRole,companyTitle);

                //For any other security context than owner or projectadmin, we store the user at position 0
                if(strSecCtx.startsWith("VPLMProjectAdministrator") || strSecCtx.startsWith("3DSRestrictedOwner"))
                {
                    _listUserSecCtx.add(secctx);
                }
                else
                {
                    _listUserSecCtx.add(0,secctx);
                }
            }
        }
    }

    /**
     * This method check if the current Collab Space name is good. If it is will return true else it will return false
     * @throws FrameworkException
     * @return a boolean if the name of the new objects is good or not
     */
    private boolean checkCollabSpaceName(String param_strCollabSpaceName) throws FrameworkException
    {
        // Rejects only the empty name.
        boolean goodname = true;
        //An empty name is not valid
        if (param_strCollabSpaceName.equals(""))
        {
            goodname = false;
        }

        return goodname;

    }

    private boolean changeDescription(Project project, String newdescription, boolean isAsAdmin) throws MatrixException
    {
        boolean result = false;
        // The rights map must hold a "description" entry; the change is refused with an error
        // unless it is true.
        if(!_editable.get("description"))
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        Project projectToUse = project;
        if(projectToUse==null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        String currentRole = _context.getRole();

        // With the admin flag, the current role is used as is. Otherwise the method switches to
        // project admin, and if that fails, false is returned with nothing changed.
        if(isAsAdmin || ENOCSCommonServices.switchToProjectAdmin(_context, _name, false))
        {
            try
            {
                if(!_context.isTransactionActive())
                    _context.start(true);

                projectToUse.setDescription(_context, newdescription);
                _context.commit();
                result = true;
            }catch(FrameworkException e)
            {
                _trace.error("Error while changing description",e);

                if (_context.isTransactionActive())
                {
                    _context.abort();
                }
            }
            finally
            {
                // The description is re-read from the project after every attempt, so _description
                // holds the stored value even when the commit failed.
                _context.resetRole(currentRole);
                _description=projectToUse.getDescription(_context);
            }
        }

        return result;
    }

    private boolean changeVisibility(Project project, ENOCSVisibility newvisibility) throws MatrixException
    {
        boolean result = false;
        if(!_editable.get("visibility"))
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        Project projectToUse = project;
        if(projectToUse==null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        // switch to the user agent context to modify the visibility
        PLMSecurityManager securityMgr = new PLMSecurityManager( _context );
        try
        {
            securityMgr.pushUserAgentContext();
        }
        catch (MatrixException e1)
        {
            throw new FrameworkException(e1);
        }

        try
        {
            if(!_context.isTransactionActive())
                _context.start(true);

            projectToUse.setVisibility(_context,newvisibility.getVisibility());
            _context.commit();
            // Updated only after a successful commit.
            _visibility=newvisibility;
            result = true;
        }catch(FrameworkException e)
        {
            _trace.error("Error while changing visibility",e);

            if (_context.isTransactionActive())
            {
                _context.abort();
            }
        }
        finally
        {
            try
            {
                securityMgr.popUserAgentContext();
            } catch (MatrixException e)
            {
                _trace.error("Error while restoring context", e);
            }
        }

        return result;
    }

    private boolean changeOwner(Project project, String newvalue, String mcsurl) throws MatrixException
    {
        boolean result =false;
        Map mapinfos = new HashMap<>();
        mapinfos.put("type", "Person");
        mapinfos.put("id", newvalue);
        mapinfos.put("fields", "name,role");
        mapinfos.put("collabspace", _name);
        mapinfos.put("owner", _owner.getLogin());


        //Create the object of the new owner
        X3DENOIMember newownermember = ENOCSObjectFactory.createMember(_context, mapinfos);
        //Get informations of the member
        newownermember.get(mapinfos);

        //test if the current user can change the Owner of the project
        if(!_editable.get("owner"))
        {
            String name = newownermember.getPeople().getName();
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangeOwnerPrivilege_1")
                    + name + " " + newvalue + ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangeOwnerPrivilege_2"));
        }

        //Check the project
        Project projectToUse = project;
        if(projectToUse==null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        //need to switch to admin before doing thoses operations
        String currentRole = _context.getRole();
        if(ENOCSCommonServices.switchToProjectAdmin(_context, _name, false))
        {
            try
            {
                if(!_context.isTransactionActive())
                    _context.start(true);

                X3DENOIRole newownerrole;
                X3DENOIRole actualrole;
                //to set the Owner
                boolean istoMerge = ENOCSConfServices.getConfigProperty(_context, "mergeprojectroles");
                //Get old role and set second member's role to owner member and delete owner membership
                actualrole=newownermember.getRole();
                // With "mergeprojectroles" on, the new owner becomes LEADER; otherwise OWNER.
                if(istoMerge)
                    newownerrole= new ENOCSOCDXRole(ENOCSOCDXRoleEnum.LEADER,true,true);
                else
                    newownerrole=new ENOCSOCDXRole(ENOCSOCDXRoleEnum.OWNER,true,true);

                mapinfos.clear();
                mapinfos.put("role", newownerrole);
                newownermember.setInformations(mapinfos);
                //If old role is null, then second is not a member, it needs to be added
                if(actualrole==null)
                    newownermember.assignSecurityContext(_name, null, "");
                else if (!(actualrole.isOwner() && actualrole.isProjectAdmin() && actualrole.getName().equals(newownerrole.getName())))
                {
                    String company= PropertyUtil.getSchemaProperty(_context, "role_CompanyName");

                    newownerrole=ENOCSCommonServices.getRoleOfUser(_context, newownermember.getPeople().getLogin(), _name, company,actualrole.isOwner());
                    //if old role is null, then user is not a member, no need to unassign him/her
                    if(newownerrole!=null)
                        newownermember.unassignSecurityContext(_name, newownerrole.getRole(), company);
                    //assign the new owner role
                    newownermember.assignSecurityContext(_name, null, "");
                }

                CollaborativeSpaceServices collabSpaceMgr = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();

                if(collabSpaceMgr!=null)
                {
                    collabSpaceMgr.setCollaborativeSpaceOwner(_context,projectToUse, newvalue);
                    projectToUse.update(_context);
                }

                _context.commit();

                result = true;

                // Replaced only after the commit succeeds. On failure the previous owner stays and
                // false is returned.
                _owner = newownermember.getPeople();

            }catch(Exception e)
            {
                _trace.error("Error while changing Owner",e);

                if (_context.isTransactionActive())
                {
                    _context.abort();
                }
            }
            finally
            {
                //Reset the role
                _context.resetRole(currentRole);
            }
        }
        return result;
    }

    private boolean changeOwnerAsAdmin(Project project, String newvalue, String mcsurl) throws MatrixException
    {
        boolean result =false;
        Map mapinfos = new HashMap<>();
        mapinfos.put("type", "Person");
        mapinfos.put("id", newvalue);
        mapinfos.put("fields", "name,role");
        mapinfos.put("collabspace", _name);
        mapinfos.put("owner", _owner.getLogin());


        //Create the object of the new owner
        X3DENOIMember newownermember = ENOCSObjectFactory.createMember(_context, mapinfos);
        //Get informations of the member
        newownermember.get(mapinfos);
        //For Admin, don't test rights

        //Check the project
        Project projectToUse = project;
        if(projectToUse==null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        //need to switch to admin before doing thoses operations
        String currentRole = _context.getRole();
        // Unlike changeOwner, no edit right is checked. The method switches to full admin rather
        // than project admin and sets the owner directly on the project.
        if(ENOCSCommonServices.switchToAdmin(_context))
        {
            try
            {
                if(!_context.isTransactionActive())
                    _context.start(true);

                X3DENOIRole newownerrole;
                X3DENOIRole actualrole;
                //to set the Owner
                boolean istoMerge = ENOCSConfServices.getConfigProperty(_context, "mergeprojectroles");
                //Get old role and set second member's role to owner member and delete owner membership
                actualrole=newownermember.getRole();
                if(istoMerge)
                    newownerrole= new ENOCSOCDXRole(ENOCSOCDXRoleEnum.LEADER,true,true);
                else
                    newownerrole=new ENOCSOCDXRole(ENOCSOCDXRoleEnum.OWNER,true,true);

                mapinfos.clear();
                mapinfos.put("role", newownerrole);
                newownermember.setInformations(mapinfos);
                //If old role is null, then second is not a member, it needs to be added
                if(actualrole==null)
                    newownermember.assignSecurityContext(_name, null, "");
                else if (!(actualrole.isOwner() && actualrole.isProjectAdmin() && actualrole.getName().equals(newownerrole.getName())))
                {
                    String company= PropertyUtil.getSchemaProperty(_context, "role_CompanyName");

                    newownerrole=ENOCSCommonServices.getRoleOfUser(_context, newownermember.getPeople().getLogin(), _name, company,actualrole.isOwner());
                    //if old role is null, then user is not a member, no need to unassign him/her
                    if(newownerrole!=null)
                        newownermember.unassignSecurityContext(_name, newownerrole.getRole(), company);
                    //assign the new owner role
                    newownermember.assignSecurityContext(_name, null, "");
                }



                projectToUse.setOwner(_context, newvalue);
                projectToUse.update(_context);

                _context.commit();

                result = true;

                _owner = newownermember.getPeople();

            }catch(Exception e)
            {
                _trace.error("Error while changing Owner",e);

                if (_context.isTransactionActive())
                {
                    _context.abort();
                }
            }
            finally
            {
                //Reset the role
                _context.resetRole(currentRole);
            }
        }
        return result;
    }

    private boolean changeThumbnail(Project project, String newvalue, String mcsurl, String receiptrepresentationssi, boolean isAsAdmin) throws MatrixException
    {
        boolean result = false;
        //Set to the default before operation is done
        _thumbnail = mcsurl + DEFAULTTHUMB;
        //check if user can do the update adn if so update it
        String currentRole = _context.getRole();
        try
        {
            if(project!=null)
            {
                if (isAsAdmin || ENOCSCommonServices.switchToProjectAdmin(_context, _name, false))
                {
                    //set new thumbnail
                    ImageManagerImageInfo iminfo = (project.setImage(_context,newvalue, mcsurl,receiptrepresentationssi));
                    if(iminfo != null)
                    {
                        _thumbnail=iminfo.getThumbnailURL();
                        result = true;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            _trace.error("Exception while changing thumbnail",ex);
            _thumbnail = mcsurl + DEFAULTTHUMB;
        }
        finally
        {
            // The role is restored even when no switch happened, which resets it to the same
            // value.
            _context.resetRole(currentRole);
        }

        _trace.debug("Thumbnail is now : "+_thumbnail);

        return result;
    }

    /**
     * Requires the title edit right and valid characters before any write. Runs under the current
     * role with the admin flag, otherwise under project admin.
     */
    private boolean changeTitle(Project project, String newvalue, boolean isAsAdmin) throws MatrixException
    {
        boolean result = false;
        if(!_editable.get("title"))
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        //check for forbidden character
        try
        {
            // A second character check, separate from the pattern used at creation. Any failure
            // here is reported as a forbidden-character error.
            ENOModelCommonServices.checkBadChars(this._context, newvalue, null);
        }
        catch (Exception e)
        {
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorForbiddenCharactors"));
        }

        Project projectToUse = project;
        if(projectToUse==null)
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,"emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

        CollaborativeSpaceServices collabSpaceMgr = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();

        //need to switch to admin before doing thoses operations
        String currentRole = _context.getRole();
        if(isAsAdmin || ENOCSCommonServices.switchToProjectAdmin(_context, _name, false))
        {
            try
            {
                if(!_context.isTransactionActive())
                    _context.start(true);

                if(collabSpaceMgr!=null)
                {
                    _trace.debug("Change the title to "+newvalue);
                    collabSpaceMgr.setCollaborativeSpaceTitle(_context, projectToUse, newvalue);
                    projectToUse.update(_context);
                }
                _trace.debug("Commit");
                _context.commit();

                result = true;

            }catch(FrameworkException e)
            {
                _trace.error("Error while changing Title",e);

                if (_context.isTransactionActive())
                {
                    _context.abort();
                }
            }
            finally
            {
                //Reset the role
                _context.resetRole(currentRole);
            }
        }
        if(collabSpaceMgr!=null)
        {
            // The title is re-read after every attempt, so _title holds the stored value even when
            // the change failed.
            _title=collabSpaceMgr.getCollaborativeSpaceTitle(_context, projectToUse);
            _trace.debug("new Title is "+_title);
        }
        return result;
    }

    public String getName()
    {
        return _name;
    }

}
