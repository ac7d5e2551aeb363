package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.matrixone.apps.common.util.ImageManagerImageInfo;
import com.matrixone.vplm.posbusinessmodel.Project;

import java.util.Map;

import matrix.db.Context;

// Useful to manage the preview of a CollabSpace

class ENOCSPreviewCollabspace extends ENOCSPreviewAdaptor {

     //Default Preview for Collabspace
     private static final String DEFAULTTHUMB="/webapps/W3DDrive/assets/Collab_Space_Thumbnail.png";
    

    //Standard constructor
    public ENOCSPreviewCollabspace(Context c) {
        // Previews a collaborative space by name, with a fixed default image served from the MCS
        // URL.
        super(c);
        _trace.debug("Preview of Collabspace");
    }

    //Read the object to get preview
    @Override
    public X3DENOIJsonObj get(Map p) {
        _trace.debug("Get Preview of Collabspace");
        // Without "name" or "MCSurl", this is returned with _path unchanged.
        if (p.containsKey("name") && p.containsKey("MCSurl")) {
            _id = (String) p.get("name");
            String mcsURL = (String) p.get("MCSurl");

            //Default path if not known
            _path = mcsURL+DEFAULTTHUMB;

            // The default is set first, so a null image info keeps it too; an exception sets it
            // again.
            try {
                //Recover preview information of the collabspace
                ImageManagerImageInfo iminfo = Project.getProject(_context, _id).getImageInfo(_context, mcsURL);
                if (iminfo != null) {_path = iminfo.getThumbnailURL();}
            } catch (Exception e) { 
                //If fails take default value
                _path = mcsURL+DEFAULTTHUMB;
            }
        }
        //_path only need to be set and this which need to be returned
        return this;
    }
}
