package com.lanvebex.ENOCsm;

/**
 * Centralize type of space enum information.
 *
 */
public enum ENOCSFamily {

	/**
	 * Each constant holds a display name, a family value and a resource key; ADMIN uses the same
	 * string for name and family.
	 */
	DESIGN("Design", "DesignTeam", "emxCollabSpaceCentral.Model.CSFamily.DesignName"),
	STANDARD("Standard", "StandardTeam", "emxCollabSpaceCentral.Model.CSFamily.StandardName"),
	ADMIN("Admin", "Admin", "emxCollabSpaceCentral.Model.CSFamily.Admin"),
	UNKNOWN("Unknown", "Unknown", "emxCollabSpaceCentral.Model.CSFamily.UnknownName");

    /**
     * Constructor of ENOCSFamily enum.
     * @param n name of space family
     * @param family family value
     * @param key nls key
     */
    private ENOCSFamily(String n, String family, String key) {
        this.name    = n;
        this.family  = family;
        this.nlskey  = key;
    }

    /**
     * Set name
     * @param n name to set.
     */
    public void setName(String n) {
        // This replaces the name on the shared enum constant, so every later getName call in the
        // JVM sees the new value; family and nlskey cannot change.
        this.name = n;
    }

    /**
     * get nls key
     * @return nls key as string value.
     */
    public String getNLSKey() {
        return nlskey;
    }

    /**
     * get name
     * @return name as string value.
     */    
    public String getName() {
        return name;
    }    

    /**
     * get family
     * @return family as string value.
     */    
    public String getFamily() {
        return family;
    }    
    
    
    private String name;
    private final String nlskey;
    private final String family;
}
