package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPeopleAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

// Useful to manage the role of People in a CollabSpace

//Class which manage an User in the data model
//She/He "is a" people with an Role assigned
class ENOCSPeopleInCS extends ENOCSPeopleAdaptor {

    //Role of the People in the CS
    private String _role = "";

    //Constructor with standard values
    public ENOCSPeopleInCS(Context c) {
        // Adds the person's role in one collaborative space to the people fields.
        super(c);
    }

    //Specific process to create json object from this Class
    @Override
    public JsonObjectBuilder getJson(StringList infos, boolean exclude) {

        //First process is at upper level (People Class)
        JsonObjectBuilder jOb = super.getJson(infos,exclude);

        //Add specific information for a people in a collabspace
        /*
            {
             id : value
             email : value
             role : value
            }
        */

        //Based on asked filter return or not the information
        if (infos.isEmpty()) {
            //No filter
            jOb.add("id", _physicalid);    
            jOb.add("email", _email);
            jOb.add("role", _role);
        } else {
            //Filter so add information only when not excluded and exist in the list are excluded when they exist
            if (exclude) {
                // Same filter rule as the other fields: exclude makes infos a list of fields to
                // leave out, otherwise a list of the only fields to add. An empty infos adds all
                // three.
                if (!infos.contains("id")) {jOb.add("id", _physicalid);}
                if (!infos.contains("email")) {jOb.add("email", _email);}
                if (!infos.contains("role")) {jOb.add("role", _role);}
            } else {
                if (infos.contains("id")) {jOb.add("id", _physicalid);}
                if (infos.contains("email")) {jOb.add("email", _email);}
                if (infos.contains("role")) {jOb.add("role", _role);}
            }
        }

        //Return the JSON Object
        return jOb;
    }
    //------------------------

        //Set people information by parsing data
    @Override
    public void setInformations(Map data) {
        //First process is at upper level
        super.setInformations(data);
        // A record without "role" gets "", not null, so getJson never adds a null role.
        _role = (String) data.getOrDefault("role","");
    }

    //Recover roles of People in the collab space
    @Override
    public X3DENOIJsonObj get(Map p) {
        super.get(p);
        String cs = (String) p.get("collabspace");
        X3DENOIRole r;
        // Without a collabspace the role from setInformations or the default "" is kept. With one,
        // it is replaced, and set to "" when the user has no role there.
        if ((null != cs) && (!"".equals(cs))) {
            //CHeck people roles for the expected collabspace
            r = ENOCSCommonServices.getRoleOfUser(_context,_id, cs, false);
            if (r != null) {_role = r.getName();}
            else {_role = "";}
        }
        return this;
    }
}
