package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPeopleAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

//Class which manage an User in the data model
//He "is a" people with an Role assigned
class ENOCSPeopleAdmin extends ENOCSPeopleAdaptor {

    //Specific Information about People as Admin
    private boolean _isAdmin = false;

    //True when the last lookup of the creation right failed
    private boolean _rightLookupFailed = false;

    //Constructor with standard values
    public ENOCSPeopleAdmin(Context c) {
        super(c);
    }

    //Specific process to create json object from this Class
    @Override
    public JsonObjectBuilder getJson(StringList infos, boolean exclude) {

        //First process is at upper level (People Class)
        JsonObjectBuilder jOb = super.getJson(infos,exclude);

        //Add specific information for a people as Admin
        /*
            {
             isadmin : value
             email : value
            }
        */

        //Based on asked filter return or not the information
        if (infos.isEmpty()) {
            //No filter
            jOb.add("isadmin", _isAdmin);    
            jOb.add("email", _email);
        } else {
            //Filter so add information only when not excluded and exist in the list are excluded when they exist
            if (exclude) {
                // With exclude set, infos lists fields to leave out. Without it, infos lists the
                // only fields to add. An empty infos always adds both fields.
                if (!infos.contains("isadmin")) {jOb.add("isadmin", _isAdmin);}
                if (!infos.contains("email")) {jOb.add("email", _email);}
            } else {
                if (infos.contains("isadmin")) {jOb.add("isadmin", _isAdmin);}
                if (infos.contains("email")) {jOb.add("email", _email);}
            }
        }
        //Return the JSON Object
        return jOb;
    }
    
    //Search for information about people as admin
    //Information about her/his role
    //Check also her/his right for create collab space 

    //return this object
    @Override
    public X3DENOIJsonObj get(Map p) {
        // A "role" entry in the filter wins over a lookup: only "VPLMAdmin" then counts as admin,
        // and any other role means not admin without asking the server.
        super.get(p);
        String role = (String) p.getOrDefault("role",null);

        //Check if people is Admin
        //first with infos in the filter
        _isAdmin = (null == role) ? ENOCSCommonServices.isUserAdmin(_context,_id) : "VPLMAdmin".equals(role);

        // An admin gets the right without a server call. For others, _createRight stays as it was
        // unless a grant is found.
        if (_isAdmin) {
            //Admin always have rights to create Collaborative Spaces
            _createRight = true;
        } else {
            //Search for a grant on this person for creation collab space
            getCreationRight();
        }
        return this;
    }
    
    // Manage the creation right of CollabSpace
    // other fields are not to be modified for the admin
    @Override  
    public boolean edit(Map p) throws MatrixException {

        // Stays true when no change is asked, so an edit that sends no "createcs" reports success.
        boolean modifyAccess = true;

        //Search for people with the login to edit
        get(p);

        //Get the modified rights information
        boolean requestRight = _createRight;

        // "createcs" must hold a Boolean; any other type throws ClassCastException, and a null
        // value throws on unboxing. "login" replaces the id after get(p), so the grant change
        // targets that login.
        for (String key : (Set<String>)p.keySet()) {
            if ("login".equals(key)) {_id = (String) p.get("login");}
            else if ("createcs".equals(key)) {requestRight = (Boolean) p.get("createcs");}
        }

        //Only modify rights when they differ
        if (requestRight != _createRight || _rightLookupFailed) {
            // Calls the server only when the requested right differs from the one read by get(p),
            // or when that read failed.
            modifyAccess = changeCreationRight(requestRight);
        }
        //return the answer
        return modifyAccess;
    }

    //Private tools  -----------------------------------------------------------------

    //See if the right is granted for this people when grant is not assigned
    private void getCreationRight() {
        // A missing service, no grant or a failing call all leave _createRight unchanged; failures
        // are logged and noted for edit.
        CollaborativeSpaceServices csServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        if (csServices != null) {
            try {
                _rightLookupFailed = false;
                //Search for grant with CollabSpace services
                if (csServices.hasCollaborativeSpaceCreationPrivilege(_context, _id)) {_createRight = true;}
            } catch (Exception e) {
                //In case of exception
                _rightLookupFailed = true;
                String err = "Get People Error : " + e.getMessage();
                _trace.error(err,e);
            }
        } 
    }
    
    //Change the grant for create collab spaces for this people
    //return a status
    private boolean changeCreationRight(boolean RequestRight) throws MatrixException {

        //No change by default
        boolean changeStatus = false;

        CollaborativeSpaceServices csServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        if (csServices != null) {
            // The current role is saved before switching to admin so the finally block can put it
            // back, even when the grant call throws.
            String orig = _context.getRole();
            //As admin to perform this modification
            boolean asAdmin = ENOCSCommonServices.switchToAdmin(_context);
            //Modification only if switched to admin
            if (asAdmin) {
                try {
                    //Depending on requested grant
                    if (RequestRight) {
                        // create a grant
                        csServices.grantCollaborativeSpaceCreationPrivilege(_context, _id);
                    } else {
                        //Remove an existing grant
                        csServices.revokeCollaborativeSpaceCreationPrivilege(_context, _id);
                    }
                    //User entity now with this right
                    _createRight = RequestRight;
                    // Reached only after the grant or revoke call returned, so _createRight and
                    // the status never claim a change that failed.
                    changeStatus = true;
                } catch (Exception e) {
                    //In case of exception
                    String err = "Edit People Error : " + e.getMessage();
                    _trace.error(err,e);
                    e.printStackTrace();
                } finally {
                    //Original role is back for the user
                    _context.resetRole(orig);
                }
                
            }
        } 

        // False when the service is missing, the switch to admin failed or the call threw.
        return changeStatus;
    }

    //----------------------------------------------------------------------------------------------------
}
