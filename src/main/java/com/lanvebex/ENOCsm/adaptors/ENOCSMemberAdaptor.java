package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSNotificationServices;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.util.HashMap;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class of the member adaptor
 *
 */
abstract public class ENOCSMemberAdaptor implements X3DENOIMember {

    /** People of the member */
    private X3DENOIPeople _people;

    /** true if people is embedded in member data json */
    private boolean _isPeopleEmbed;

    /** role of the member adaptor */
    private X3DENOIRole _role;

    /** Enoview: Edition rights of member, map of <role name,boolean> **/
    private Map<String,Boolean> _editRight;

    /** Enoview: Right for removing member */
    private boolean _removeRight;

    /** Collabspace id where this member belongs to **/
    private String _collabspace;

    /** Current user in CS - used to get current user AUTH to edit members **/
    private X3DENOIMember _currentUserInCS;

    /** Context of the session */
    protected Context _context;

    /** Generic Logger */
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSMemberAdaptor.class);

    /**
     * @param context
     *            context session
     */
    public ENOCSMemberAdaptor(Context context){
        _context = context;
        _people = null;
        _role = null;
        _editRight = new HashMap<String,Boolean>();
        // Every OCDX role name starts with edit right false, so a newly built member exposes no
        // edit actions.
        for(ENOCSOCDXRoleEnum e: ENOCSOCDXRoleEnum.values()){
            _editRight.put(e.name,false);
        }
        _removeRight = false;
        _isPeopleEmbed = false;
        _collabspace = "";
        _currentUserInCS = null;
    }

    /**
     * Get json member
     *
     * @return json object
     */
    public JsonObjectBuilder getJson(){
        // An empty field list means no filter, so the flag has no effect and the full json is
        // built.
        return getJson(new StringList(), true);
    }

    /**
     * Get a limited json for a member
     *
     * @param nameFields
     *            list of the json field in the json to diplay
     * @param isFieldsToRemove
     *            if true list contains field to not display, false list contains field to display
     * @return json object
     */
    @Override
    public JsonObjectBuilder getJson(StringList nameFields, boolean isFieldsToRemove)
    {

        JsonObjectBuilder jsonOutput = Json.createObjectBuilder();

        // No field filter: full json
        if (nameFields.isEmpty())
        {
            if (_people != null){
                if (_isPeopleEmbed){
                    StringList fields = new StringList();
                    fields.add("id");
                    fields.add("email");
                    jsonOutput.add("people", _people.getJson(fields,true));
                }else{
                    jsonOutput.add("people", _people.getLogin());
                }
            }
            if (_role != null){
                JsonObjectBuilder jsonRoleOutput = Json.createObjectBuilder();
                jsonRoleOutput.add("value", _role.getName());
                jsonRoleOutput.add("ocdxvalue", _role.getRole());
                String roleNlsKey = _role.getNLSKey();
                try{
                    // If the lookup throws, the raw NLS key is kept as the display name.
                    roleNlsKey  = EnoviaResourceBundle.getProperty(_context,"emxFrameworkStringResource",_context.getLocale(),roleNlsKey);
                }catch(Exception e){
                    _trace.error("no nls",e);
                }
                jsonRoleOutput.add("name", roleNlsKey);
                jsonRoleOutput.add("admin", _role.isProjectAdmin());
                jsonRoleOutput.add("restricted", _role.isRestricted());
                jsonOutput.add("role", jsonRoleOutput);
                jsonOutput.add("isownercs", _role.isOwner());
            }
            JsonArrayBuilder jsonRights = Json.createArrayBuilder();
            // Only true entries become actions, in HashMap iteration order and lowercased with the
            // session locale. For example, key "Abc" gives "edit.role.abc". "delete" comes last
            // when remove is allowed.
            for(String roleName: _editRight.keySet()){
                if (_editRight.get(roleName)){
                    jsonRights.add("edit.role."+roleName.toLowerCase(_context.getLocale()));
                }
            }
            if (_removeRight){
                jsonRights.add("delete");
            }
            jsonOutput.add("actions", jsonRights);
            jsonOutput.add("collabspace",_collabspace);
            // The id joins collabspace and login with "*_*". For example, "cs1" and "jdoe" give
            // "cs1*_*jdoe". This key requires _people to be set.
            jsonOutput.add("id",_collabspace+"*_*"+_people.getLogin());
        }
        // Fields to display
        else
        {
            // With isFieldsToRemove true, the output keeps every key of MEMBER_LISTJSONKEYS that
            // is not in nameFields. With false, nameFields is used as is, and names not handled
            // below are ignored.
            StringList fieldsToDisplay = nameFields;
            if (isFieldsToRemove)
            {
                // Fields to remove -> complement of the list in the entry parameters
                fieldsToDisplay = new StringList(ENOCSCollabSpaceConstant.MEMBER_LISTJSONKEYS);
                fieldsToDisplay.removeAll(nameFields);
            }

            for ( String field : fieldsToDisplay)
            {
                // EnoView supports people as embed entity
                if ("people".equals(field)){
                    if (_people != null){
                        if (_isPeopleEmbed){
                            // id and email are always added to the embedded people fields, after
                            // the filter mode has been computed from the outer list.
                            StringList embedFields = ENOCSCommonServices.getEmbedFields(fieldsToDisplay,"people");
                            boolean isFieldsRemove = ENOCSCommonServices.filterFields(fieldsToDisplay,new String[]{"id","email"},false);
                            embedFields.add("id");
                            embedFields.add("email");
                            jsonOutput.add("people", _people.getJson(embedFields,isFieldsRemove));
                        }else{
                            jsonOutput.add("people", _people.getLogin());
                        }
                    }
                    continue;
                }
                if ("role".equals(field)){

                    if (_role != null){
                        JsonObjectBuilder jsonRoleOutput = Json.createObjectBuilder();
                        jsonRoleOutput.add("value", _role.getName());
                        jsonRoleOutput.add("ocdxvalue", _role.getRole());
                        String roleNlsKey = _role.getNLSKey();
                        try{
                            roleNlsKey  = EnoviaResourceBundle.getProperty(_context,"emxFrameworkStringResource",_context.getLocale(),roleNlsKey);
                        }catch(Exception e){
                            _trace.error("no nls",e);
                        }
                        jsonRoleOutput.add("name", roleNlsKey);
                        jsonRoleOutput.add("admin", _role.isProjectAdmin());
                        jsonRoleOutput.add("restricted", _role.isRestricted());
                        jsonOutput.add("role", jsonRoleOutput);
                        jsonOutput.add("isownercs", _role.isOwner());
                    }
                    continue;
                }
                if ("actions".equals(field)){

                    JsonArrayBuilder jsonRights = Json.createArrayBuilder();
                    for(String roleName: _editRight.keySet()){
                        if (_editRight.get(roleName)){
                            jsonRights.add("edit.role."+roleName.toLowerCase(_context.getLocale()));
                        }
                    }
                    if (_removeRight){
                        jsonRights.add("delete");
                    }
                    jsonOutput.add("actions", jsonRights);
                    continue;
                }
                if ("collabspace".equals(field)){
                    jsonOutput.add("collabspace", _collabspace);
                    continue;
                }
                if ("id".equals(field)){
                    jsonOutput.add("id",_collabspace+"*_*"+_people.getLogin());
                }
            }
            // Only filtered output carries "contents", and always as JSON null.
            jsonOutput.addNull("contents");
        }

        return jsonOutput;
    }

    /**
     * @param mapParams
     *            map with the following keys:
     *            <br> people (X3DENOIPeople) : people linked to the member adaptor
     *            <br>role (X3DENOIRole) : role of the member adaptor
     *            <br>edit, remove, embed, collabspace, currentuser
     */
    @Override
    public void setInformations(Map mapParams){

        for(Object keyObject : mapParams.keySet()){
            // Keys are matched exactly, and unknown keys are ignored. "edit" stores the given map
            // itself as the rights map. "remove" and "embed" are unboxed, so a null value for them
            // throws NullPointerException.
            String keyString = (String) keyObject;
            if ("people".equals(keyString)){
                _people = (X3DENOIPeople)mapParams.get("people");
            }else if ("role".equals(keyString)){
                _role = (X3DENOIRole)mapParams.get("role");
            }else if ("edit".equals(keyString)){
                _editRight = (Map<String,Boolean>)mapParams.get("edit");
            }else if ("remove".equals(keyString)){
                _removeRight = (Boolean)mapParams.get("remove");
            }else if ("embed".equals(keyString)){
                _isPeopleEmbed = (Boolean)mapParams.get("embed");
            }else if ("collabspace".equals(keyString)){
                _collabspace = (String)mapParams.get("collabspace");
            }else if ("currentuser".equals(keyString)){
                _currentUserInCS = (X3DENOIMember)mapParams.get("currentuser");
            }
        }

    }

    /**
     * Get the member of a collaborative space
     *
     * @param mapParams
     *            map with the following keys:
     *            <br> login of the member to return
     *            <br> collabspace, owner, editrightuser, fields, MCSurl, direct
     *
     * @return return the adaptor for getting the contents of this member, null if no login
     */
    @Override
    public X3DENOIJsonObj get(Map mapParams){
        String login = "";
        String owner = "";
        X3DENOIMember editRightUser = null;
        boolean isEditRightUser=false;
        boolean direct = false;
        String csId = _collabspace;
        String fields = "";
        String MCSUrl = "";

        // get parameters
        for (Object keyObject : mapParams.keySet()) {
            String keyString = (String) keyObject;
            if ("login".equals(keyString)){
                login = (String)mapParams.get("login");
            }else if ("collabspace".equals(keyString)){
                // Passing a collabspace also rebinds this adaptor to it, and later calls that omit
                // the key reuse it. add, edit and remove do the same.
                csId = (String)mapParams.get("collabspace");
                _collabspace = csId;
            }else if ("owner".equals(keyString)){
                owner = (String)mapParams.get("owner");
            }else if ("editrightuser".equals(keyString)){
                editRightUser = (X3DENOIMember)mapParams.get("editrightuser");
                isEditRightUser = true;
            }else if ("fields".equals(keyString)){
                fields = (String)mapParams.get("fields");
            }else if ("MCSurl".equals(keyString)){
                MCSUrl = (String)mapParams.get("MCSurl");
            }else if ("direct".equals(keyString)){
                // "true" in any letter case enables direct. Any other value, or no key, leaves it
                // false.
                direct = "TRUE".equalsIgnoreCase((String)mapParams.get("direct"));
            }
        }

        // An empty login returns null before any people or role lookup. Only _collabspace may
        // already have been changed by the loop above.
        if ("".equals(login) || login.isEmpty()){
            return null;
        }

        // Get people
        Map mapData = new HashMap();
        mapData.put("login", login);
        mapData.put("fields", fields);
        if(!"".equals(MCSUrl)){
        }
        mapData.put("MCSurl", MCSUrl);
        _people = ENOCSObjectFactory.createPeople(_context,mapData);
        // The whole incoming parameter map, not mapData, is forwarded to the people lookup.
        _people.get(mapParams);

        // _role is cleared before the lookup. After get(), a null role means the login is not a
        // member, the lookup threw, or the requested fields leave out role. addMember relies on
        // this to detect an existing membership.
        _role = null;
        // Get role - if user already belongs to CS and fields requested contains role
        if (("".equals(fields) || fields.isEmpty() || fields.contains("role")) && !"".equals(csId) && !csId.isEmpty()){
            _trace.debug("Getting role of "+login+" in CS "+csId);
            boolean isCSOwner = owner.equals(login);
            try
            {
                // Get role of current user
                _role = ENOCSCommonServices.getRoleOfUser(_context, login, csId,isCSOwner,direct);
                _trace.debug("Role is :"+(null==_role?"null":_role.getName()));

            }
            catch (Exception e)
            {
                // Invalid CollabSpace id
                String msgErrorInvalidInput = "Get Member Error : "+e.getMessage();
                _trace.error(msgErrorInvalidInput,e);
            }

            // The presence of the "editrightuser" key counts, not its value. A null value selects
            // the session user's rights on this member. A member value selects that member's
            // rights, capped by "MaxEditRights" (default 2). changeRole and removeMember put a
            // null value to get the session user's rights.
            if( isEditRightUser ){
                if( editRightUser == null ){
                    getCurrentUserEditionRights(csId,owner);
                }else{
                    int maxRight = 2;
                    if (mapParams.containsKey("MaxEditRights")){
                        maxRight = (Integer)mapParams.get("MaxEditRights");
                    }
                    getUserEditionRights(editRightUser.getPeople().getLogin(),editRightUser.getRole(),maxRight);
                }
            }
        }

        return this;
    }

    /**
     * Add member to the collab space by login.
     *
     * @param mapParams
     *            map with the following keys:
     *            <br>login : login of the user to add to collab space .
     *            <br>collabspace : id of the collab space.
     *            <br>role : role to assign.
     *            <br>MCSurl : url of the MCS server.

     * @return login of the added member.
     * @throws MatrixException
     */
    public String add(Map mapParams)
            throws MatrixException
    {
        _trace.debug("AddMemberToCollabSpace - Enter");

        String login = "";
        String owner = "";
        String csName = "";
        String csId = _collabspace;
        String MCSURL = "";
        X3DENOIRole role = null;

        for(Object keyObject : mapParams.keySet()){
            String keyString = (String) keyObject;
            if ("login".equals(keyString)){
                login = (String)mapParams.get("login");
            }else if ("collabspace".equals(keyString)){
                csId = (String)mapParams.get("collabspace");
                _collabspace = csId;
            }else if ("role".equals(keyString)){
                role = (X3DENOIRole)mapParams.get("role");
            }else if ("MCSurl".equals(keyString)){
                MCSURL = (String)mapParams.get("MCSurl");
            }
        }


        // Mandatory parameters are checked in the order login, role, collabspace, so the first
        // missing one decides the message.
        if (login.isEmpty() || "".equals(login))
        {
            throw new MatrixException("Missing mandatory paramater login");
        }

        if( role == null ){
            throw new MatrixException("Missing mandatory paramater Role");
        }

        if (csId.isEmpty() || "".equals(csId))
        {
            throw new MatrixException("Missing mandatory paramater Collabspace");
        }

        try {

            Project collabSpace = Project.getProject(_context, csId);
            collabSpace.open(_context);

            CollaborativeSpaceServices collabspaces = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();

            owner = collabSpace.getOwner(_context).getName();
            csName = collabspaces.getCollaborativeSpaceTitle(_context, collabSpace);

        } catch (Exception e) {
            // A failure here is only logged. owner and csName stay empty, the add continues, and
            // the invitation then carries an empty space name.
            _trace.error("Can't get info of collaborative space", e);
        }

        // Later getJson output embeds the people object with id and email instead of the bare
        // login.
        _isPeopleEmbed = true;

        addMember(login, csId, csName,owner,MCSURL,role);

        _trace.debug("AddMemberToCollabSpace - Exit");
        return login;
    }

    /**
     * Edit member of the Ownership collabspace.
     *
     * @param mapParams
     *            map with the following keys:
     *            <br>login : login of the member
     *            <br>collabspace : id of the collab space
     *            <br>role : new role of the person
     *            <br>MCSurl : url of the MCS server

     * @return true if the role was changed
     * @throws MatrixException
     */
    public boolean edit(Map mapParams)
            throws MatrixException
    {
        _trace.debug("ChangeRole - Enter");
        String login = "";
        String owner = "";
        String csName = "";
        String csId = _collabspace;
        String MCSURL = "";
        X3DENOIRole role = null;
        for(Object keyObject : mapParams.keySet()){
            String keyString = (String) keyObject;
            if ("login".equals(keyString)){
                login = (String)mapParams.get("login");
            }else if ("collabspace".equals(keyString)){
                csId = (String)mapParams.get("collabspace");
                _collabspace = csId;
            }else if ("role".equals(keyString)){
                role = (X3DENOIRole)mapParams.get("role");
            }else if ("MCSurl".equals(keyString)){
                MCSURL = (String)mapParams.get("MCSurl");
            }
        }


        if (login.isEmpty() || "".equals(login))
        {
            throw new MatrixException("Missing mandatory paramater login");
        }

        if( role == null ){
            throw new MatrixException("Missing mandatory paramater Role");
        }

        if (csId.isEmpty() || "".equals(csId))
        {
            throw new MatrixException("Missing mandatory paramater Collabspace");
        }

        try {

            Project collabSpace = Project.getProject(_context, csId);

            CollaborativeSpaceServices collabspaces = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();


            collabSpace.open(_context);
            owner = collabSpace.getOwner(_context).getName();

            csName = collabspaces.getCollaborativeSpaceTitle(_context, collabSpace);

        } catch (Exception e) {
            // A failure here is only logged. owner and csName stay empty, and the change continues
            // with them.
            _trace.error("Can't get info of collaborative space", e);
        }

        _isPeopleEmbed = true;

        return changeRole(login,csId,csName,owner,MCSURL,role);

    }

    /**
     * Remove a member of a Ownership collabspace
     *
     * @param mapParams
     *            map with the following keys:
     *            <br>login : login to remove
     *            <br>collabspace : id of the collab space

     * @return true if the member was removed
     * @throws MatrixException
     */
    public boolean remove(Map mapParams)
            throws MatrixException
    {
        _trace.debug("RemoveMember - Enter");
        String login = "";
        String owner = "";
        String csId = _collabspace;
        for(Object keyObject : mapParams.keySet()){
            String keyString = (String) keyObject;
            if ("login".equals(keyString)){
                login = (String)mapParams.get("login");
            }else if ("collabspace".equals(keyString)){
                csId = (String)mapParams.get("collabspace");
                _collabspace = csId;
            }
        }


        if (login.isEmpty() || "".equals(login))
        {
            throw new MatrixException("Missing mandatory paramater login");
        }

        if (csId.isEmpty() || "".equals(csId))
        {
            throw new MatrixException("Missing mandatory paramater Collabspace");
        }

        try {
            Project collabSpace = Project.getProject(_context, csId);
            collabSpace.open(_context);
            owner = collabSpace.getOwner(_context).getName();
        } catch (Exception e) {
            // A failure here is only logged, and the removal continues with an empty owner name.
            _trace.error("Can't get Owner of collaborative space", e);
        }

        return removeMember(login,csId,owner);
    }

    @Override
    public X3DENOIPeople getPeople(){
        return _people;
    }

    @Override
    public X3DENOIRole getRole(){
        return _role;
    }

    /**
     * Enoview: get edition rights for a user by collaborative space by using ocdx role definition.
     * Result stored in <code>_editRight</code>.
     *
     * @param user
     *            login of the user
     * @param requester
     *            role of the user
     * @param maxRight
     *            Max right User can grant or revoke : 0-none , 1-modify, 2-remove.
     *
     */
    public void getUserEditionRights(String user,X3DENOIRole requester, int maxRight){

        _trace.debug("getUserEditionRights");

        // default behavior for non OCDX collabspaces : no edition rights
        if (!ENOCSCommonServices.isOCDXCollabspace(_context,_collabspace) || "default".equalsIgnoreCase(_collabspace)){
            _removeRight = false;
            _editRight = new HashMap();
            return;
        }

        // no rights by default
        int currentUserRight = 0;
        _removeRight = false;

        // Not a member of the collabspace: no remove or edit
        if (null == _role){
            return;
        }
        String currentRole = "";
        if (null!=_role){
            currentRole = _role.getName();
        }

        // Only owners and project admins get a level above 0. An owner gets maxRight on every
        // other member but 0 on itself. A project admin gets maxRight only when this member is not
        // a project admin, so _role must be set on that path. Example: an owner with maxRight 1 on
        // another member ends with edit actions but no delete.
        if (requester.isOwner()){
            // Owner has maximum rights except for himself
            if (_people.getLogin().equals(user)){
                currentUserRight = 0;
            }else{
                currentUserRight = maxRight;
            }
        }else if (requester.isProjectAdmin()){
            // Project admin have maximum rights on non admin members
            if (!_role.isProjectAdmin()){
                currentUserRight = maxRight;
            }
        }

        // Base on OCDX user role and current role to set edit rights
        switch(currentUserRight){
        // Case 2 has no break on purpose. Level 2 grants delete and then falls into case 1 to also
        // check edit rights, so 2 means remove plus modify and 1 means modify only. A maxRight
        // outside 0 to 2 lands in default and grants nothing.
        case 2:
            if (!requester.isRestricted()){
                // enable Remove button
                _removeRight = true;
            }
        case 1:
            if (!requester.isRestricted() && !_role.isRestricted()){
                // enable Edit button
                // for each ocdx role
                Boolean canEdit;
                for(ENOCSOCDXRoleEnum e: ENOCSOCDXRoleEnum.values()){
                    String roleName = e.name;
                    // A role is offered only if it differs from the member's current role name and
                    // is available. Restricted roles are stored under their name plus
                    // "restricted", so they keep their own entries. The map is not cleared first,
                    // so entries from an earlier call stay unless overwritten here.
                    canEdit = (!currentRole.equals(roleName) && ENOCSCommonServices.isRoleAvailable(_context,e));
                    String sRoleName = roleName+(e.restricted?"restricted":"");
                    _editRight.put(sRoleName, canEdit);
                }
            }

        default:
            // 0 keep default value
            break;
        }

    }

    /**
     * Remove this member from the security contexts of this people.
     *
     * @param collabspaceID collaborative space ID
     * @throws MatrixException
     */
    @Override
    public void unassignSecurityContexts(String collabspaceID) throws MatrixException{
        _trace.debug("unassignSecurityContexts - enter");

        if (_people == null){
            throw new MatrixException("Unvalid person to unassign security context.");
        }

        // Remove from CS by using collaborativespace api
        CollaborativeSpaceServices collabspaceSrv = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        // If the factory returns no service, nothing is removed and no error is raised.
        if (collabspaceSrv != null){
            collabspaceSrv.removeMember(_context, collabspaceID, _people.getLogin());
        }

        _trace.debug("unassignSecurityContexts - exit");
    }

    /**
     * Assign security context to this member in the collabspace.
     *
     * @param collabspaceID collab space id
     * @throws MatrixException
     */
    public void assignSecurityContext(String collabspaceID) throws MatrixException{
        _trace.debug("assignSecurityContext - enter");

        if (_people == null){
            throw new MatrixException("Unvalid person to assign security context.");
        }

        if (_role == null){
            throw new MatrixException("Unvalid role to assign security context.");
        }

        // Get ROLE security context
        String roleToAssign = _role.getRole();

        StringList listToAssign = new StringList();
        // Special case for admin of Collaborative Space : Add sub role
        if (_role.isProjectAdmin()){
            if (_role.isRestricted()){
                listToAssign.add("3DSRestrictedOwner");
            }else{
                listToAssign.add("VPLMProjectAdministrator");
            }
        }
        if (!listToAssign.contains(roleToAssign)){
            listToAssign.add(roleToAssign);
        }

        // Add to CS by using collaborativespace api
        CollaborativeSpaceServices collabspaceSrv = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        // If the factory returns no service, nothing is added and no error is raised.
        if (collabspaceSrv != null){
            collabspaceSrv.addMember(_context, collabspaceID, _people.getLogin(), listToAssign);
        }
        _trace.debug("assignSecurityContext - exit");

    }

    /**
     * GET ENOVIEW: Get the current user edition rights of this member (including current user as member) in the collaborative space.
     *
     * @param collabSpaceID collaborative space id of this member
     * @param ownerName owner's name of collaborative space of this member
     *
     */
    private void getCurrentUserEditionRights(String collabSpaceID, String ownerName){

        String currentuserLogin = _context.getUser();
        // The session user is always evaluated with the full level 2 before the owner and admin
        // checks reduce it.
        int maxRights = 2;

        // The session user's membership is fetched once and cached on the adaptor, or taken from
        // "currentuser" in setInformations. Later calls reuse it even for another collabspace id.
        if (null == _currentUserInCS ){
            _currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, collabSpaceID,ownerName);
        }

        getUserEditionRights(currentuserLogin, _currentUserInCS.getRole(), maxRights);
    }

    /**
     * ADD ENOVIEW : Add a member to the collab space by login and send an invitation notification.

     * @param userLogin login of the new user
     * @param collabSpaceID id of the collab space
     * @param collabSpaceName name of the collab space
     * @param ownerName owner's name of the collab space of this member
     * @param MCSURL url of MCS server
     * @param newRole role of new member
     * @throws MatrixException
     *
     */
    private void addMember(String userLogin, String collabSpaceID, String collabSpaceName, String ownerName, String MCSURL, X3DENOIRole newRole) throws MatrixException{

        //Check if user is already member of the collabspace
        Map mapGetMember = new HashMap();
        mapGetMember.put("login", userLogin);
        mapGetMember.put("MCSurl", MCSURL);
        mapGetMember.put("fields", "name,picture,role");
        mapGetMember.put("collabspace", collabSpaceID);
        mapGetMember.put("direct", "true");
        get(mapGetMember);

        // A non-null role after the direct lookup means the login already belongs to the space.
        // This is reported with the same privilege error as a failed role switch.
        if (_role != null){
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
        }

        _trace.debug("Member not yet in CS");
        String currentRole = _context.getRole();
        // Switch role administrator
        if (!ENOCSCommonServices.switchToProjectAdmin(_context,collabSpaceID,true)){
            throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
        }

        try {
            // Wrap whole Add Member operation in an internal transaction for atomicity
            if (!_context.isTransactionActive()){
                _context.start(true);
            }

            _role = newRole;

            assignSecurityContext(collabSpaceID);
            _trace.debug("AddMemberToCollabSpace - Step5 assignSecurityContext OK");

            // commit() ends whichever transaction is active, including one the caller opened
            // before this call, since start() is skipped then. The invitation is sent only after
            // the commit.
            _context.commit();
            _trace.debug("AddMemberToCollabSpace - Step6 commit OK");

            String roleTranslations = _role.getName();

            // Get space URI for notification
            String URL = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(), collabSpaceID,false);
            // Send invitation to New member
            ENOCSNotificationServices.sendInvitationNotification(_context, userLogin, collabSpaceName, roleTranslations, URL);

        } catch (MatrixException e1) {
            _trace.error("Assign security context failed. ", e1);
            if (_context.isTransactionActive()){
                _context.abort();
            }
            throw e1;
        } finally {
            // The session role changed by switchToProjectAdmin is restored on success and on
            // failure. A false return from the switch throws before the try and so skips this
            // reset.
            _context.resetRole(currentRole);
            _trace.debug("AddMemberToCollabSpace - Step8 restoreRole OK");
        }

        // Recomputes the session user's rights on the newly added member so the json of this
        // adaptor shows its actions.
        getCurrentUserEditionRights(collabSpaceID, ownerName);
    }

    /**
     * EDIT ENOVIEW : Change the role of a member of the collab space and send a notification

     * @param userLogin login of the user
     * @param collabSpaceID id of the collab space
     * @param collabSpaceName name of the collab space
     * @param ownerName owner's name of the collab space of this member
     * @param MCSURL url of MCS server
     * @param newRole new role of the member
     * @return true if the role was changed
     * @throws MatrixException
     *
     */
    private boolean changeRole(String userLogin, String collabSpaceID, String collabSpaceName, String ownerName, String MCSURL, X3DENOIRole newRole) throws MatrixException{

        //Check if user is already member of the collabspace
        Map mapGetMember = new HashMap();
        mapGetMember.put("login", userLogin);
        mapGetMember.put("MCSurl", MCSURL);
        mapGetMember.put("fields", "name,picture,role");
        mapGetMember.put("collabspace", collabSpaceID);
        mapGetMember.put("owner", ownerName);
        mapGetMember.put("editrightuser", null);
        mapGetMember.put("direct", "true");
        get(mapGetMember);

        boolean result = false;
        // The change happens only for an existing member, a different role name, and an edit right
        // stored under the new role's name. Otherwise it returns false without error. The rights
        // come from the get() above, which passes a null "editrightuser".
        if ((null != _role && !_role.getName().equals(newRole.getName())) && Boolean.TRUE.equals(_editRight.get(newRole.getName()))) {
            _trace.debug("Current role : " + _role.getJson().build().toString());

            // Get current user rights
            String currentRole = _context.getRole();
            // Switch role administrator
            if (!ENOCSCommonServices.switchToProjectAdmin(_context,collabSpaceID,false)){
                throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
            }

            try {
                // Wrap whole Change Role operation in an internal transaction for atomicity
                if (!_context.isTransactionActive()){
                    _context.start(true);
                }

                _role = newRole;

                // The member is removed from the space and added back with the new role inside one
                // transaction. A MatrixException aborts both steps if the transaction is still
                // active, then propagates.
                unassignSecurityContexts(collabSpaceID);

                assignSecurityContext(collabSpaceID);

                _context.commit();

                String roleTranslations = _role.getName();

                // Get space URI for notification
                String MCSEventURL = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(), collabSpaceID,false);

                // Send change access notification to the member
                ENOCSNotificationServices.sendChangeAccessNotification(_context, userLogin, collabSpaceName, roleTranslations, MCSEventURL);

                result = true;

            } catch (MatrixException e2)
            {
                _trace.error("Unassign security context failed. ", e2);
                if (_context.isTransactionActive()){
                    _context.abort();
                }
                throw e2;
            } finally
            {
                _context.resetRole(currentRole);
                _trace.debug("Change Role - Step8 restoreRole OK");
            }

            getCurrentUserEditionRights(collabSpaceID, ownerName);
        }

        return result;
    }

    /**
     * EDIT ENOVIEW : Remove member of the Ownership collabspace.
     *
     * @param userLogin login of the user
     * @param collabSpaceID id of the collab space
     * @param ownerName owner's name of the collab space
     * @return true if the member was removed
     * @throws MatrixException
     *
     */
    private boolean removeMember(String userLogin, String collabSpaceID, String ownerName) throws MatrixException{

        //Check if user is already member of the collabspace
        Map mapGetMember = new HashMap();
        mapGetMember.put("login", userLogin);
        mapGetMember.put("fields", "role");
        mapGetMember.put("collabspace", collabSpaceID);
        mapGetMember.put("owner", ownerName);
        mapGetMember.put("editrightuser", null);
        mapGetMember.put("direct", "true");
        get(mapGetMember);

        boolean result = false;
        // _removeRight was computed for the session user by the get() above. Without it, or for a
        // non-member, nothing is removed and false is returned.
        if (null != _role && _removeRight ){

            // Get current user rights
            String currentRole = _context.getRole();
            // Switch role administrator
            if (!ENOCSCommonServices.switchToProjectAdmin(_context,collabSpaceID,true)){
                throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
            }

            try {
                // Wrap whole Remove Member operation in an internal transaction for atomicity
                if (!_context.isTransactionActive()){
                    _context.start(true);
                }

                unassignSecurityContexts(collabSpaceID);
                _trace.debug("RemoveMember - Step5 unassignSecurityContexts OK");

                _context.commit();
                _trace.debug("RemoveMember - Step7 commit OK");

            } catch (MatrixException e1) {
                _trace.error("Unassign security context failed. ", e1);
                if (_context.isTransactionActive()){
                    _context.abort();
                }
                throw e1;
            } finally {
                _context.resetRole(currentRole);
                _trace.debug("RemoveMember - Step8 restoreRole OK");
            }
            result = true;
        }

        return result;
    }
}
