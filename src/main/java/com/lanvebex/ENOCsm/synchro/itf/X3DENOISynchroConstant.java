/*
 * Holds the person attribute names and the select expressions that read them. Each select wraps
 * its attribute name in attribute[...].
 */
package com.lanvebex.ENOCsm.synchro.itf;

/**
 * Definition of Constants
 *
 */
public interface X3DENOISynchroConstant {

	/** Attributes **/

	public static final String PERSON_UNIQUEIDATTR = "PersonUniqueID";

	/**
	 * This select repeats the literal instead of building on PERSON_UNIQUEIDATTR, so a rename must
	 * change both strings.
	 */
	public static final String PERSON_SELECT_UNIQUEIDATTR = "attribute[PersonUniqueID]";

	public static final String PERSON_SYNCSTATEATTR = "PersonSyncState";

	public static final String PERSON_SELECT_SYNCSTATEATTR = "attribute[PersonSyncState]";

	public static final String PERSON_EMAILADDRESS = "Email Address";

	/**
	 * The attribute name contains a space, and the space stays inside the brackets unchanged.
	 */
	public static final String PERSON_SELECT_EMAILADDRESS = "attribute[Email Address]";

	/**
	 * Active
	 */
	public static final String PERSON_CURRENT_ACTIVE = "Active";

	/**
	 * Inactive
	 */
	public static final String PERSON_CURRENT_INACTIVE = "Inactive";

	/**
	 * Selects the object id itself, so it has no attribute[...] wrapper.
	 */
	public static final String PERSON_SELECT_ID = "id";

	/** Policy **/

	public static final String PERSON_POLICY = "Person";

	/** FIRST NAME **/

	public static final String PERSON_FIRSTNAME = "First Name";

	/**
	 * Built from PERSON_FIRSTNAME, so it evaluates to attribute[First Name] and follows any rename
	 * of that constant.
	 */
	public static final String PERSON_SELECT_FIRSTNAME = "attribute["+PERSON_FIRSTNAME+"]";

	/** LAST NAME **/

	public static final String PERSON_LASTNAME = "Last Name";

	/**
	 * Evaluates to attribute[Last Name] in the same way.
	 */
	public static final String PERSON_SELECT_LASTNAME = "attribute["+PERSON_LASTNAME+"]";
}
