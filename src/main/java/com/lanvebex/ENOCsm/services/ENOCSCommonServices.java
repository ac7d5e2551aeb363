/*
 * Static helpers for collaborative spaces, security contexts and roles. Several methods switch the
 * session role with resetRole, using security-context names of the form "ctx::" plus a dotted
 * triple. Role lookups fetch assigned role names through CollaborativeSpaceServices and turn them
 * into role objects in getRoleFromSecurityContexts. Further helpers walk type hierarchies, build
 * search queries, decide role availability from ENOCSConfServices flags, and edit select lists and
 * JSON. Most methods log or swallow lookup failures and return false, null or an empty result
 * instead of throwing.
 */
package com.lanvebex.ENOCsm.services;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.ENOCSRole;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUserBO;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.lanvebex.federated_search.search_utils.query.RefineTagger;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.poscollaborativespace.DeploymentType;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOCSCommonServices {
	private final static XLogger _log = XLoggerFactory.getXLogger(ENOCSCommonServices.class);
	private final static String ADMIN_ROLE = "VPLMAdmin";
	private final static String ADMIN_PROJECT = "Default";
	/**
	 * Prefix that resetRole strings carry here; setRoleonContext(Context) treats a role equal to
	 * this bare prefix as no role at all.
	 */
	private final static String CTX_STRING = "ctx::";

	public static SecurityContext getExistingSecurityContext(Context ctx, String securityContextName)
			throws FrameworkException, MatrixException {

		// When the context is missing, the name is split on dots and must have at least three
		// parts. For example, "A.B.C" passes A, B and C to create in that order, and a name with
		// fewer parts throws ArrayIndexOutOfBoundsException.
		if(SecurityContext.doesSecurityContextExists(ctx, securityContextName)) {
			return SecurityContext.getSecurityContext(ctx, securityContextName);
		} else { // create if it does not exists
			SecurityContext securityContext = new SecurityContext();
			String[] securityContextNameStr = securityContextName.split("\\.");
			securityContext.create(ctx, securityContextNameStr[0], securityContextNameStr[1],
					securityContextNameStr[2], PropertyUtil.getSchemaProperty(ctx, SecurityContext.POLICY_SECURITY_CONTEXT),
					PropertyUtil.getSchemaProperty(ctx.getVault().getName()), new HashMap<>());
			// update is called on the new security context before it is returned.
			securityContext.update(ctx);
			return securityContext;
		}
	}
	
	
	public static String getNLSValue(Context ctx, String key) {
		// Looks the key up in the collaborative-space string resource for the context's locale.
		return EnoviaResourceBundle.getProperty(ctx, "emxCollabSpaceCentralStringResource", ctx.getLocale(),
				key);
	}

	public static boolean switchToProjectAdmin(Context ctx, String collabspaceName, boolean useRestricted) throws MatrixException {
		_log.debug( "switchToProjectAdmin - Enter");
		
		boolean status = false;
		try {
			// The administrator lookup comes first; the restricted-owner context is tried only
			// when this returns null or empty and useRestricted is set.
			String adminSecurityContext = getOneSecurityContextInCollabspace(ctx, ctx.getUser(), "VPLMProjectAdministrator", collabspaceName);
			// Fall back on the restricted owner role when allowed
			if ((null==adminSecurityContext || adminSecurityContext.isEmpty() ) && useRestricted)
				adminSecurityContext = getOneSecurityContextInCollabspace(ctx, ctx.getUser(), "3DSRestrictedOwner", collabspaceName);
			// With no matching security context the role stays unchanged and false is returned;
			// any exception is logged and also gives false.
			if ( null == adminSecurityContext)
				return status;
			ctx.resetRole( adminSecurityContext);
			status = true;
		} catch (Exception e) {
			_log.error("switchToProjectAdmin FAILS", e);
		}
		_log.debug( "switchToProjectAdmin - Exit");
		return status;
	}

	public static boolean switchToAdmin(Context ctx) throws MatrixException {
		_log.debug( "switchToAdmin - Enter");
		boolean res = false;
		
		String securityContextName = ADMIN_ROLE;
		String companyName = PropertyUtil.getSchemaProperty( ctx, "role_CompanyName");
		String projectName = ADMIN_PROJECT;
		// Builds "ctx::VPLMAdmin.<company>.Default", with the company read from the
		// role_CompanyName schema property.
		String securityContext = CTX_STRING + securityContextName + "." + companyName + "." + projectName;
		
		if ( ctx.getRole().equals( securityContext)) {
			//allready switch;
			return true;
		}

		//only assign new context if valid assignment
		CollaborativeSpaceServices servicesObj = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		// The role is switched only when the service reports that this exact triple is assigned to
		// the user; with no service, or no assignment, false is returned and the role is left as
		// it was.
		if ( servicesObj != null ) {
			boolean assigned = servicesObj.isSecurityContextAssigned(ctx, ctx.getUser(), securityContextName, companyName, projectName);
			if (assigned ) {
				ctx.resetRole( securityContext);
				res = true;
			}
		}

		_log.debug( "useAdminRole - Exit");
		return res;
	}


	@SuppressWarnings("rawtypes")
	public static Map<String, X3DENOIRole> getRolesByCompany(Context ctx, String userName, String csName) {
		Map<String, X3DENOIRole> structRetour = new HashMap<String, X3DENOIRole>();

		CollaborativeSpaceServices servicesObj = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (servicesObj != null) {
			Map map = null;
			try {
				// A failure here leaves map null, so an empty result is returned.
				map = servicesObj.getAssignedRoleNames( ctx, userName, csName);
			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
			if (null != map) {
				final Map<String, StringList> sclRl = new HashMap<String, StringList>();
				// Inverts the service map from key to role names into role name to keys. For
				// example, {A:[r1,r2], B:[r1]} becomes {r1:[A,B], r2:[A]}.
				map.forEach((k, v) -> {
					String key = (String) k;
					StringList value = (StringList) v;

					for (String roleName : (Iterable<String>) value) {
						StringList scl = sclRl.get(roleName);
						// The contains check keeps each key at most once per role name.
						if (null == scl) {
							StringList sl = new StringList();
							sl.add(key);
							sclRl.put(roleName, sl);
						} else if (!scl.contains(key))
							scl.add(key);
					}
				});
				boolean isOwner = false;
				try {
					// The user counts as owner when the project owner's name equals userName; any
					// MatrixException leaves isOwner false.
					Project csProject = Project.getProject(ctx, csName);
					csProject.open(ctx);
					isOwner = csProject.getOwner(ctx).getName().equals(userName);
				} catch (MatrixException e) {
				}
				// A lambda can only capture an effectively final local, and isOwner is reassigned
				// above, so it is copied first.
				final boolean chkOwner = isOwner;
				sclRl.forEach((roleName, sl) -> {
					String key = (String) roleName;
					StringList value = (StringList) sl;
					X3DENOIRole role = getRoleFromSecurityContexts(value, chkOwner);
					structRetour.put(key, role);
				});
			}
		}

		_log.debug( "getRolesByCompany - Exit");
		return structRetour;
	}

	public static X3DENOIRole getRoleFromSecurityContexts(StringList roleStringList, boolean isOwner) {
		X3DENOIRole retour = null;
		// An empty list returns null; a null list is not accepted.
		if ( 0 == roleStringList.size())
			return retour;

		// The rest of the method works on a clone, and that clone is what ENOCSRole receives.
		StringList roleList = (StringList) roleStringList.clone();

		// Holding either the project-administrator role or the restricted-owner role makes the
		// resulting role an admin.
		boolean isAdmin = roleList.contains( "VPLMProjectAdministrator") || roleList.contains( "3DSRestrictedOwner");
		// Enum constants are tested in declaration order, so when the list holds several matching
		// role strings the first declared constant wins.
		for( ENOCSOCDXRoleEnum roleEn : ENOCSOCDXRoleEnum.values()) {
			if ( roleList.contains( roleEn.role)) {
				retour = new ENOCSOCDXRole( roleEn, isOwner, isAdmin);
				break;
			}
		}
		
		if ( null == retour) {
			// If no enum role string matches, a generic role is built from the whole list.
			retour = new ENOCSRole( roleList, isOwner, isAdmin);
		}
		return retour;
	}


	public static X3DENOIRole getRoleOfUser(Context ctx, String userName, String csName, boolean isOwner) {
		// Same as the five-argument overload with isDirect false, so inherited assignments count
		// too.
		return getRoleOfUser(ctx, userName, csName, isOwner, false);
	}

	public static X3DENOIRole getRoleOfUser(Context ctx, String userName, String csName, boolean isOwner, boolean isDirect) {
		// The role names come from the key set returned by getRolesOfUser, and the owner flag is
		// passed through unchanged.
		return getRoleFromSecurityContexts( getRolesOfUser( ctx, userName, csName, isDirect), isOwner);
	}	
	
	public static X3DENOIRole getRoleOfUser(Context ctx, String user, String owner, String csName, boolean isOwner) {
		// This overload uses the owner-aware service call, which returns the role list directly.
		// With no service or a failed lookup the list stays empty, so null is returned.
		CollaborativeSpaceServices servicesObj = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		StringList sl = new StringList();
		if (servicesObj != null ) {
			try { 
				sl=servicesObj.getAssignedRoleNames( ctx, user, csName, owner);
			} catch (MatrixException e1) { 
				_log.error("Can't get role for user " + user, e1);
			}
		}
		return getRoleFromSecurityContexts(sl, isOwner);
	}

	public static String getSelectString(String preFix , String fld ) {
		// Returns the prefix alone when fld is empty, otherwise prefix plus a dot plus fld; for
		// example ("attribute", "name") gives "attribute.name". fld must not be null.
		String strFld = "";
		strFld = preFix ;
		if( !"".equals(fld) && !fld.isEmpty()) {
			strFld += "." + fld;
		}
		return strFld;
	}

	public static String buildUQLQuery( String lTagValue, SearchQueryParam queryParam){
		
		String typeOperator = "[ds6w:type]:";
		String AND = " AND ";
		String OR = " OR ";
		String NOT = "NOT ";		
		
		// - Exclude the project, security context and material domain objects
		String NOT_ON_PNOPROJECT = "( " + typeOperator + "PnOProject" + OR + typeOperator + "\"Security Context\"" + OR + typeOperator + "MaterialDomain" + " )";
		
		// Every query starts by excluding the three types in NOT_ON_PNOPROJECT.
		String uqlQuery = NOT + NOT_ON_PNOPROJECT;
		
		// If responsible is "ALL", don't apply the specific workspace context on the query
		if("*ALL*".equals(lTagValue))
		{			
			// For "*ALL*" the query also excludes the responsible-creator match, and no project
			// refine is added.
			uqlQuery += AND + NOT + "[ds6w:responsible]:creator";
			
		} 
		else{
			// Any other tag value becomes a refine on the project tagger, added to queryParam as a
			// side effect. The returned string is then only the exclusion clause; for tag "X" the
			// project filter reaches the search only through queryParam.
			List<RefineTagger> lRefineTaggerList = new ArrayList<>();
			
			String aggregateTagger = "ds6w:where/ds6w:context/ds6w:project";
			List<String> imp = RefineTagger.IMPLICIT_FIELD;
            String dataType = "string";

            // Double-brace initialisation: an anonymous ArrayList subclass holding the one tag
            // value.
            ArrayList<String> tagsValues = new ArrayList<String>() {{
                add(lTagValue);
            }};
			
            lRefineTaggerList.add(new RefineTagger(aggregateTagger, tagsValues, dataType, imp, false));
            
			queryParam.addRefine(aggregateTagger, lRefineTaggerList);
		}
		
		return uqlQuery;
	}

	public static  StringList getParentTypes(Context context, String childType) {
		String parentType = childType;
		StringList parentTypes = new StringList();
		// The type itself is added first, and each "derived" value printed by MQL is fed back in.
		// For C derived from B derived from A, the result is [C, B, A]. The loop stops when the
		// command returns an empty string or throws.
		do {
			parentTypes.add(parentType);

			try {
				parentType = MqlUtil.mqlCommand(context,
						"print type $1 select $2 dump $3",
						new String[] {
						parentType, 
						"derived",
						"|"
						});


			}catch (Exception e) {
				parentType="";
			}
		}
		while(!"".equals(parentType) && !parentType.isEmpty());
		return parentTypes;
	}

	public static boolean isIRPCorER(Context context, String newContextType){
		boolean valRet = false;
		StringList listTypes = getParentTypes(context, newContextType);
		// The list includes newContextType itself, so PLMEntity or any type derived from it gives
		// true.
		if(listTypes.contains("PLMEntity"))
			valRet =true;

		return valRet;
	}

	public static boolean isInnovation(Context context) {

		// The context is not consulted; this always returns true.
		boolean valRet = true;

		return valRet;
	}

	public static boolean hasCreateRight(Context context) {

		boolean visibleMyOrganisation = false;
		try {
			CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();         
			if(services != null){
				// Both the creation-or-administration privilege and a OneClick deployment are
				// required; a missing service or a MatrixException gives false.
				visibleMyOrganisation = services.hasCollaborativeSpaceCreationOrAdministrationPrivilege(context)
						&& services.getDeploymentType(context) == DeploymentType.OneClick;
			}
		} catch ( MatrixException e ) {
			_log.error("Error while getting hasCollaborativeSpaceCreationOrAdministrationPrivilege", e);
		}
		return visibleMyOrganisation;
	}

	/**
	 * search for the user who has the same name in the CS that the user who asked
	 * for the filter
	 * need to search current user with owner because role difference between owner and owner of different CS can affect comments visibility
	 * @param context
	 * @param csName
	 * @return
	 */
	private static X3DENOIMember getCurrentUserInCS(Context context, String csName) {
		// If the owner cannot be read, the lookup still runs with an empty owner string instead of
		// failing.
		final String ownerName;
		try {
			Project csProject = Project.getProject( context, csName);
			csProject.open( context);
			ownerName = csProject.getOwner(context).getName();
		} catch (Exception e) {
			_log.error("Can't get Owner of collaborative space", e);
			return getCurrentUserInCS(context, csName, "");
		}
		return getCurrentUserInCS(context, csName, ownerName);
	}

	public static boolean isOCDXCollabspace(Context ctx, String collabspaceName) {
		boolean isOCDXSpace = false;
		try {
			Project csProject = Project.getProject( ctx, collabspaceName);
			// A failure to find the project gives false.
			isOCDXSpace = isOCDXCollabspace( ctx, csProject);
		} catch (MatrixException e) {
		}
		return isOCDXSpace;
	}

	public static boolean isOCDXCollabspace( Context ctx, Project collabspaceProj) {
		boolean isOCDXSpace = false;
		try {
			// True only when the project's solution is exactly "Team"; a MatrixException gives
			// false.
			isOCDXSpace = "Team".equals( collabspaceProj.getSolution( ctx));
		} catch (MatrixException e) {
		}
		return isOCDXSpace;
	}
	
	public static boolean isUserAdmin(Context context, String userName) {
		boolean isAdmin = false;

		// Checks the same VPLMAdmin.<company>.Default triple as switchToAdmin, but for any user
		// and without changing the role.
		String companyName = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
		CollaborativeSpaceServices servicesObj = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if ( null != servicesObj) {
			try {
				isAdmin = servicesObj.isSecurityContextAssigned(context, userName, ADMIN_ROLE, companyName, ADMIN_PROJECT);
			} catch (MatrixException e) {
				_log.error("Fail getting security context.", e);
			}
		}
		return isAdmin;
	}

	public static X3DENOIMember setRoleonContext( Context ctx, String collabspaceName) throws MatrixException {
		// The member's role name is used to find the user's security context in this space. When
		// there is no role or no context, null is returned and the session role is left as it was.
		X3DENOIMember userAtCS = getCurrentUserInCS(ctx, collabspaceName);
		X3DENOIRole role = userAtCS.getRole();
		if ( null == role)
			return null;
		String secCtx = getOneSecurityContextInCollabspace( ctx, ctx.getUser(), role.getRole(), collabspaceName);
		if ( null == secCtx)
			return null;
		ctx.resetRole( secCtx);
		return userAtCS;
	}

	public static void setRoleonContext( Context ctx) throws MatrixException {
		String roleForContext = ctx.getRole();
		// Only acts when the session has no real role: null, empty or the bare "ctx::" prefix.
		if (null != roleForContext && !"".equals(roleForContext) && !CTX_STRING.equals(roleForContext))
			return;
		

		String userName = ctx.getUser();
		// The preferred security context is kept only if the user still holds it; otherwise the
		// first one chosen by getOneSecurityContext is used. An empty result leaves the role
		// untouched.
		String secCtx = SecurityContext.getPreferredSecurityContext( ctx, userName);
		if ( null == secCtx || "".equals(secCtx)) {
			secCtx = getOneSecurityContext(ctx, userName, "");
		}
		else {
			if ( ! hasUserSecurityContext(ctx, userName, secCtx) ) {
				secCtx = getOneSecurityContext(ctx, userName, "");
			}
		}
		if ( ! "".equals(secCtx))
			ctx.resetRole( secCtx);
	}

	private static boolean hasUserSecurityContext(Context ctx, String userName, String secCtx) {
		boolean result = false;
		StringList slSel = new StringList(1);
		slSel.add( "name");
		// Strip the "ctx::" prefix before the lookup
		if ( secCtx.startsWith("ctx::"))
			secCtx = secCtx.substring("ctx::".length());
		try {
			MapList ml = SecurityContext.getSecurityContexts( ctx, Person.getPerson(ctx, userName), secCtx, slSel, null);
			if ( null != ml && !ml.isEmpty())
				result = true;
		} catch (Exception e) {
			_log.error("ERROR", e);
			e.printStackTrace();
		}
		return result;
	}

	public static String getOneSecurityContext(Context ctx, String userName, String exRole) {
		StringList slSel = new StringList(1);
		String name = "name";
		slSel.add( name);
		String secCtx = "";
		try {
			// All of the user's security contexts are listed with the "*" pattern.
			MapList ml = SecurityContext.getSecurityContexts( ctx, Person.getPerson(ctx, userName), "*", slSel, null);
			if ( null != ml && !ml.isEmpty()) {
				for( int i= 0; i < ml.size(); i++) {
					Map m = (Map)ml.get(i);
					secCtx = (String)m.get( name);
					String[] slFr = secCtx.split("\\.");
					// The loop stops at the first three-part name whose third part differs from
					// exRole. If none does, secCtx keeps the last name listed. For example, with
					// exRole "Default", ["R.C.Default", "R.C.P1"] gives "R.C.P1", while
					// ["R.C.Default"] alone still gives "R.C.Default".
					if ( slFr.length == 3 ) {
						if ( !exRole.equals(slFr[2]))
							break;
					}
				}
			}
			// The chosen name is prefixed with "ctx::" for resetRole; an empty result or an
			// exception yields "".
			if ( !secCtx.isEmpty() && !secCtx.startsWith("ctx::"))
				secCtx = "ctx::"+secCtx;
		} catch (Exception e) {
			_log.error("ERROR", e);
			e.printStackTrace();
			secCtx = "";
		}
		return secCtx;
	}

	/**
	 * search for the member matching the context user in the given collaborative space
	 * need to search current user with owner because role difference between owner and owner of different CS can affect visibility
	 * @param context
	 * @param csName - collaborative space name
	 * @param owner
	 * @return
	 */
	public static X3DENOIMember getCurrentUserInCS(Context context, String csName, String owner) {
		_log.debug("getCurrentUserInCS : " + csName + " with owner : " + owner);
		String userName = context.getUser();

		// The same parameter map is used to create the member through the object factory and to
		// load it with get. A failed load is only logged, and the member is returned anyway.
		Map params = new HashMap();
		params.put( "id", userName);
		params.put( "collabspace", csName);
		params.put( "owner", owner);
		params.put( "type", "Person");
		params.put( "direct", "false");
		X3DENOIMember userAtCS = ENOModelCommonServices.getObjectFactory().createMember( context, params);
		try {
			userAtCS.get( params);
		} catch (MatrixException e) {
			_log.error( e.getMessage(), e);
		}
		return userAtCS;
	}

	/**
	 * Callers in this class pass the collaborative space name as collabOid. The result is "ctx::"
	 * plus the found name, or null when there is no service, no match or a FrameworkException.
	 */
	public static String getOneSecurityContextInCollabspace(Context context, String userName, String role,  String collabOid) {
		CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		String secCtx = null;
		if (services != null) {
			try {
				SecurityContext sc = services.getSecurityContext(context, collabOid, userName, role);
				if ( null != sc)	
					secCtx = "ctx::" + sc.getName();
			} catch (FrameworkException e) {
				_log.error( "Fail to get one security context", e);
			}
		} 
		return secCtx;
	}

	/**
	 * Get all the roles of a user in a given collaborative space
	 * @param context
	 * @param targetUser
	 * @param collabspaceName - collaborative space name
	 * @param isDirect
	 * @return
	 */	
	public static StringList getRolesOfUser(Context context, X3DENOIUserBO targetUser, String collabspaceName, boolean isDirect) throws MatrixException {
		// Reads the user's "name" from the bound object, so targetUser must already be resolved.
		return getRolesOfUser( context, targetUser.getInfo(context, "name"), collabspaceName, isDirect);
	}
	
	@SuppressWarnings("rawtypes")
	private static StringList getRolesOfUser(Context context, String userName, String collabspaceName, boolean isDirect) {
		_log.debug( "getRolesOfUser " + collabspaceName + " for " + userName + " direct " + isDirect + " - Enter");
		StringList roles = new StringList();

		CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (services != null) {
			Map map = null;
			try {
				// isDirect limits the lookup to direct assignments. Only the map's keys are kept
				// as the role list, and a MatrixException gives an empty list.
				if ( isDirect)
					map = services.getDirectAssignedRoleNames( context, userName, collabspaceName);
				else
					map = services.getAssignedRoleNames( context, userName, collabspaceName);
				roles.addAll( map.keySet());
			} catch (MatrixException e) {
				_log.error( "Fail to getAssignedRoleNames", e);
			}
		}

		_log.debug( "getRolesOfUser - Exit");
		return roles;
	}

	public static boolean hasVisibilityManagement(Context context) {
		// When the page has no such property, visibility management counts as on.
		return ENOCSConfServices.getConfigProperty(context, "managevisibility", true);
	}

	public static JsonArray getAvailableRoleList( Context context) {
		JsonArrayBuilder retour = Json.createArrayBuilder();
        // Each available role is emitted in enum order as its name field, with "restricted"
        // appended when its restricted flag is set.
        for ( ENOCSOCDXRoleEnum role : EnumSet.allOf( ENOCSOCDXRoleEnum.class) ) {
        	if ( isRoleAvailable( context, role))
        		retour.add( role.name+( role.restricted?"restricted":"") );
        }
        return retour.build();
	}

	public static boolean isRoleAvailable(Context context, ENOCSOCDXRoleEnum role) {
		boolean available = true;
		// The switch relies on fall-through. READERRESTRICTED needs both hasreaderrole and
		// hasrestrictedroles. CONTRIBUTORRESTRICTED, AUTHORRESTRICTED and LEADEROWNERRESTRICTED
		// need hasrestrictedroles, and LEADERRESTRICTED and OWNERRESTRICTED need that plus
		// mergeprojectroles being false. LEADER and OWNER need only mergeprojectroles false, and
		// any other role is available.
		switch (role) {
		case READERRESTRICTED :
			available = ENOCSConfServices.getConfigProperty( context, "hasreaderrole");
		case CONTRIBUTORRESTRICTED :
		case AUTHORRESTRICTED :
		case LEADEROWNERRESTRICTED :
			available = available && ENOCSConfServices.getConfigProperty( context, "hasrestrictedroles");
			break;
		case PUBLICREADER :
			available = ENOCSConfServices.getConfigProperty( context, "haspublicreaderrole");
			break;
		case READER :
			available = ENOCSConfServices.getConfigProperty( context, "hasreaderrole");
			break;
		case LEADERRESTRICTED :
		case OWNERRESTRICTED :
			available = ENOCSConfServices.getConfigProperty( context, "hasrestrictedroles");
		case LEADER :
		case OWNER :
			// mergeprojectroles defaults to true, so leader and owner roles stay unavailable
			// unless the page explicitly sets it to false; the other flags default to false.
			available = available && !ENOCSConfServices.getConfigProperty( context, "mergeprojectroles", true);
		default :
			break;
		}
		return available;
	}
	
	/**
	 * Synchro fields value between p_lSelect and fields
	 * 
	 * @param p_lSelect
	 * @param fields
	 * @param toAdd
	 * @return
	 */
	public static boolean filterFields( StringList p_lSelect, String[] fields, boolean toAdd) {
		// Mutates the caller's list. An empty list receives all fields and true is returned
		// whatever toAdd is. With toAdd, missing fields are appended and true is returned;
		// otherwise each field is removed and false is returned. For example, ["a"] with fields
		// ["a","b"] and toAdd true becomes ["a","b"].
		boolean bOut = toAdd;
		if ( p_lSelect.isEmpty()) {
			p_lSelect.addAll(fields); 
			bOut = true;
		}
		else if ( toAdd) {
			for ( String toF : fields) {
				if ( !p_lSelect.contains(toF))
					p_lSelect.add( toF);
			}
		}
		else {
			for ( String toF : fields) {
				p_lSelect.remove( toF);
			}				
		}
		return bOut;
	}

	/**
	 * Get the sub-fields of the fields prefixed with modifier
	 * @param fields
	 * @param modifier
	 * @return
	 */
	public static StringList getEmbedFields( StringList fields, String modifier) {
		// Each entry is split at its first dot, and the remainder is kept when the part before the
		// dot equals modifier. For example, "owner" picks "name" and "email.x" from ["owner.name",
		// "owner.email.x", "name"]; entries without a dot are skipped.
		StringList foSelect = new StringList();
			char sep = '.';
			for( Iterator itFld = fields.iterator(); itFld.hasNext();) {
				String fld = (String)itFld.next();
				int init = fld.indexOf(sep);
				if ( -1 != init) {
					String mod = fld.substring( 0, init);
					String val = fld.substring(init+1);
					if ( mod.equals(modifier))
						foSelect.add( val);
				}
			}
		return foSelect;
	}

	public static void addToJsonOrNull( JsonObjectBuilder obj, String key, String value) {
		// A null value is written as a JSON null instead of being dropped.
		if (null == value) {
			obj.addNull(key);
		} else {
			obj.add(key, value);
		}	
	}
	public static void addToJsonOrNull( JsonObjectBuilder obj, String key, List<String> values) {
        // Always writes an array under the key, an empty one for an empty list.
        final JsonArrayBuilder jsonArr = Json.createArrayBuilder();
        for (String value : values) {
            jsonArr.add(value);
        }
        obj.add(key, jsonArr);
    }
}
