/*
 * Builds a download URL for a document's file. get checks the document out for download and, when
 * exactly one file comes back, asks FileURL for that file's URL through the MCS address in
 * "MCSurl". It stores the URL in _path and the file's extension in _extension, which getJson adds
 * to the parent's JSON. get returns this when a URL was found, and null when none was.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENODownloadAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.fcs.mcs.FileURL;
import com.matrixone.fcs.mcs.FileURLDefaultPolicy;

import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

class ENOCSDocumentFileURL extends X3DENODownloadAdaptor {
	protected String _extension = "";

	public ENOCSDocumentFileURL(Context iContext) {
		super(iContext);

	}
	
	@Override
	public JsonObjectBuilder getJson(){		
		JsonObjectBuilder jsonResults = super.getJson();
			jsonResults.add("extension", _extension);
		return jsonResults;
	}

	public X3DENOIJsonObj get(Map iContextMap) {

		//Verification input params
		if (!iContextMap.containsKey("physicalid")) return this;
		
		//initialisation champs
		_path = "";

		try{

			String physicalid = (String) iContextMap.get("physicalid");
						
			String MCS = (String) iContextMap.get("MCSurl");
			String action = "download";

			Map<?, ?> mapResults = new HashMap();

			BusinessObject rootObject = new BusinessObject(physicalid);
			if ( rootObject != null ) {
				CommonDocument document = (CommonDocument) DomainObject.newInstance(_context, rootObject);
				List<String> selectedDocuments = new ArrayList<String>();
				selectedDocuments.add(rootObject.getObjectId());
				mapResults = CommonDocument.checkout(_context, selectedDocuments, action);				
			}



			String[] objectIds = (String[])mapResults.get("objectIds");
			String[] fileNames = (String[]) mapResults.get("fileNames");
			String[]  formats = (String[]) mapResults.get("formats");



			// Only a single checked-out file yields a URL; zero or several leave _path empty and
			// get returns null.
			if (objectIds.length==1) {
				String fileURL  = "";
				String objectId = objectIds[0];
				String fileFormat  = formats[0];
				String fileName = fileNames[0];
				
				// Takes the text after the last dot without changing case, so "report.docx" gives
				// "docx" and a name with no dot gives the whole name.
				_extension = fileName.substring(fileName.lastIndexOf('.')+1);
				
				BusinessObjectProxy bop = new BusinessObjectProxy(objectId,fileFormat,fileName,false,false);
				List<BusinessObjectProxy> allBops = new ArrayList<BusinessObjectProxy>();
				allBops.add(bop);

				String[] allFileURLs = FileURL.getFileURLs(_context, MCS, allBops,new FileURLDefaultPolicy());

				if (null!=allFileURLs && allFileURLs.length>0){
					fileURL = allFileURLs[0];
					_trace.debug("fileURL  : "+fileURL);
					if (fileURL!=null && fileURL.length()>0)
						_path = fileURL;
					else
						_path = "";
				}
				else{
					_path = "";
				}
			}else{
				_path = "";
			}

		}catch (Exception ex){
			// Any failure leaves _path empty, so get returns null.
			_trace.debug("Unable to build file URL : "+ex);
			_path = "";
		}


		if (null!=_path && !"".equals(_path))
			return this;

		return null;
	}
}
