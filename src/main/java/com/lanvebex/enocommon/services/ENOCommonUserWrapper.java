package com.lanvebex.enocommon.services;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;

/**
 * Keeps the context, request and tenant of a call for the users built during it.
 */
public class ENOCommonUserWrapper {

	private final Context _context;
	private final HttpServletRequest _request;
	private final String _tenant;

	public ENOCommonUserWrapper(Context context, HttpServletRequest request, String tenant) {
		_context = context;
		_request = request;
		_tenant = tenant;
	}
}
