/*
 * Lets related objects follow a document when it moves. complete reads the document named by the
 * first source id and adds the physical id of every revision of each active file version to
 * sourceIds. It also adds the active and latest version relationship ids to oids, so both of the
 * caller's lists grow in place.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSMoveableAdaptor;
import com.matrixone.apps.common.CommonDocument;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class ENOCSMoveableDocument extends ENOCSMoveableAdaptor {

	private static final String SELECT_ACTIVE_VERSION_ID = "from[" + CommonDocument.RELATIONSHIP_ACTIVE_VERSION + "].id";
	private static final String SELECT_LATEST_VERSION_ID = "from[" + CommonDocument.RELATIONSHIP_LATEST_VERSION + "].id";

	public ENOCSMoveableDocument(Context context,String sourceId) {
		super(context,sourceId);
	}

	@Override
	public void complete(StringList sourceIds, StringList oids) throws MatrixException {
		// Only the first entry is read; ids appended by this method land after it, so they are
		// never taken for the document itself.
		String docId = (String) sourceIds.get(0);
		try {
			CommonDocument document = new CommonDocument(docId);
			document.open(_context);
			StringList selectedStringList = new StringList(3);
			selectedStringList.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
			selectedStringList.add(SELECT_ACTIVE_VERSION_ID);
			selectedStringList.add(SELECT_LATEST_VERSION_ID);
			Map infoDocument =  document.getInfo(_context, selectedStringList);
			if(null != infoDocument) {
				StringList activeFileVersions = (StringList) infoDocument.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
				if(null != activeFileVersions) {
					for(int i = 0; i < activeFileVersions.size(); i++) {
						String activeFileVersionId = (String) activeFileVersions.get(i);
						CommonDocument activeFileVersion =  new CommonDocument(activeFileVersionId);
						activeFileVersion.open(_context);
						StringList activeFileSelect = new StringList(1);
						activeFileSelect.add("physicalid");
						StringList emptySelect = new StringList(0);
						// getRevisionsInfo is given only "physicalid" as the object select and no
						// multi-value selects, so each revision map is read for that key alone.
						Iterator itRevisions = activeFileVersion.getRevisionsInfo(_context, activeFileSelect, emptySelect).iterator();
						while(itRevisions.hasNext()) {
							Map revisionData = (Map) itRevisions.next();
							sourceIds.add((String) revisionData.get("physicalid"));
						}
					}
				}
				// A missing select yields null, and that entry is skipped rather than adding a
				// null id to oids.
				String activeVersionId = (String) infoDocument.getOrDefault(SELECT_ACTIVE_VERSION_ID, null);
				String latestVersionId = (String) infoDocument.getOrDefault(SELECT_LATEST_VERSION_ID, null);
				if(null != activeVersionId) {
					oids.add(activeVersionId);
				}
				if(null != latestVersionId) {
					oids.add(latestVersionId);
				}
			}
		}catch (Exception e) {
			// Any failure, including those from the platform calls, is rethrown as a
			// MatrixException that wraps the cause.
			throw new MatrixException(e);
		}
	}
}
