package com.lanvebex.ENOCsm;

/**
 * Centralize visibility type information.
 * 
 */
public enum ENOCSVisibility {

	/**
	 * Each constant holds a visibility value and a resource key; NONE is a real constant, not a
	 * null value.
	 */
	PRIVATE("Private", "emxCollabSpaceCentral.Model.CSVisibility.Private"),
	PROTECTED("Protected", "emxCollabSpaceCentral.Model.CSVisibility.Protected"),
	PUBLIC("Public", "emxCollabSpaceCentral.Model.CSVisibility.Public"),
	NONE("None", "emxCollabSpaceCentral.Model.CSVisibility.None");

	/**
	 * Constructor of ENOCSVisibility enum.
	 * 
	 * @param n
	 *            visibility value
	 * @param key
	 *            nls key
	 */
	private ENOCSVisibility(String n, String key) {
		this.visibility = n;
		this.nlskey = key;
	}

	/**
	 * Set name
	 * 
	 * @param n
	 *            name to set.
	 */
	public void setName(String n) {
		// This replaces the visibility value on the shared constant, so later getVisibility calls
		// everywhere see it; there is no separate name field.
		this.visibility = n;
	}

	/**
	 * get nls key
	 * 
	 * @return nls key as string value.
	 */
	public String getNLSKey() {
		return nlskey;
	}

	/**
	 * get visibility
	 * 
	 * @return visibility as string value.
	 */
	public String getVisibility() {
		return visibility;
	}

	private String visibility;

	private final String nlskey;
}
