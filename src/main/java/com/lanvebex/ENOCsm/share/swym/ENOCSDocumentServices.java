/*
 * Reads file and attribute data of a document business object through CommonDocument.
 * getDocumentFileNumber counts the files of the active version. getDocumentInfos collects the
 * first file's name, format and size, plus title, description, type and owner, into a map with
 * upper-case keys.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.matrixone.apps.common.CommonDocument;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENOCSDocumentServices {

	private static Logger _logger = LoggerFactory.getLogger(ENOCSDocumentServices.class);

	/**
	 * Returns -1 when the document can't be opened, and 0 when the info read fails or no file
	 * names come back. Otherwise it returns the number of names, for example 3 for three files.
	 */
	public static int getDocumentFileNumber(Context ctx,String sDocumentId) {
		CommonDocument cdocument = null;
		try {
			cdocument = new CommonDocument(sDocumentId);
			cdocument.open(ctx);
		} catch (Exception cex) {
			_logger.error("Error while getting document {} ",sDocumentId,cex);
			return -1;
		}
		StringList slSelects = new StringList(2);
		slSelects.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
		slSelects.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);

		StringList slFileName = null;
		int iNumber = 0;
		try { 
			Map infos = cdocument.getInfo(ctx, slSelects);
			slFileName = (StringList)infos.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
			if ( null != slFileName ) iNumber = slFileName.size();
		}
		catch (Exception dex) {
			_logger.error("Error while getting info on document {}",sDocumentId,dex);
		}

		return iNumber;
	}
	/**
	 * An open failure returns an empty map. A failure while reading info keeps whatever keys were
	 * already put.
	 */
	public static Map getDocumentInfos(Context ctx,String sDocumentId) {
		CommonDocument cdocument = null;
		Map returnVal = new HashMap();
		try {
			cdocument = new CommonDocument(sDocumentId);
			cdocument.open(ctx);
		} catch (Exception cex) {
			_logger.error("Error while getting document {}",sDocumentId,cex);
			return returnVal;
		}

		// The format.file.* selects return one entry per file, read below as StringLists.
		StringList slSelects = new StringList(7);
		slSelects.add("format.file.name");
		slSelects.add("format.file.format");
		slSelects.add(CommonDocument.SELECT_TITLE);
		slSelects.add("description");
		slSelects.add("format.file.size");
		slSelects.add("type");
		slSelects.add("owner");

		String fileName = null;
		String fileFormat = null;
		StringList slFileName = null;
		StringList slFileFormat = null;
		StringList slFileSize = null;
		String fileSize = null;
		String title = null;
        String documentType = null;
        String documentOwner = null;
        String description = null;
		try { 
			Map infos = cdocument.getInfo(ctx, slSelects);
			slFileName = (StringList)infos.get("format.file.name");
			slFileFormat = (StringList)infos.get("format.file.format");
			title = (String)infos.get(CommonDocument.SELECT_TITLE);
			description = (String)infos.get("description");
			slFileSize = (StringList)infos.get("format.file.size");
			documentType = (String)infos.get("type");
			documentOwner = (String)infos.get("owner");
			

			_logger.debug("[getDocumentInfos]");
			// The loops only log each entry; the map keeps element 0. An empty list makes get(0)
			// throw, ending in the catch with only the keys set so far.
			if ( slFileName != null ) {
				int iLen = slFileName.size();
				for ( int ii = 0 ; ii < iLen ; ii++ ) {
					fileName = (String)slFileName.get(ii);
					_logger.debug("  FileName[{}] = {}",ii,fileName);
				}
				returnVal.put("NAME", (String)slFileName.get(0));
			}
			if ( slFileFormat != null ) {
				int iLen = slFileFormat.size();
				for ( int ii = 0 ; ii < iLen ; ii++ ) {
					fileFormat = (String)slFileFormat.get(ii);
					_logger.debug("  FileFormat[{}] = {}",ii,fileFormat);
				}
				returnVal.put("FORMAT", (String)slFileFormat.get(0));
			}
			if ( slFileFormat != null ) {
				int iLen = slFileFormat.size();
				for ( int ii = 0 ; ii < iLen ; ii++ ) {
					fileSize = (String)slFileSize.get(ii);
					_logger.debug("  FileSize[{}] = {}",ii,fileSize);
				}
				returnVal.put("SIZE", (String)slFileSize.get(0));
			}
			// These four are put even when null, so the keys exist whenever the info read
			// succeeds.
			returnVal.put("TITLE", title);
			returnVal.put("DESCRIPTION", description);
			returnVal.put("TYPE", documentType);
			returnVal.put("OWNER", documentOwner);
		}
		catch (Exception dex) {
			_logger.error("Error while getting info on document {} ",sDocumentId,dex);
		}

		return returnVal;
	}
	
}
