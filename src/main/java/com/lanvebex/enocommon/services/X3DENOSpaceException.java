package com.lanvebex.enocommon.services;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import matrix.util.MatrixException;

/**
 * Error of a collaborative space operation that carries a code for the caller, such as
 * "alreadyAdded", besides its message.
 */
public class X3DENOSpaceException extends MatrixException {

	private static final long serialVersionUID = 1L;

	private final String _code;

	public X3DENOSpaceException(String message, String code) throws MatrixException {
		super(message);
		_code = code;
	}

	/**
	 * @return the error as {"code":…,"message":…}
	 */
	public JsonObjectBuilder toJson() {
		JsonObjectBuilder json = Json.createObjectBuilder();
		json.add("code", null == _code ? "" : _code);
		json.add("message", null == getMessage() ? "" : getMessage());
		return json;
	}
}
