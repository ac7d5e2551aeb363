/*
 * Builds previews of the collaborative spaces named in a request and writes them out as a JSON
 * array. get creates and loads one preview per id, and getJson later wraps each preview's JSON
 * under previews, so get must run first.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPreview;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

class ENOCSCollabspacePreviewList extends X3DENORestListAdaptor {
	private List<X3DENOIPreview> _previews = new ArrayList<>();

	public ENOCSCollabspacePreviewList(Context ctx) {
		super(ctx);
	}

	/**
	 * Both ids, read as a StringList, and MCSurl must be present; otherwise nothing is added and
	 * the previews array stays empty. One input map is reused for every id, with only name
	 * changing.
	 */
	public X3DENOIJsonObj get(Map inMap) {
		if(inMap.containsKey("ids") && inMap.containsKey("MCSurl")) {
			StringList ids = (StringList) inMap.get("ids");
			String sServletPath = (String) inMap.get("MCSurl");
			Map<String, Object> inMaq = new HashMap<>();
			inMaq.put("MCSurl", sServletPath);
			for (Iterator itrid = ids.iterator(); itrid.hasNext();) {
				String id = (String) itrid.next();
				inMaq.put("name", id);
				X3DENOIPreview prev = new ENOCSPreviewCollabspace(_context);
				prev.get(inMaq);
				if (prev != null)
					_previews.add(prev);
			}
			return this;
		}
		else return this;
	}

	/**
	 * Delegates with an empty field list and all fields enabled.
	 */
	public JsonObjectBuilder getJson() {
		StringList slField = new StringList();
		boolean bAllFields = true;
		return getJson(slField, bAllFields);
	}

	@Override
	public JsonObjectBuilder getJson(StringList fields, boolean bAllfields) {
		JsonObjectBuilder result = Json.createObjectBuilder();
		JsonArrayBuilder previewArrayBuilder = Json.createArrayBuilder();

		for (Iterator iterator = _previews.iterator(); iterator.hasNext();) {
			X3DENOIPreview preview = (X3DENOIPreview) iterator.next();
			previewArrayBuilder.add(preview.getJson(fields, bAllfields));
		}
		result.add("previews", previewArrayBuilder);
		return result;
	}

}
