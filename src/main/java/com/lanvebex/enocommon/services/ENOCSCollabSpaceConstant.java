/*
 * Names shared by a collaborative-space service are kept here as string constants: request and
 * JSON keys, HTTP header names, search predicates, property keys, relationship select expressions,
 * the key lists of JSON outputs, and an enum of error kinds. The class declares no methods, and
 * its only changeable state is the elements of the six key arrays. Every value is a literal except
 * CONTENT_JOBRECEIPT, computed once at class initialisation, and SECURITYCONTEXT_SELECT_ROLE_NAME,
 * which copies SELECT_ROLE_NAME.
 */
package com.lanvebex.enocommon.services;

import com.matrixone.fcs.mcs.McsBase;

/**
 * Literal String constants are inlined into callers at compile time, so changing a value needs
 * dependent classes recompiled. Several keys share a value: "id", "owner", "title", "actions",
 * "created". Editing one does not change the others.
 */
public class ENOCSCollabSpaceConstant {

	public static final String PLMENTITY 									= "PLMEntity";
	/**
	 * Matches the bundle name that ENOCSContentServices passes as its own literal to
	 * EnoviaResourceBundle.getProperty, so editing this constant does not change those lookups.
	 */
	public static final String PROPERTY_FILE_CSG 							= "emxCollabSpaceCentral";
	
	// Type's predicate attributes
	public static final String PREDICATE_BUSTYPE                            = "ds6w:what/ds6w:type";
	/**
	 * Predicates are slash-separated paths under the same "ds6w:what" root.
	 */
	public static final String PREDICATE_KIND								= "ds6w:what/ds6w:kind";
	public static final String PREDICATE_POLICY								= "ds6w:what/ds6w:policy";
	public static final String PREDICATE_MATURITY            				= "ds6w:what/ds6w:status";
	
	/**
	 * These three keys are capitalised. "State" is also the group name getMaturityNLS passes as a
	 * literal when it translates a maturity.
	 */
	public static final String KEY_ADMIN_TYPE            					= "Type";
	public static final String KEY_ADMIN_POLICY            					= "Policy";
	public static final String KEY_ADMIN_MATURITY            				= "State";
	
	/**
	 * The inner space is part of the name, so "CommonSpace" is a different value.
	 */
	public static final String NAME_COMMON_SPACE							= "Common Space"; 
	
	public static final String EMPTY_STRING                                 = "";
	
	/**
	 * Mixed case. String.equals is case-sensitive, so "mcsurl" does not match.
	 */
	public static final String MCSURL										= "MCSurl"; 
	public static final String JSON_ID                                      = "id";
	/**
	 * Multi-character separator; "a" and "b" joined give "a*_*b".
	 */
	public static final String JSON_SEPARATOR_ID							= "*_*";
	/**
	 * "fields" and the people keys "login" and "name" below are the same keys that
	 * getOwnerFullName writes as literals into the map it hands to the people object.
	 */
	public static final String JSON_FIELDS									= "fields";
	/**
	 * Its value differs from the "actions" constants further down, so a flag read under this key
	 * and an output field named "actions" never collide.
	 */
	public static final String JSON_ACTIONS									= "withactions";
	
	/**
	 * The form-field name "csrftoken" differs from the header name HEADERCSRF, so a value under
	 * one key is not found under the other.
	 */
	public static final String SESSIONTOKEN                                 = "csrftoken";
	public static final String IS_INNOVATION                                = "isinnovation";
	public static final String LIMITOBJECT									= "limit";
	public static final String PAGENUMBER									= "page";
	public static final String SORTEDBY									    = "sort";
	public static final String TAGFILTER									= "tags";
	
	public static final String EMBED										= "embed";

	/**
	 * HTTP header names compare without regard to case, so a client sending "x-ds-csrftoken" sends
	 * this same header.
	 */
	public static final String HEADERCSRF                                   = "X-DS-CSRFTOKEN";
	/**
	 * Standard CORS response header. Browser scripts can read only the response headers it lists,
	 * such as HEADERCSRF.
	 */
	public static final String HEADEREXPOSECSRF                             = "Access-Control-Expose-Headers";
	public static final String HEADERXREQUESTED                             = "X-Requested-With";
	
