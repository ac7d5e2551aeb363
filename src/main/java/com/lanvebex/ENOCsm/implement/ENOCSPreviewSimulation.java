/*
 * Finds a thumbnail URL for a Simulation object and falls back to the parent preview when none is
 * found. get needs both "physicalid" and "MCSurl"; getPreviewPathSimulation runs an MQL temp query
 * for the file name in format 6, wraps it in a file proxy and asks FileURL for its URL on the
 * given MCS. The result goes into the inherited _path, and an empty path hands control to
 * super.get.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.fcs.mcs.FileURL;

import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

/**
 * <p>
 * ENOCSPreviewSimulation (preview adaptor for Simulation objects)<br>
 * This Class allow to get the preview side panel for Simulation objects.
 * </p>
 */
class ENOCSPreviewSimulation extends ENOCSPreviewAdaptor
{

	/**
	 * CONSTRUCTOR
	 * @param context matrix context
	 */
	public ENOCSPreviewSimulation(Context context) 
	{
		super(context);
	}
	
	/**
	 * @param mapParams Map<String>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public X3DENOIJsonObj get(Map mapParams)
	{
		if (mapParams.containsKey("physicalid") && mapParams.containsKey("MCSurl"))
		{  
			String objectId = (String) mapParams.get("physicalid");
			String strMCSURL = (String) mapParams.get("MCSurl");
			
			String objectThumbnail = null;
			try
			{
				objectThumbnail = getPreviewPathSimulation(objectId, strMCSURL);

			}
			catch (Exception e) {
				objectThumbnail = "";
			}

			_path = objectThumbnail;

			// An empty string means no URL was found or the lookup threw; the inherited get then
			// fills the preview instead.
			if ("".equals(_path))
			{ //Fallback
				super.get(mapParams);
			}
			return this;
		}
		// If either key is missing, the result is null, not this instance.
		return null;
	}
	
	private String getPreviewPathSimulation(String objectId, String strMCSURL){
		
		String result = "";
		try
		{
			String cmd = "temp query bus $1 $2 $3 select $4 dump $5 ";
			String busSelect = ENOCSCommonServices.getSelectString("PLMDerivedObjRepresentation", "");

			// The arguments bind by position: $1 the select string built for
			// PLMDerivedObjRepresentation, $2 the object id, $3 an empty value, $4 the file-name
			// select and $5 the '|' dump separator.
			String[] args = { busSelect, objectId, "" , "format[6].file.name", "|" };
			String tempSelectResult = MqlUtil.mqlCommand(_context, cmd, args);

			if(tempSelectResult == null || tempSelectResult.isEmpty()) return "";
			// The last dumped value is the file name; its prefix before '_' is the file type
			String fileName = tempSelectResult.split("\\|")[tempSelectResult.split("\\|").length - 1];
			// For a name such as "abc_x.png" the type is "abc"; a name without '_' makes substring
			// throw, and the catch below returns the empty result.
			String fileType = fileName.substring(0, fileName.indexOf('_'));
			
			BusinessObjectProxy borFileInput = new BusinessObjectProxy(fileType,"6", fileName, false, false);
			java.util.ArrayList<BusinessObjectProxy> fileObjects = new java.util.ArrayList<BusinessObjectProxy>();
			fileObjects.add(borFileInput);

			String[] fileURL = FileURL.getFileURLs(_context, strMCSURL, fileObjects);
			
			if(fileURL[0] != null && fileURL[0].length() > 0)
				result = fileURL[0];
			else 
				result = "";
		}
		catch(Exception e){
				_trace.error("Unable to get Thumbnail of Simulation", e);
		}
		return result;
	}

}
