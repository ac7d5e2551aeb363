package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.fcs.mcs.FileURL;

import java.util.ArrayList;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

/**
 * Builds the preview of a CAD model from its linked thumbnail, or falls back to the type icon.
 */
class ENOCSPreviewCADModel extends ENOCSPreviewAdaptor {

    //Constructor with standard values
    public ENOCSPreviewCADModel(Context c) {
        super(c);
    }

    //Read the object to get preview
    @Override
    public X3DENOIJsonObj get(Map p) {
        // Both "physicalid" and "MCSurl" are required; without either, get returns null instead of
        // this.
        if (p.containsKey("physicalid") && p.containsKey("MCSurl")) {
            String fl = "";
            String previewId = "";
            String id = (String) p.get("physicalid");
            String mcsURL = (String) p.get("MCSurl");
            try {
                //Get id of the Thumbnail linked with the CADmodel
                String a0_mqlAnswer = MqlUtil.mqlCommand(_context, "expand bus $1 from rel $2 type $3 select bus $4 dump $5", new String[]{id, "Viewable", "ThumbnailViewable", "physicalid", "|"});
                if (!a0_mqlAnswer.isEmpty()) {
                    // '|' is the dump separator. Only the text after the last '|' is kept, so with
                    // several thumbnails the last one's id wins.
                    previewId = a0_mqlAnswer.substring(a0_mqlAnswer.lastIndexOf('|') + 1);
                }
            } catch (FrameworkException e) { _trace.error("Unable to get Thumbnail of CAD Model", e); }
             //Recover file url from MCS
            if (!"".equals(previewId)) {
                try {
                    String a0_MQLFileSelect = "format[THUMBNAIL].file.name";
                    String a1_Command = "print bus $1 select $2 dump $3";
                    String a2_fileName = MqlUtil.mqlCommand(_context,a1_Command,new String[]{previewId,a0_MQLFileSelect,"|"});
                    if ((null == a2_fileName) || (a2_fileName.isEmpty())) {
                        // A thumbnail object without a THUMBNAIL file returns null, with no
                        // fallback to the type icon.
                        return null;
                    }
                    BusinessObjectProxy a3_BOP = new BusinessObjectProxy(previewId,"THUMBNAIL",a2_fileName,false,false);

                    //Recover the URL
                    ArrayList a4_Array = new ArrayList();
                    a4_Array.add(a3_BOP);
                    // One proxy is passed in, so only the first URL is read.
                    fl = FileURL.getFileURLs(_context, mcsURL, a4_Array)[0];
                    if (fl == null || fl.length() == 0) { fl = ""; } //Missing image
                } catch (Exception e) { _trace.error("Unable to get Thumbnail of CAD Model", e);}
            }
            //Set the path
            _path = fl;
            // An empty path, from no thumbnail, no URL or a logged failure, falls back to the type
            // icon.
            if ("".equals(_path)) {
                //If no preview only the icon from the type has to be returned
                super.get(p);
            }
        } else { return null;}
        return this;
    }
}
