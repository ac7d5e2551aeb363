package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

//Useful to manage a set of Preview about Objects from collab space in the data model

class ENOCSPreviewList extends X3DENORestListAdaptor {

    //List of Previews
    private List<X3DENOIPreview> _previews = new ArrayList<X3DENOIPreview>();

    //Services to manage preview informations
    private ENOCSContentPrivateServices _services;

    //Constructor with standard values
    public ENOCSPreviewList(Context c) {
        // Previews come one by one from the content services, one per id.
        super(c);
        _services = new ENOCSContentPrivateServices(c);
    }

    //Get Previews for given parameters (id & mcsURL) from the filter 
    //Ask for each of them in the services in Content
    public X3DENOIJsonObj get(Map p) {
        
        // Both "ids" and "MCSurl" are needed; otherwise no preview is added. "ids" must hold a
        // StringList or the cast throws.
        if (p.containsKey("ids") && p.containsKey("MCSurl")) {
            StringList ids;
            X3DENOIPreview preview;
            String mcsURL = "";

            //Data needed to send requests in Content services
            ids = (StringList) p.get("ids");
            mcsURL = (String) p.get("MCSurl");
            // The same map, holding only the MCS URL, is passed for every id.
            Map data = new HashMap();
            data.put("MCSurl",mcsURL);
            
            for (Iterator it = ids.iterator(); it.hasNext();) {
                //Get preview
                preview = _services.getPreview((String) it.next(),data);
                // Ids with no preview are skipped, so the list can be shorter than ids; order
                // follows ids. New previews are added after any from earlier calls on this
                // instance.
                if(preview != null) {
                    //Add information in the list
                    _previews.add(preview);
                }
            }
        }
        //Only set previews, this is returned
        return this;
    }

    /**
     * An empty infos with exclude set leaves every field in each preview.
     */
    public JsonObjectBuilder getJson() {
        return getJson(new StringList(),true);
    }

    //Specific process to create json object from this Class
    @Override
    public JsonObjectBuilder getJson(StringList infos, boolean exclude) {
        JsonObjectBuilder jOb = Json.createObjectBuilder();
        JsonArrayBuilder previewlist = Json.createArrayBuilder();

        //Build an Array with list of Previews
        for ( Iterator<X3DENOIPreview> it = _previews.iterator(); it.hasNext();) {
            // The same field filter is applied to every preview.
            previewlist.add(it.next().getJson(infos,exclude));
        }

        jOb.add("previews",previewlist);

        //Return the JSON Object
        return jOb;
    }

}
