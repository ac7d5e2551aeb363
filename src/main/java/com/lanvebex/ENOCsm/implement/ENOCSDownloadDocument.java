/*
 * Resolves a document by physical id, asks the platform to check out its files for download, and
 * turns the result into a file-server URL stored in _path. A single file gets a direct URL, and
 * several files are bundled into one zip named from the checkout info's zipName. Each pass that
 * gets through checkout also writes a "3DSpace_Download" audit event describing the document, the
 * requesting user and the owner. The caller gets this object back, or null when no URL could be
 * built.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENODownloadAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.i3dx.log.I3DXAuditLog;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.common.util.DocumentUtil;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.XSSUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

class ENOCSDownloadDocument extends X3DENODownloadAdaptor {

	public ENOCSDownloadDocument(Context context) {
		super(context);
	}
	
	/**
	 * All three keys must be present; otherwise nothing runs and this is returned with _path as it
	 * was. Any exception in the body clears _path, and an empty _path makes the method return
	 * null.
	 */
	public X3DENOIJsonObj get(Map param) {
		if(param.containsKey("physicalid") && param.containsKey("request") && param.containsKey("response")) {
			try{
				String physicalId = (String) param.get("physicalid");
				HttpServletRequest httpServletRequest = (HttpServletRequest) param.get("request");
				HttpServletResponse httpServletResponse = (HttpServletResponse) param.get("response");
				String isCheckOut = "download";
				String fileType = "";
				String actionType = "";
				
				boolean isZip = true;
				
				Map collectDocumentInfo = new HashMap(); 
				
				BusinessObject boId = new BusinessObject(physicalId);
				CommonDocument doc = null;
				if(boId != null) {
					doc = (CommonDocument) DomainObject.newInstance(_context, boId);
					
					ArrayList<String> docIdList = new ArrayList<String>();
					docIdList.add(boId.getObjectId());
					// checkout returns parallel arrays under "objectIds", "fileNames", "formats"
					// and so on, one entry per file to download, which are read below in the same
					// order.
					collectDocumentInfo = CommonDocument.checkout(_context, docIdList, isCheckOut);
				}
				
				String[] strDocId 		= (String[])collectDocumentInfo.get("objectIds");
				String[] strFileNames 	= (String[]) collectDocumentInfo.get("fileNames");
				String[] strFormat    	= (String[]) collectDocumentInfo.get("formats");
				String[] strLocks 		= (String[]) collectDocumentInfo.get("locks");
				String[] strPaths 	  	= (String[]) collectDocumentInfo.get("paths");
				String[] strVCVersions 	= (String[]) collectDocumentInfo.get("vcVersions");
			    long[] strVersionIds  	= (long[]) collectDocumentInfo.get("vcIndexs");
			    String fileNameFormat 	= "";
			    String fileName = "";
			    
			    String checkinURL = ""; 
				
				// The branch depends on the number of files. Zero leaves the URL empty, so null is
				// returned. One file is fetched directly with isZip false. Two or more keep isZip
				// true and get a zip name.
				if(strDocId.length == 0) {
					checkinURL = "";
				}else if(strDocId.length == 1) {
					isZip 		= false;
					Map checkinAsMap = DocumentUtil.checkout(_context, strDocId,strFileNames,strFormat,strLocks,strVersionIds,strVCVersions,strPaths, isZip, fileNameFormat, actionType,httpServletRequest,httpServletResponse);
					// The URL is the checkout action followed by the URL-encoded ticket and the
					// flags that make the file server send the file as an attachment.
					checkinURL = checkinAsMap.get("action")+"?__fcs__jobTicket="+XSSUtil.encodeForURL((String) checkinAsMap.get("ticket"))+"&jobTicket=__fcs__jobTicket&__fcs__attachment=true";
				}else { 
					fileName 		= (String) collectDocumentInfo.get("zipName");
					// Without a zipName the name format stays empty; otherwise ".zip" is appended,
					// so "Specs" becomes "Specs.zip".
					if(null == fileName) {
						fileNameFormat = "";
					}else {
						fileNameFormat = fileName+".zip";
					}
					Map checkinAsMap = DocumentUtil.checkout(_context, strDocId,strFileNames,strFormat,strLocks,strVersionIds,strVCVersions,strPaths, isZip, fileNameFormat, actionType,httpServletRequest,httpServletResponse);
					checkinURL = checkinAsMap.get("action")+"?__fcs__jobTicket="+XSSUtil.encodeForURL((String) checkinAsMap.get("ticket"))+"&jobTicket=__fcs__jobTicket&__fcs__attachment=true";
				}
				
				Map map = new HashMap();
				map.put("downloadeddata_id", physicalId);
				
				if (doc != null) {
				    doc.open(_context);
				    map.put("downloadeddata_label", doc.getInfo(_context, CommonDocument.SELECT_ATTRIBUTE_TITLE));
				    map.put("downloadeddata_type", doc.getInfo(_context, "type"));

				    String asker = _context.getUser();
	                // The requester's PersonUniqueID attribute is used as the audit id, paired
	                // with the login name as the label.
	                String askerId = Person.getPerson(_context,asker).getInfo(_context, "attribute[PersonUniqueID]");
	                map.put("downloader_id", askerId);
	                map.put("downloader_label", asker);
	                
	                String owner = doc.getInfo(_context, "owner");
	                // The owner is looked up only when it differs from the requester; otherwise
	                // the requester's id, already computed, is reused as ownedby_id.
	                if (!asker.equals(owner)) {
	                    askerId = Person.getPerson(_context,owner).getInfo(_context, "attribute[PersonUniqueID]");
	                }
	                map.put("ownedby_id", askerId);
	                map.put("ownedby_label", owner);
				}
				
				// The event is logged before _path is set, so it is written even when checkinURL
				// ends up empty.
				I3DXAuditLog.logEvent("3DSpace_Download", map);
				
				_path = checkinURL;
			}catch(Exception e) {
				_path = "";
			}
			if(null == _path || "".equals(_path))
			{
				return null;
			}
		}
		return this;
	}

}
