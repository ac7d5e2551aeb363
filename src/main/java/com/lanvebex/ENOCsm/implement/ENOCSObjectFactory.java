/*
 * Picks the concrete implementation for content, business objects, previews, downloads, versions,
 * lists and other model objects. Most methods classify the object by its type or its parent types,
 * create the matching class and pass the same argument map to setInformations. getType and
 * getParentTypes store their results back into args under "realtype" and "ParentTypes". Each map
 * is therefore classified at most once, the map is modified, and values already present take
 * precedence over a lookup.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENODownloadAdaptor;
import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIBusinessObject;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIDownload;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMoveable;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;
import com.lanvebex.ENOCsm.interfaces.X3DENOIVersion;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class ENOCSObjectFactory {

	/**
	 * Only the exact type "Document" gets the document content; subtypes fall to the default,
	 * unlike the parent-type checks used for previews and downloads.
	 */
	public static X3DENOIContent createContent(Context context, Map args) {
		X3DENOIContent content = null;
		if ("Document".equals(getType(context, args))) {
			content = new ENOCSDocumentContent(context);
		}else{
			content = new ENOCSDefaultContent(context);
		}
		if(null != content) {
			content.setInformations(args);
		}
		return content;
	}

	public static X3DENOIBusinessObject createBusinessObject(Context context, Map args) {
		X3DENOIBusinessObject content = null;
		if ("Document".equals(getType(context, args))) {
			content = new ENOCSDocumentBusinessObject(context);
		}else{
			content = new ENOCSDefaultBusinessObject(context);
		}
		if(null != content) {
			content.setInformations(args);
		}
		return content;
	}

	public static X3DENOICollaborativeSpace createCollaborativeSpace(Context context, Map args) {
		X3DENOICollaborativeSpace ret = new ENOCSCollaborativeSpace(context);
		ret.setInformations(args);
		return ret;
	}

	public static X3DENOIMember createMember(Context context, Map args) {
		X3DENOIMember ret = new X3DENOMember(context);
		ret.setInformations(args);
		return ret;
	}

	/**
	 * "AsAdmin" wins over "collabspace" or "role", so a map holding both gets the admin
	 * implementation.
	 */
	public static X3DENOIPeople createPeople(Context context, Map args) {
		X3DENOIPeople ret = null;

		if(args.containsKey("AsAdmin")) {
			ret = new ENOCSPeopleAdmin(context);
		} else if(args.containsKey("collabspace") || args.containsKey("role")) {
			ret = new ENOCSPeopleInCS(context);
		} else {
			ret = new ENOCSPeople(context);
		}

		ret.setInformations(args);
		return ret;
	}

	public static X3DENOIPreview createPreview(Context context, Map args) {
		X3DENOIPreview ret = null;
		// The checks run in order and the first match wins, so a type whose parents include both
		// "CAD Model" and "DOCUMENTS" gets the CAD model preview.
		StringList parentTypes = getParentTypes(context, args);

		if(parentTypes.contains("collabspace")) {
			ret = new ENOCSPreviewCollabspace(context);

		} else if(parentTypes.contains("CAD Model")) {//TODO : put in constants
			ret = new ENOCSPreviewCADModel(context);

		} else if(parentTypes.contains("SIMObjSimulationObjectGeneric")) {//TODO : put in constants
			ret = new ENOCSPreviewSimulation(context);

		} else if(parentTypes.contains("DOCUMENTS")) {//TODO : put in constants
			ret = new ENOCSPreviewDocument(context);

		} else if(parentTypes.contains(ENOCSCommonServices.getSelectString("CATMatReference",""))) {
			ret = new ENOCSPreviewMaterial(context);

		} else if(parentTypes.contains(ENOCSCommonServices.getSelectString("PLMReference",""))) {
			ret = new ENOCSPreviewProduct(context);
		}
		else {
			ret = new ENOCSPreviewDefault(context);
		}

		if(null != ret) {
			ret.setInformations(args);
		}
		return ret;
	}

	public static X3DENOIDownload createDownload(Context context, Map args) {
		X3DENODownloadAdaptor ret = null;
		StringList parentTypes = getParentTypes(context, args);

		if(parentTypes.contains("DOCUMENTS")) {
			ret = new ENOCSDownloadDocument(context);
		} else {
			ret = new ENOCSDownloadDefault(context);
		}
		if(null != ret) {
			((X3DENOIDownload) ret).setInformations(args);
		}
		return (X3DENOIDownload) ret;
	}

	/**
	 * Documents get a file-URL object; anything else gets whatever createDownload builds for the
	 * same map.
	 */
	public static X3DENOIDownload createFileURL(Context context, Map args) {
		Object ret = null;
		StringList parentTypes = getParentTypes(context, args);

		if(parentTypes.contains("DOCUMENTS")) {
			ret = new ENOCSDocumentFileURL(context);
		} else {
			ret = createDownload(context, args);
		}
		if(null != ret) {
			((X3DENOIDownload) ret).setInformations(args);
		}
		return (X3DENOIDownload) ret;
	}


	/**
	 * A pType that matches no branch, including null, returns null.
	 */
	public static X3DENORestListAdaptor createList(Context context, String pType) {
		X3DENORestListAdaptor ret = null;
		if("Content".equals(pType)) {
			ret = new ENOCSContentList(context);

		} else if("CollabSpace".equals(pType)) {
			ret = new ENOCSCollabspaceList(context);

		} else if("Member".equals(pType)) {
			ret = new X3DENOMembersList(context);
		} else if("PeopleAdmin".equals(pType)) {
			ret = new ENOCSPeopleAdminList(context);
		} else if("Preview".equals(pType)) {
			ret = new ENOCSPreviewList(context);

		} else if("CollabspacePreview".equals(pType)) {
			ret = new ENOCSCollabspacePreviewList(context);
		} else if("Version".equals(pType)) {
			ret = new ENOCSVersionList(context);
		} else if("Tag".equals(pType)) {
			ret = new ENOCSTagsList(context);
		} else if("TypesLeft".equals(pType)) {
			ret = new X3DENOTypesLeftList(context);
		} else if("SecurityContext".equals(pType)) {
			ret = new X3DENOSecurityContextList(context);
		}

		return ret;
	}

	public static X3DENOIVersion createVersion(Context context, Map args) {
		X3DENOIVersion ret = null;
		StringList parentTypes = getParentTypes(context, args);

		if(parentTypes.contains("DOCUMENTS")) {
			ret = new ENOCSDocumentVersion(context);
		} else {
			ret = new ENOCSDefaultVersion(context);
		}

		if(null != ret) {
			ret.setInformations(args);
		}
		return ret;
	}

	public static X3DENOIMoveable createMoveableObject(Context context, Map args) {
		X3DENOIMoveable ret = null;
		// The type is looked up directly from the physical id, so this neither reads nor stores
		// "realtype", and the created object gets no setInformations call.
		String sourceId = (String) args.get("physicalid");
		
		if ("Document".equals(ENOModelCommonServices.getTypeFromID(context, sourceId))) {
			ret = new ENOCSMoveableDocument(context,sourceId);
		} else {
			ret = new ENOCSMoveableDefault(context,sourceId);
		}

		return ret;
	}

	private static StringList getParentTypes(Context context, Map args) {
		StringList parentTypes = new StringList();
		// A caller can supply "ParentTypes" to skip the lookup; the stored list is returned as is.
		if(args.containsKey("ParentTypes")) {
			parentTypes = (StringList) args.get("ParentTypes");
		} else {
			String type = getType(context, args);
			parentTypes = ENOCSCommonServices.getParentTypes(context, type);
			args.put("ParentTypes", parentTypes);
		}
		return parentTypes;
	}

	private static String getType(Context context, Map args) {
		// With neither "realtype" nor "physicalid" present, no lookup is done and nothing is
		// stored in args.
		String type = "";
		if(args.containsKey("realtype")) {
			type = (String) args.get("realtype");
		} else if(args.containsKey("physicalid")) {
			String sourceId = (String) args.get("physicalid");
			type = ENOModelCommonServices.getTypeFromID(context, sourceId);
			args.put("realtype", type);
		}
		return type;
	}

}