	/**
	 * The value contains a space and is a plain string, not a header name.
	 */
	public static final String REQUESTEDWITH                                = "csrf protection";
	public static final String DASHTOKEN								    = "X-DS-3DDASHTOKEN";
	
	public static final String OPERATION_ASADMIN							= "AsAdmin";
	
	/**
	 * Human-readable text rather than a key. Any code comparing against it must use the exact
	 * wording.
	 */
	public static final String WRONGTOKEN									= "Wrong token";
	
	public static final String FILTER										= "filter";

	/**
	 * Same value as JSON_ID. Both resolve to "id" in maps and JSON.
	 */
	public static final String PEOPLE_ID									= "id";
	public static final String PEOPLE_LOGIN									= "login";
	public static final String PEOPLE_NAME									= "name";
	public static final String PEOPLE_FIRSTNAME								= "fname";
	public static final String PEOPLE_LASTNAME								= "lname";
	public static final String PEOPLE_MAIL									= "email";
	public static final String PEOPLE_CREATE								= "createcs";
	public static final String PEOPLE_PICTURE                               = "picture";

	public static final String PEOPLE_CREATOR								= "creator";
	public static final String PEOPLE_EMPLOYMENT                            = "employment";
	
			
	/**
	 * The two employment values are lower case, unlike the COLLABSPACE_SOLUTION_TEAM value "Team".
	 */
	public static final String PEOPLE_EMPLOYEE								= "employee";
	public static final String PEOPLE_CONTRACTOR							= "contractor";	
	
	public static final String MEMBER_PEOPLE								= "people";
	public static final String COLLABSPACE									= "collabspace";
	public static final String MEMBER_OWNER									= "owner";
	public static final String MEMBER_EDITRIGHT                             = "editrightuser";
	public static final String MEMBER_ACTIONS                               = "actions";
	public static final String MEMBER_ROLE                                  = "role";

	public static final String PEOPLE_ISADMIN								= "isadmin";
	
	/**
	 * Spaces on both sides are part of the value. Trimming it changes what it matches.
	 */
	public static final String PEOPLE_EQUAL									= " ~~ ";
	/**
	 * The people key that, by its literal, is the word "withoutme". A request map that carries it
	 * under another spelling is not matched.
	 */
	public static final String PEOPLE_FILTERUSER							= "withoutme";

	public static final String COLLABSPACE_NAME								= "name";
	public static final String COLLABSPACE_TITLE							= "title";
	public static final String COLLABSPACE_DESCRIPTION						= "description";
	public static final String COLLABSPACE_OWNER							= "owner";
	public static final String COLLABSPACE_VISIBILITY                       = "visibility";
	public static final String COLLABSPACE_FAMILY                           = "family";
	public static final String COLLABSPACE_SOLUTION                         = "solution";
	public static final String COLLABSPACE_SOLUTION_TEAM                    = "Team";
	public static final String COLLABSPACE_THUMBNAIL                        = "thumbnail";
	
	/**
	 * "file" is also the value of CONTENT_FILE, so one map cannot hold both under different
	 * meanings.
	 */
	public static final String COLLABSPACE_THUMBNAIL_FILE			        = "file";
	public static final String COLLABSPACE_THUMBNAIL_PATH			        = "path";
	
	public static final String COLLABSPACE_EDIT                             = "editable";
	/**
	 * The key starts with the PROPERTY_FILE_CSG value.
	 */
	public static final String COLLABSPACE_NLS_ERROR_EDIT                   = "emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege";
	public static final String COLLABSPACE_CONTEXTS							= "contexts";
	public static final String COLLABSPACE_ACTIONS							= "actions";
	public static final String COLLABSPACE_CREATED							= "created";
	public static final String COLLABSPACE_DEFAULT							= "default";
	public static final String COLLABSPACE_USERID							= "userid";
	
