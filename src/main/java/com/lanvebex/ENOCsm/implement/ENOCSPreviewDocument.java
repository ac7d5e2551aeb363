package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.fcs.mcs.FileURL;

import java.util.ArrayList;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

// Useful to manage the preview of a Document


class ENOCSPreviewDocument extends ENOCSPreviewAdaptor {

    //Standard constructor
    public ENOCSPreviewDocument(Context c) {
        super(c);
        _trace.debug("Preview of Document");
    }

    //Read the object to get preview
    @Override
    public X3DENOIJsonObj get(Map p) {
        _trace.debug("Get Preview of Document");
        // Without "physicalid" or "MCSurl", this is returned with _path unchanged.
        if (p.containsKey("physicalid") && p.containsKey("MCSurl")) {
            String fl = "";
            try{
                String id = (String) p.get("physicalid");
                String mcsURL = (String) p.get("MCSurl");
                _trace.debug("Get Preview of Document " + id + " on MCSURL " + mcsURL);
                String fileName = MqlUtil.mqlCommand(_context, "print bus $1 select $2 dump $3", new String[]{id, "format[mxMedium Image].file.name", "|"});
                _trace.debug("File : " + fileName);
                // Without an image file, fl stays "" and the type icon is used below.
                if ((null != fileName) && (!fileName.isEmpty())) {
                BusinessObjectProxy bop = new BusinessObjectProxy(id,"mxMedium Image",fileName,false,false);
                ArrayList a4_Array = new ArrayList();
                a4_Array.add(bop);
                fl = FileURL.getFileURLs(_context, mcsURL, a4_Array)[0];
                _trace.debug("IMGURL  : " + fl); 
                if (fl == null || fl.length() == 0) { fl = "";}
                }
            } catch (Exception e) { _trace.error("Unable to get Thumbnail of Document", e); }
            // Any logged failure leaves fl as "", which falls back to the type icon below.
            _path = fl;
            if ("".equals(_path)) {
                //If no preview only the icon from the type has to be returned
                super.get(p);
            }
        }
        return this;
    }
}
