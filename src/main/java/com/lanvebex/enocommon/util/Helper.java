package com.lanvebex.enocommon.util;

import matrix.db.Context;

/**
 * Platform helpers shared by the applications.
 */
public class Helper {

	/**
	 * Returns the base URL of a platform service of the tenant, such as "swym", read from the
	 * setting "service.&lt;name&gt;.url"; "" when it is not set.
	 */
	public static String getServiceUrl(Context context, String tenant, String serviceName) {
		return System.getProperty("service." + serviceName + ".url", "");
	}
}
