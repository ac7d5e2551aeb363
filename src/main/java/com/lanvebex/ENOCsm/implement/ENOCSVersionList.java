/*
 * Builds the list of file versions for a document object and serializes it as a "versions" JSON
 * array. get resolves the object's type, opens the document, reads its active file version and
 * loads that file's revisions. Each revision becomes a map that ENOCSObjectFactory turns into an
 * X3DENOIVersion, which is added to _versions for getJson to walk later. A failure while opening
 * or reading logs an error and returns the instance with whatever has been collected so far.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVersion;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <p>
 * ENOCSVersionList (concret implementation for X3DENORestListAdaptor)<br>
 * This Class allow to get the version list.
 * </p>
 */
class ENOCSVersionList extends X3DENORestListAdaptor {
	
	/**
	 * Filled only by get and never cleared, so calling get twice on one instance appends the
	 * versions again.
	 */
	private List<X3DENOIVersion> _versions = new ArrayList<X3DENOIVersion>();

	/**
	 * CONSTRUCTOR
	 * @param context matrix context
	 */
	public ENOCSVersionList(Context context) {
		super(context);
	}
	
	/**
	 * @param mapParams Map<String>
	 * @return the instance ENOCSVersionList
	 */
	@SuppressWarnings("unchecked")
	public X3DENOIJsonObj get(Map mapParams)
	{
		_trace.debug("STEP0 : Entering Get Versions");
        
		// The physicalid is required to enter, as it drives the lookup.
		if (mapParams.get("physicalid") != null) {

			String objectId = (String) mapParams.get("physicalid");
			// The collabspace may be absent; it is used only to decide whether download actions
			// are attached.
			String collabspace = (String) mapParams.get("collabspace");
			StringList parentTypes = new StringList();

			String type = ENOModelCommonServices.getTypeFromID(_context,objectId);
			parentTypes = ENOCSCommonServices.getParentTypes(_context, type);
			// Only a type whose parent types include "DOCUMENTS" but not "CAD Model" goes on; for
			// any other type, get returns the list unchanged.
			if (!parentTypes.contains("CAD Model") && parentTypes.contains("DOCUMENTS")) {
			

				
				// STEP 1 : Getting document
				_trace.debug("STEP 1 : Getting Document");
				CommonDocument document = null;
				try {
					document = new CommonDocument(objectId);
					document.open(_context);
				}
				catch (Exception e) {
					_trace.error("Error while getting document " + objectId,e);
					// Returning here leaves _versions unchanged, so on a first call the JSON shows
					// an empty array.
					return this;
				}

				// STEP 2 : Getting the file
				_trace.debug("STEP 2 :  Getting the file");
				StringList slTmp1 = new StringList(1);
				slTmp1.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);

				Map mDocumentInfo = null;
				try {
					mDocumentInfo = document.getInfo(_context, slTmp1);
				}
				catch (FrameworkException e) {
					_trace.error("Error while getting document informations",e);
					return this;
				}

				StringList slFile = (StringList) mDocumentInfo.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);

				// Only exactly one active file version goes on; zero, several or a missing select
				// value yield no versions.
				if (null != slFile && slFile.size() == 1)
				{
					String strFile = (String) slFile.get(0);

					CommonDocument fileDocument = null;
					try {
						fileDocument = new CommonDocument(strFile);
						fileDocument.open(_context);
					}
					catch (Exception e) {
						_trace.error("Error while getting file document " + strFile ,e);
						return this;
					}

					//STEP  :  Getting the versions
					_trace.debug("STEP  :  Getting the versions");
					StringList objectSelects = new StringList(9);
					objectSelects.add("id");
					objectSelects.add("physicalid");
					objectSelects.add(CommonDocument.SELECT_MASTER_ID);
					objectSelects.add("format.file.name");
					objectSelects.add("format.file.format");
					objectSelects.add(CommonDocument.SELECT_CHECKIN_REASON);
					
					objectSelects.add("format.file.size");
					objectSelects.add(CommonDocument.SELECT_TITLE);
					objectSelects.add("originated");

					// These relationship selects repeat the file fields for the revision query.
					StringList relSelects = new StringList(3);

					relSelects.add("format.file.name");
					relSelects.add("format.file.format");
					relSelects.add("format.file.size");

					MapList mlRevContent = null;
					try {
						mlRevContent = fileDocument.getRevisionsInfo(_context, objectSelects, relSelects );
					}
					catch (FrameworkException e) {
						_trace.error("Error while getting file versions " + strFile,e);
						return this;
					}
					// Computed once before the loop, since it depends only on the collabspace and
					// not on any single revision.
					boolean isOCDX=ENOCSCommonServices.isOCDXCollabspace(_context, collabspace);
					// When the collabspace is OCDX, this one map instance is attached to every
					// version and grants only download.
					Map<String,Object> mapVersionsContributeActions = new HashMap<String,Object>();
					mapVersionsContributeActions.put("download", true);
					for (Iterator iter = mlRevContent.iterator(); iter.hasNext();) {
						// Defining new map for version
						Map mapInfos = (Map) iter.next();




						// Each time, Searching for name
						String strObjectName = (String) mapInfos.get(CommonDocument.SELECT_TITLE);
						// Each time, Searching for version id
						String strVersionId = (String) mapInfos.get("physicalid");
						// Each time, Searching for checkin reason
						String strRevision = (String) mapInfos.get(CommonDocument.SELECT_CHECKIN_REASON);
						

						// Each time, Searching for modified
						String strModified = (String) mapInfos.get("originated");
						// The originated date is reformatted by ENOCSContentServices before it is
						// stored as "modified".
						strModified = ENOCSContentServices.formatDate(_context, strModified);
						

						// Defining specific map for json object
						Map mVersionData = new HashMap();
						mVersionData.put("physicalid", strVersionId);
						// masterid is always the requested object id, not the revision's own
						// master id select.
						mVersionData.put("masterid", objectId);
						// The title feeds both "file" and "title", while the checkin reason
						// becomes "filedescription".
						mVersionData.put("file", strObjectName);
						mVersionData.put("filedescription", strRevision);
						mVersionData.put("title", strObjectName);
						mVersionData.put("modified", strModified);

						if(isOCDX) 
							mVersionData.put("actions", mapVersionsContributeActions);

						// Creating new version interface
						X3DENOIVersion cVersion = ENOCSObjectFactory.createVersion(_context,mVersionData);
						
						_versions.add(cVersion);
					}
				}
			}
		}
		return this;
	}

	/**
	 * Serializes with no filters and the complete flag set.
	 */
	public JsonObjectBuilder getJson() {
		return this.getJson(new StringList(),true);
	}
	
	@Override
	public JsonObjectBuilder getJson(StringList filters, boolean fcomplete )
	{
		JsonObjectBuilder job = Json.createObjectBuilder();
		JsonArrayBuilder jab = Json.createArrayBuilder();

		// Each version is serialized with the same filters and flag, in list order; an empty list
		// gives "versions": [].
		Iterator<X3DENOIVersion> it = _versions.iterator();
		while(it.hasNext())
		{
			X3DENOIJsonObj x	= (X3DENOIJsonObj) it.next();
			JsonObjectBuilder jsob	= x.getJson(filters, fcomplete);

			jab.add(jsob);
		}
		job.add("versions",jab);

		return job;
	}
}
