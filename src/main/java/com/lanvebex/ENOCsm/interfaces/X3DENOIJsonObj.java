package com.lanvebex.ENOCsm.interfaces;

import jakarta.json.JsonObjectBuilder;

import matrix.util.StringList;

/**
 * Description of X3DENOIJsonObj INTERFACE
 * Interface for an entity that can return itself as a JsonObject
 * 
 */
public interface X3DENOIJsonObj {
	public JsonObjectBuilder getJson();

	/**
	 * The adaptors' no-argument getJson delegates here with an empty key list and false.
	 */
	public JsonObjectBuilder getJson(final StringList jsonKeys, final boolean isVerbose);
}
