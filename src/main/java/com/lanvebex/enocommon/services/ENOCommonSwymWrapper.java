package com.lanvebex.enocommon.services;

import com.lanvebex.enocommon.util.Helper;

import matrix.db.Context;

/**
 * Access to the community (3DSwym) service of a tenant.
 */
public class ENOCommonSwymWrapper {

	private final Context _context;
	private final String _tenant;

	public ENOCommonSwymWrapper(Context context, String tenant) {
		_context = context;
		_tenant = tenant;
	}

	/**
	 * @return the base URL of the community service of the tenant
	 */
	public String getURL() {
		return Helper.getServiceUrl(_context, _tenant, "swym");
	}
}
