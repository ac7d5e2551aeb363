/*
 * Holds shared string constants: a property file base name, ds6w predicate paths for business
 * type, type, policy and maturity, and admin key names.
 */
package com.lanvebex.ENOCsm;

class ENOCSConstant {
	
	public static final String PROPERTY_FILE_CSG = "emxCollabSpaceCentral";
	
	public static final String PREDICATE_BUSTYPE = "ds6w:what/ds6w:businessType";
	
	protected static final String PREDICATE_TYPE = "ds6w:what/ds6w:type";

	public static final String PREDICATE_POLICY = "ds6w:what/ds6w:policy";

	public static final String PREDICATE_MATURITY = "ds6w:what/ds6w:status";

	public static final String KEY_ADMIN_TYPE = "Type";

	public static final String KEY_ADMIN_DISCIPLINE = "Type";

	public static final String KEY_ADMIN_POLICY = "Policy";

	public static final String KEY_ADMIN_MATURITY = "State";
}
