/*
 * Finds a preview image URL for a product by physicalid. It first looks for a format-6 file on a
 * derived representation queried by the product's own id, and failing that on the representation
 * reached through the instance relationship. It uses the inherited type icon if neither gives a
 * URL. getPreviewPathProduct returns null when the query finds no file name, and "" when a later
 * step fails or the URL is empty. get tries the representation only on null, so a failure during
 * the product lookup goes straight to the icon.
 */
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

class ENOCSPreviewProduct extends ENOCSPreviewAdaptor {

    //Constructor with standard values
    public ENOCSPreviewProduct(Context c) {
        super(c);
    }

    //Read the object to get preview
    @Override
    public X3DENOIJsonObj get(Map p) {
        // Without both keys the method returns null instead of this.
        if (p.containsKey("physicalid") && p.containsKey("MCSurl")) {
            _trace.debug("GetPreview - Begin");
            String a0_ObjectID = (String) p.get("physicalid");
            String a1_MCSURL = (String) p.get("MCSurl");
            String a2_ImageURL = null;
            try {
                //Search if CATProduct own the thumbnail if It exists
                a2_ImageURL = getPreviewPathProduct(a0_ObjectID,a1_MCSURL);
            }
            catch (Exception e) {
                a2_ImageURL = null;
            }
            // Only null, meaning no file found, moves the search on to the linked representation.
            if (a2_ImageURL == null)
            {
                // No thumbnail or something wrong so we look for the representation
                _trace.debug("GetPreview - GetRepID");
                a2_ImageURL = "";
                String a4_RepID = getRepID(a0_ObjectID);
                if (!a4_RepID.isEmpty())
                {
                    _trace.debug("GetPreview - GetPreview of Rep");
                    try {
                        a2_ImageURL = getPreviewPathProduct(a4_RepID,a1_MCSURL);
                    }
                    catch (Exception e) {
                        a2_ImageURL = "";
                    }
                }
                // A representation with no file makes getPreviewPathProduct return null; this
                // turns it into "" so the icon fallback applies.
                if (a2_ImageURL == null) {a2_ImageURL = "";}
            }
            //Set the path
            _path = a2_ImageURL;
            if ("".equals(_path)) {
                //If no preview only the icon from the type has to be returned
                super.get(p);
            }
        } else { return null;}
        return this;
    }

    
    //Get the id of the representation linked to the CATProduct

    private String getRepID(String ObjectID) {
        // Stays empty when nothing is linked or the MQL call fails, and get then skips the second
        // lookup.
        String a0_RepID = "";
        try {
            String a1_Command2 = "expand bus $1 from rel $2 select bus $3 dump $4";            
            // The answer is fields joined by '|', so for one row the physicalid is the text after
            // the last '|'.
            String a2_ImageID = MqlUtil.mqlCommand(_context, a1_Command2,new String[]{ObjectID,ENOCSCommonServices.getSelectString("VPMRepInstance",""),"physicalid","|"});
            if (!a2_ImageID.isEmpty())
            {
                // Only the id after the last '|' is kept, so with several representations the
                // last one wins.
                a0_RepID = a2_ImageID.substring(a2_ImageID.lastIndexOf('|') + 1);
            }

        }
        catch (FrameworkException e)
        {
            _trace.error("Unable to get Rep ID", e);
        }
        return a0_RepID;
    }

    //Search if CATProduct own an thumbnail add file URL as preview

    private String getPreviewPathProduct(String ObjectID, String MCSurl) {
        String a0_ImageURL = "";
        try {
            String a1_RepCommand = "temp query bus $1 $2 $3 select $4 dump $5 ";
            String a2_ImageID = ObjectID;
            _trace.debug("getPreviewPathProduct - GetFileFormat");

            // The object id is passed as the name, with an empty revision, and the format-6 file
            // names are selected.
            String a3_FileFormat = MqlUtil.mqlCommand(_context, a1_RepCommand, new String[]{ENOCSCommonServices.getSelectString("PLMDerivedObjRepresentation",""),a2_ImageID,"","format[6].file.name","|"});
            
            if (null == a3_FileFormat || a3_FileFormat.isEmpty())
            {
                return null;
            }
            // With several rows only the last file is used: for "a|b|R1_img.jpg" the file is
            // "R1_img.jpg" and reppId is "R1".
            String[] parts = a3_FileFormat.split("\\|");
            a3_FileFormat = parts[parts.length-1];
            // A file name without '_' makes indexOf return -1, so substring throws and the catch
            // below leaves "".
            String reppId = a3_FileFormat.substring(0,a3_FileFormat.indexOf('_'));
            _trace.debug("getPreviewPathProduct - FileFormat is : "+a3_FileFormat);
            BusinessObjectProxy a4_BOP = new BusinessObjectProxy(reppId,"6",a3_FileFormat,false,false);
            ArrayList a5_Array = new ArrayList();
            a5_Array.add(a4_BOP);
            
            _trace.debug("getPreviewPathProduct - getFileURLs");

            // The proxy list has one element, so only the first returned URL is read.
            a0_ImageURL = FileURL.getFileURLs(_context, MCSurl, a5_Array)[0];
            _trace.debug("getPreviewPathProduct - ImageURLs is : "+a0_ImageURL);
            if ((a0_ImageURL == null) || (a0_ImageURL.length() == 0)) {
                a0_ImageURL = "";
            }
        }
        catch (Exception e)
        {
            _trace.error("Unable to get Thumbnail of Product", e);
        }
        return a0_ImageURL;
    }
}
