package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSAnalyticsAdaptor;

import matrix.db.Context;

/**
 * ENOCSAnalytics
 * 
 * @see ENOCSAnalyticsAdaptor
 */
public class ENOCSAnalytics extends ENOCSAnalyticsAdaptor {

	/**
	 * Constructor
	 * 
	 * @param iContext : the user's context
	 */
	public ENOCSAnalytics(Context iContext) {
		// Adds nothing; all behavior comes from ENOCSAnalyticsAdaptor for this context.
		super(iContext);
	}

}
