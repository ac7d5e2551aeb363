/*
 * Adds a new file version to an existing document. add opens the document and reads the names and
 * lock flags of its active files. Only when there is exactly one active file and it is not locked
 * does add check that file out, revise it with the new file, and return the new version's
 * objectId. The document is closed in finally whether add returns or throws.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSVersionAdaptor;
import com.matrixone.apps.common.CommonDocument;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class ENOCSDocumentVersion extends ENOCSVersionAdaptor {

	public ENOCSDocumentVersion(Context iContext) {
		super(iContext);
	}

	@Override
	public String add(Map iObject) throws MatrixException {
		_trace.debug("Enter creation of version");
		//request params
		if ( iObject.containsKey("physicalid") && iObject.containsKey("file") && iObject.containsKey("filedescription") ) {
			String idVersion="";
			String idCommonDocument = (String)iObject.get("physicalid");
			String filename = (String)iObject.get("file");
			String fileDescription = (String)iObject.get("filedescription");
			String receipt = (String)iObject.get("receipt");
			
			CommonDocument commonDocument = null;

			//recupere le document
			try {
				commonDocument = new CommonDocument(idCommonDocument);
				commonDocument.open(_context);
			}catch (Exception e1) {
				_trace.error("Error while getting document "+idCommonDocument, e1);
				// Failure to open the document is rethrown wrapped in a MatrixException, so the
				// caller sees it.
				throw new MatrixException(e1);
			}

			try {
			StringList objectIds = new StringList(1);
			StringList formats = new StringList(1);
			StringList fileNames = new StringList(1);
			objectIds.add(idCommonDocument);
			formats.add("generic");
			fileNames.add(filename);

			//on compte le nombre de fichiers existants
			StringList topic = new StringList(2);
			topic.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
			topic.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
			topic.add(CommonDocument.SELECT_ACTIVE_FILE_LOCKED);
			Map mapInfo = commonDocument.getInfo(_context, topic);

			StringList namesList = (StringList)mapInfo.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
			StringList lockedList = (StringList)mapInfo.get(CommonDocument.SELECT_ACTIVE_FILE_LOCKED);
			int versionSize = namesList.size();
			// With zero or several active files, no revision happens and the empty idVersion is
			// returned.
			if (versionSize == 1) {
				String isLocked = (String)lockedList.firstElement();
				// Only a lock flag equal to "true", ignoring case, blocks the update; a locked
				// file throws instead of returning.
				if (!"true".equalsIgnoreCase(isLocked)) {
					_trace.debug("Start");
					String currentFileName = (String) namesList.firstElement();
					String format = "STORE";
					Map paramMap = new HashMap();
					paramMap.put("comments", fileDescription);
					paramMap.put("format", "generic");

					// The current file is checked out before reviseDocumentFile replaces it in the
					// STORE format.
					commonDocument.checkout(_context, "checkout", currentFileName, "generic");					
					_trace.debug("Checkout OK");
					HashMap iHMVersioning = commonDocument.reviseDocumentFile(_context, currentFileName, filename, paramMap, format, receipt );										
					_trace.debug("Checkin OK");
					//recuperation version
					idVersion = (String)iHMVersioning.get("objectId");
				} else {
					throw new MatrixException("Update fail, document is locked");
				}
			}
			_trace.debug("objectId is : "+idVersion);
			return idVersion;
			} finally {
				commonDocument.close(_context);
			}
		}
		
		return null;
	}
}