	public static final String CONTENT_TITLE								= "title";
	public static final String CONTENT_DESCRIPTION							= "description";
	public static final String CONTENT_OWNER								= "owner";
	public static final String CONTENT_OWNERFULLNAME						= "fullnameowner";
	/**
	 * "physicalid" is the key getPreview writes the object id under before it builds the preview.
	 */
	public static final String CONTENT_ID									= "physicalid";
	public static final String CONTENT_TYPE									= "type";
	public static final String CONTENT_REALTYPE								= "realtype";
	public static final String CONTENT_ICON									= "icon";
	public static final String CONTENT_THUMBNAIL							= "thumbnail";	
	public static final String CONTENT_MODIFIED								= "modified";	
	public static final String CONTENT_CREATED								= "created";
	public static final String CONTENT_MATURITY								= "maturity";
	public static final String CONTENT_MATURITYNLS							= "maturitynls";
	public static final String CONTENT_ACTIONS								= "actions";
	public static final String CONTENT_BUSINESSOBJ							= "businessobj";
	public static final String CONTENT_DOWNLOAD								= "download";
	/**
	 * The only capitalised content key. getPreview stores the parent-type StringList under this
	 * exact key.
	 */
	public static final String CONTENT_PARENTTYPE							= "ParentTypes";
	/**
	 * Upper case, unlike the other content keys.
	 */
	public static final String CONTENT_DOCUMENT								= "DOCUMENTS";

	/**
	 * The trailing dot makes this a prefix. Example: "businessobj." + "owner" gives
	 * "businessobj.owner".
	 */
	public static final String CONTENT_BUSOBJFIELD							= "businessobj.";
	public static final String CONTENT_VERSION								= "version";
	
	/**
	 * Single-character sort direction codes: ascending "a", descending "d".
	 */
	public static final String SORTED_ASCENDANT_CHAR                        = "a";
	public static final String SORTED_DESCENDANT_CHAR                       = "d";
	
	public static final String CONTENT_FTS_QUERY                            = "q";
	
	public static final String CONTENT_FILE                                 = "file";
	public static final String CONTENT_FILEDESCRIPTION                      = "filedescription";
	public static final String CONTENT_RECEIPT                              = "receipt";
	/**
	 * Plain literal. CONTENT_JOBRECEIPT, two lines below, differs because it is resolved at run
	 * time.
	 */
	public static final String CONTENT_MASTERID                             = "masterid";
	/**
	 * Not a literal: computed by McsBase when this class is first initialised. It is never inlined
	 * and can differ from the plain name "jobTicket".
	 */
	public static final String CONTENT_JOBRECEIPT							= McsBase.resolveFcsParam("jobTicket");
	public static final String CONTENT_EXTENSION                            = "extension";

	/**
	 * The analytics short codes appear unchanged in ANALYTICS_LISTJSONKEYS.
	 */
	public static final String ANALYTICS_MEMBERROLE                         = "mpr";
	public static final String ANALYTICS_CONTENTTYPE                        = "cpt";
	public static final String ANALYTICS_CONTENTMEMBER                      = "cpm";
	public static final String ANALYTICS_LASTMODIFIEDTYPE                   = "lmpt";
	
	public static final String ANALYTICS_MEMBERS                            = "nbmembers";
	public static final String ANALYTICS_ADMINS                             = "admins";
	public static final String ANALYTICS_CONTENTS                           = "nbcontents";
	public static final String ANALYTICS_MODIFIED                           = "nbmodified";
	
	public static final String SHARE_PLATFORM                               = "platformid";
	public static final String SHARE_COMMUNITY                              = "communityid";
	public static final String SHARE_OBJECT                                 = "objectid";
	public static final String SHARE_MEDIA                                  = "mediaid";
	public static final String SHARE_CONTENTTYPE                            = "contenttype";
	public static final String SHARE_ILLUSTRATION                           = "isillustration";
	public static final String SHARE_SELECT_ANSWER                          = "selectanswer";
	
