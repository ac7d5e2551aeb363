/*
 * Catalogue of collaborative-space roles. Each constant ties a short role name to a platform role,
 * the NLS key that displays it and whether it is a restricted variant. Every standard role except
 * PUBLICREADER has a restricted twin backed by a "3DSRestricted" role.
 */
package com.lanvebex.ENOCsm.implement;

public enum ENOCSOCDXRoleEnum {
	
	//ROLE NAME   ROLE SPACE               DISPLAY (NLS)                                          	RESTRICTED
	LEADER     ("Leader"     ,"VPLMProjectLeader"           ,"emxFramework.Role.VPLMProjectLeader",                false), 
	LEADERRESTRICTED("Leader","3DSRestrictedLeader",        "emxFramework.Role.3DSRestrictedLeader",                true),
	AUTHOR     ("Author"     ,"VPLMCreator"                 ,"emxFramework.Role.VPLMCreator",                false), //$NON-NLS-1$
	AUTHORRESTRICTED("Author","3DSRestrictedAuthor",        "emxFramework.Role.3DSRestrictedAuthor",                true),
	CONTRIBUTOR("Contributor","VPLMExperimenter"             ,"emxFramework.Role.VPLMExperimenter",                false), //$NON-NLS-1$ //$NON-NLS-2$
	CONTRIBUTORRESTRICTED("Contributor","3DSRestrictedContributor","emxFramework.Role.3DSRestrictedContributor",                true),
	READER     ("Reader"     ,"VPLMViewer"                  ,"emxFramework.Role.VPLMViewer",                false), //$NON-NLS-1$ //$NON-NLS-2$
	READERRESTRICTED("Reader","3DSRestrictedReader",        "emxFramework.Role.3DSRestrictedReader",                true),
	PUBLICREADER("PublicReader","VPLMSecuredCrossAccess"     ,"emxFramework.Role.VPLMSecuredCrossAccess",				false),
	OWNER      ("Owner"      ,"VPLMProjectAdministrator"    ,"emxFramework.Role.VPLMProjectAdministrator",                false), //$NON-NLS-1$ //$NON-NLS-2$
	OWNERRESTRICTED("Owner","3DSRestrictedOwner",           "emxFramework.Role.3DSRestrictedOwner",                true),
	/**
	 * LEADEROWNER reuses the Leader platform role and NLS key, so it differs from LEADER only in
	 * name; a lookup by platform role alone cannot tell the two apart.
	 */
	LEADEROWNER     ("LeaderOwner"     ,"VPLMProjectLeader","emxFramework.Role.VPLMProjectLeader",                false), 
	LEADEROWNERRESTRICTED("LeaderOwner","3DSRestrictedLeader", "emxFramework.Role.3DSRestrictedLeader",                true);

	/**
	 * Each standard and restricted pair shares this name, so a constant is identified only by name
	 * and restricted flag together.
	 */
	public final String name;
	public final String role;
	public String nlsKey;
	public boolean restricted;

	ENOCSOCDXRoleEnum(String pName,String pRole, String pNlsKey, boolean pRestricted) {
		name = pName;
		role = pRole;
		nlsKey = pNlsKey;
		restricted = pRestricted;
	}

}
