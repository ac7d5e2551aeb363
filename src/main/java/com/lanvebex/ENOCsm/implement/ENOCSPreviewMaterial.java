package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.fcs.mcs.FileURL;

import java.util.ArrayList;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

/**
 * Builds a material preview from the file of its rendering representation, or falls back to the
 * type icon.
 */
class ENOCSPreviewMaterial extends ENOCSPreviewAdaptor {

    //Constructor with standard values
    public ENOCSPreviewMaterial(Context c) {
        super(c);
    }

    //Read the object to get preview
    @Override
    public X3DENOIJsonObj get(Map p) {
        // Both "physicalid" and "MCSurl" are required; without either, get returns null.
        if (p.containsKey("physicalid") && p.containsKey("MCSurl")) { 
            String fl = "";
            String materialId = "";
            String id = (String) p.get("physicalid");
            String mcsURL = (String) p.get("MCSurl");
            try {
                //Get id of the Rep.Material linked to the material
                String a0_mqlAnswer = MqlUtil.mqlCommand(_context, "expand bus $1 from rel $2 type $3 select bus $4 dump $5", new String[]{id, ENOCSCommonServices.getSelectString("MaterialDomainInstance", ""), ENOCSCommonServices.getSelectString("dsc_matref_rep_Rendering", ""), "physicalid", "|"});
                if (!a0_mqlAnswer.isEmpty()) {
                    // The text after the last '|' is taken, so with several representations the
                    // last one's id is used.
                    materialId = a0_mqlAnswer.substring(a0_mqlAnswer.lastIndexOf('|') + 1);
                }
            } catch (FrameworkException e) { _trace.error("Unable to get Thumbnail of Material", e); }
            
             //Recover file url from MCS
            if (!"".equals(materialId)) {
                try {
                    String a0_MQLFileSelect = "format[6].file.name";
                    String a1_Command = "print bus $1 select $2 dump $3";
                    String a2_fileName = MqlUtil.mqlCommand(_context,a1_Command,new String[]{materialId,a0_MQLFileSelect,"|"});
                    if ((null == a2_fileName) || (a2_fileName.isEmpty())) {
                        // A representation without a file falls back to the type icon.
                        _path = "";
                        super.get(p);
                        return this;
                    }
                    String[] parts = a2_fileName.split("\\|");
                    // With several file names only the last is kept.
                    a2_fileName = parts[parts.length-1];
                    // The proxy id is the text before the first '_': "abc_x.png" gives "abc". A
                    // name without '_' throws and is logged, which leads to the icon fallback.
                    String reppId = a2_fileName.substring(0,a2_fileName.indexOf('_'));
                    BusinessObjectProxy a3_BOP = new BusinessObjectProxy(reppId,"6",a2_fileName,false,false);

                    //Recover the URL
                    ArrayList a4_Array = new ArrayList();
                    a4_Array.add(a3_BOP);
                    fl = FileURL.getFileURLs(_context, mcsURL, a4_Array)[0];
                    if (fl == null || fl.length() == 0) { fl = ""; } //Missing image
                } catch (Exception e) { _trace.error("Unable to get Thumbnail of Material", e);}
            }
            //Set the path
            _path = fl;
            // No representation, no URL or a logged failure leaves "" here and falls back to the
            // type icon.
            if ("".equals(_path)) {
                //If no preview only the icon from the type has to be returned
                super.get(p);
            }
        } else { return null;}
        return this;
    }

}