	public static final String ADMINCONF_ADDCOMMONSPACE                     = "addoncommonspace";
	public static final String ADMINCONF_GIVECREATERIGHT                    = "givecreationright";
	public static final String ADMINCONF_SENDEMAIL                          = "sendemail";

	public static final String TYPE_GROUP									= "Group";
	/**
	 * Each select follows the named relationship from the object and reads the name or Title
	 * attribute of the object at its far end.
	 */
	public static final String SELECT_GROUP_SECURITY_CONTEXT_NAME			= "from[Group Assigned Security Context].to.name";
	public static final String SELECT_ROLE_NAME								= "from[Security Context Role].to.name";
	/**
	 * Holds the same String reference as SELECT_ROLE_NAME, so the two always compare equal, even
	 * with ==.
	 */
	public static final String SECURITYCONTEXT_SELECT_ROLE_NAME				= SELECT_ROLE_NAME;
	public static final String SECURITYCONTEXT_SELECT_PROJECT_NAME			= "from[Security Context Project].to.name";
	public static final String SECURITYCONTEXT_SELECT_PROJECT_TITLE			= "from[Security Context Project].to.attribute[Title]";
	public static final String SECURITYCONTEXT_SELECT_ORGANIZATION_NAME		= "from[Security Context Organization].to.name";
	public static final String SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE	= "from[Security Context Organization].to.attribute[Title]";

	/**
	 * Every key that the matching getJson writes: exclude mode starts from these.
	 */
	public static final String[] COLLABSPACE_LISTJSONKEYS					= { "name", "title", "thumbnail", "description", "family", "visibility", "owner", "solution", "actions", "contexts", "created", "modified" };
	/**
	 * final fixes only the array reference. An element reassigned by any class is seen by every
	 * other class that reads the array.
	 */
	public static final String[] CONTENT_LISTJSONKEYS						= { "businessobj", "actions", "collabspace", "id" };
	/**
	 * Includes "physicalid" and "fullnameowner" but not "realtype", "maturitynls", "download" or
	 * "actions", so those content keys fall outside the full list.
	 */
	public static final String[] BOS_LISTJSONKEYS							= { "name", "title", "description", "physicalid", "thumbnail", "type", "icon", "owner", "fullnameowner", "modified", "created", "maturity", "version" };
	/**
	 * Leaves out "id", "email", "creator" and "isadmin", though each has a constant above.
	 */
	public static final String[] PEOPLE_LISTJSONKEYS						= { "login", "name", "fname", "lname", "picture", "createcs", "employment" };
	/**
	 * Shares "actions", "collabspace" and "id" with CONTENT_LISTJSONKEYS. The only key that
	 * differs is "people" versus "businessobj".
	 */
	public static final String[] MEMBER_LISTJSONKEYS						= { "people", "role", "actions", "collabspace", "id" };
	/**
	 * Starts with "title" and "modified", the same values as the content keys of those names,
	 * followed by the analytics codes.
	 */
	public static final String[] ANALYTICS_LISTJSONKEYS						= { "title", "modified", "mpr", "admins", "cpt", "cpm", "lmpt", "nbmembers", "nbcontents", "nbmodified" };

	// Error constants
    	public enum ERROR_TYPE {
		/**
		 * Values are compared by identity. Inserting one before another shifts ordinal() for every
		 * value after it.
		 */
		NO_ERROR,
		/**
		 * valueOf and name() use the exact spelling of each constant, so text looked up with
		 * another spelling throws IllegalArgumentException.
		 */
		AUTHENTIFICATION_FAILED,
		SECURITY_FAILED,
		RESOURCE_NOT_FOUND,
		INVALID_PARAMETER,
		SERVER_ERROR,
		NO_CONTENT,
		NAMING_ERROR,
		REDIRECT,
		OLD_ERROR,
		/**
		 * Last constant. Adding a value after it leaves every existing ordinal unchanged.
		 */
		MULTI_CONTENT
	}
}
