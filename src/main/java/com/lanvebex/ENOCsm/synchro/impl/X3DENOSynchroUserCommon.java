package com.lanvebex.ENOCsm.synchro.impl;

import com.lanvebex.ENOCsm.synchro.dep.impl.X3DENOSyncDependencyImpl;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncCompany;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncDependencyAdapter;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncLUA;
import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroConstant;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base class for the user lifecycle. The final do* methods fix the order of the steps, and the
 * protected after* hooks run after a successful sequence; they do nothing by default. _onPremise
 * selects the premise or cloud branch in company, sync-state and licence handling.
 */
public abstract class X3DENOSynchroUserCommon implements X3DENOISynchroConstant{

	protected static final XLogger _log = XLoggerFactory.getXLogger(X3DENOSynchroUserCommon.class);

	/**
	 * True when running on premise.
	 */
	protected boolean _onPremise;
	/**
	 * collabspace For Persone editing.
	 */
	protected CollaborativeSpaceServices _collabspaceService;
	/**
	 * adapter for Dependencies access.
	 */
	protected X3DENOISyncDependencyAdapter _adapter;
	

	/**
	 * Constructor.
	 * 
	 * @param onPremise true when running on premise
	 */	
	public X3DENOSynchroUserCommon(boolean onPremise) {
			_onPremise = onPremise;
			_adapter = new X3DENOSyncDependencyImpl();
			// The service comes from the adapter, so the adapter must be created first.
			_collabspaceService = _adapter.getCollaborativeSpaceServices();
	}
	
	/**
	 * Method to create user in Pending
	 * 
	 * @param ctx        User context
	 * @param uuid       User unique identifier
	 * @param email      User email
	 * @param company    User company
	 * @param properties user attributes
	 * @return user
	 * @throws MatrixException
	 */
	protected final X3DENOISyncPerson doCreatePendingUser(final Context ctx, final String uuid, final String email,
			X3DENOISyncCompany company, final Map<String, String> properties) throws MatrixException {
		_log.entry("doCreatePendingUser");
	
		/**
		 * Get company
		 */
		company = this.doGetCompany(ctx, company);
		/**
		 * Create user
		 */
		_log.debug("doCreatePendingUser - enter");
		// The pending identifier is the MD5 hex of the email lowercased with the context locale,
		// so the same address in any letter case gives the same identifier. It serves as person
		// name, owner and admin name until doRenamePendingUser replaces it with the real login.
		String preUserID = hashMD5(email.toLowerCase(ctx.getLocale()).getBytes());
		X3DENOISyncPerson user = doCreatePerson(ctx, preUserID, company);
		_log.debug("doCreatePendingUser step 1 - OK");
		/**
		 * set user basics
		 */
		try {
			// The owner is the pending identifier for now. doRenamePendingUser later sets the
			// owner to the login and a random password.
			user.setOwner(ctx, preUserID);
			// A pending user always starts with sync state "0" and stays Inactive.
			setBasics(ctx, user, uuid, email, properties, "0", "Inactive");
			_adapter.enableAdminPersonMail(ctx, preUserID);
		} catch (MatrixException mqlEx) {
			// The same exception is rethrown, with the pending identifier appended to its message.
			mqlEx.addMessage(_adapter.getNLSProperties(ctx, "emxCollabSpaceCentral.Model.StorageManagement.ErrorSetAttrBO")+preUserID+".");
			throw mqlEx;
		}
		_log.debug("doCreatePendingUser step 2 - OK");
		this.afterCreatePendingUser(ctx, user, uuid, email, properties, preUserID);
		_log.exit("doCreatePendingUser");
		return user;
	}
	
	/**
	 * doGetCompany.
	 * 
	 * @param ctx
	 * @param company
	 * @return company
	 */
	protected X3DENOISyncCompany doGetCompany(Context ctx, X3DENOISyncCompany company) {
		// By default the given company is returned unchanged.
		return company;
	}

	/**
	 * afterCreatePendingUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param email
	 * @param properties
	 * @param preUserID
	 */
	protected void afterCreatePendingUser(final Context ctx, X3DENOISyncPerson user, final String uuid, final String email,
			final Map<String, String> properties, final String preUserID) {
	}
	
	/**
	 * Method to Update user in Pending
	 * 
	 * @param ctx             User context
	 * @param user            
	 * @param uuid            User unique identifier
	 * @param email           User email
	 * @param properties      User attributes
	 * @param userSyncState   User synchro state
	 * @param userInternal    User internal type
	 * @param userRole        User role (admin ou not)
	 * @return X3DENOISyncPerson
	 * @throws MatrixException
	 */
	protected final X3DENOISyncPerson doUpdatePendingUser(final Context ctx,
			 X3DENOISyncPerson user, final String uuid, final String email, 
			 final Map<String, String> properties, final String userSyncState,  final Integer userInternal,  final Integer userRole) throws MatrixException {

		_log.entry("doUpdatePendingUser");
	
		// Updates never activate a pending user; the state stays Inactive.
		setBasics(ctx, user, uuid, email, properties, userSyncState, "Inactive");

		_log.exit("doUpdatePendingUser");
		this.afterUpdatePendingUser(ctx, user, uuid, email, properties, userSyncState, userInternal, userRole);
		return user;
	}
	
	/**
	 * afterUpdatePendingUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param email
	 * @param properties
	 * @param userSyncState
	 * @param userInternal
	 * @param userRole
	 * @throws MatrixException
	 */
	protected void afterUpdatePendingUser(final Context ctx, X3DENOISyncPerson user, final String uuid, final String email,
			final Map<String, String> properties, final String userSyncState, Integer userInternal, Integer userRole)
			throws MatrixException {
	}
	
	/**
	 * Method to activate user in Pending
	 * 
	 * @param ctx             User context
	 * @param user            
	 * @param uuid            User unique identifier
	 * @param login           User login
	 * @param email           User email
	 * @param properties      User attributes
	 * @param company         User company
	 * @param userInternal    User internal type
	 * @param userRole        User role (admin ou not)
	 * @param userLicences    User licences
	 * @param userCasualHours User casual hours
	 * @param userSite        User site
	 * @return X3DENOISyncPerson
	 * @throws MatrixException
	 */
	protected final X3DENOISyncPerson doActivePendingUser(final Context ctx, final X3DENOISyncPerson user, final String uuid,
			final String login, final String email, final Map<String, String> properties, final String company, final Integer userRole, Integer userInternal,
			final Map<String, StringList> userLicences, String userCasualHours, String userSite) throws MatrixException {

		_log.entry("doActivePendingUser");
		/* Mandatory parameters */
		Map<String, Object> mandatory = new HashMap<>();
		mandatory.put("userid", login);
		// getOrDefault with null behaves like get, so an absent name counts as missing. properties
		// must be non-null here.
		mandatory.put("fname", properties.getOrDefault("First Name", null));
		mandatory.put("lname", properties.getOrDefault("Last Name", null));
		mandatory.put("email", email);
		// A role or internal value of 0 is accepted. Only null is reported as missing.
		mandatory.put("role", userRole);
		mandatory.put("internal", userInternal);
		mandatory.put("licenses", userLicences);

		/* Only mandatory for premise */
		if (_onPremise) {
			// On cloud, a missing company is allowed; setPersonCompany then falls back to the host
			// company.
			mandatory.put("company", company);
		}

		/* Validate parameters */
		String missing = listEmptyParameters(mandatory);
		if (!missing.isEmpty()) {
			// Validation runs before the rename, so a rejected call leaves the pending user
			// untouched. The rename must precede doUpdateUser, which throws unless the person's
			// name already equals the login.
			throw new MatrixException("Missing mandatory parameters for update : " + missing);
		}
	

		/* rename pending user */
		doRenamePendingUser(ctx, user, login);

		/* update user */
		doUpdateUser(ctx, user, uuid, login, email, properties, company, userRole, userInternal, userLicences, userCasualHours,  userSite, "1" , "Active");
		
		/* after active pending user */
		afterActivePendingUser(ctx, user, uuid, login, email, properties, company, userRole, userInternal, userLicences,
				userCasualHours, userSite);

		_log.exit("doActivePendingUser");

		return user;
	}

	
	/**
	 * afterActivePendingUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param userLogin
	 * @param userEmail
	 * @param properties
	 * @param company
	 * @param userRole
	 * @param internal
	 * @param userLicensePersons
	 * @param userCasualHours
	 * @param userSite
	 * @throws MatrixException
	 */
	protected void afterActivePendingUser(final Context ctx, final X3DENOISyncPerson user, final String uuid, 
			final String userLogin,  final String userEmail, final Map<String, String> properties, 
			final String company, final Integer userRole, final Integer internal, final Map<String, StringList> userLicensePersons,
			String userCasualHours, String userSite) throws MatrixException {
	}
	
	
	/**
	 * doRenamePendingUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param newLogin
	 * @return user
	 * @throws FrameworkException
	 */
	protected final X3DENOISyncPerson doRenamePendingUser(final Context ctx, final X3DENOISyncPerson user, 
			final String newLogin) throws FrameworkException {
		//rename Admin
		user.setName(ctx, newLogin);
		user.setOwner(ctx, newLogin);
		user.setPassword(ctx, UUID.randomUUID().toString(), false);
		return user;
	}

	
	/**
	 * doUpdateUser.
	 * 
	 * @param ctx
	 * @param dpoUser
	 * @param uuid
	 * @param userLogin
	 * @param userEmail
	 * @param properties
	 * @param company
	 * @param userRole
	 * @param userInternal
	 * @param userLicensePersons
	 * @param userCasualHours
	 * @param userSite
	 * @param userSynchostate
	 * @param userState
	 * @return user
	 * @throws MatrixException
	 */
	protected final X3DENOISyncPerson doUpdateUser(final Context ctx, final X3DENOISyncPerson dpoUser, 
			final String uuid, final String userLogin, final String userEmail, final Map<String, String> properties, 
			final String company, final Integer userRole, final Integer userInternal, 
			final Map<String, StringList> userLicensePersons, String userCasualHours, String userSite, String userSynchostate, String userState ) throws MatrixException{
		_log.entry("doUpdateUser");
		_log.debug("doUpdateUser - enter");
		 X3DENOISyncPerson user=dpoUser;
		// The login cannot change through an update. The person's current name must already equal
		// it.
		if (!user.getName().equals(userLogin)) {
			throw new MatrixException("Update of login is not supported");			
		}
		/**
		 * Set user company and employement
		 */
		boolean personCompanyUpdated = setPersonCompany(ctx, user, company);
		_log.debug("doUpdateUser step 1 - OK");

		/**
		 * UserBasics
		 */
		setBasics(ctx, user, uuid, userEmail, properties, userSynchostate, userState);
		_log.debug("doUpdateUser step 2 - OK");
		
		/**
		 * Set Roles
		 */
		setRoles(ctx, user, userLogin, userCasualHours, userLicensePersons);
		_log.debug("doUpdateUser step 3 - OK");
		/**
		 * Set Site
		 */
		setSite(ctx, user, userSite);
		_log.debug("doUpdateUser step 4 - OK");
		/**
		 * Set EmploymentType only if company has been set
		 */
		if (personCompanyUpdated) {
			// personCompanyUpdated is true when the person has a company, whether it already
			// existed or was just set. Without one, the employment type is left alone.
			setEmploymentType(ctx, user, userInternal);
		}
		_log.debug("doUpdateUser step 5 - OK");
		/**
		 * Update SecurityContext
		 */
		updateAdminSecurityContext(ctx, user, userRole);
		_log.debug("doUpdateUser step 6 - OK");
	
		/**
		 * postTraitement du retour
		 */
		this.afterUpdateUser(ctx, user, uuid, userLogin, userEmail, properties, company, userRole, userInternal, userLicensePersons,
				userCasualHours, userSite, userSynchostate, userState);
		_log.exit("doUpdateUser");
		return user;
	}

	/**
	 * afterUpdateUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param userLogin
	 * @param userEmail
	 * @param properties
	 * @param company
	 * @param userRole
	 * @param userInternal
	 * @param userLicensePersons
	 * @param userCasualHours
	 * @param userSite
	 * @param userSynchostate
	 * @param userState
	 * @throws MatrixException
	 */
	protected void afterUpdateUser(final Context ctx, final X3DENOISyncPerson user, final String uuid, 
			final String userLogin,  final String userEmail, final Map<String, String> properties, 
			final String company, final Integer userRole, final Integer userInternal, 
			final Map<String, StringList> userLicensePersons, String userCasualHours, String userSite, String userSynchostate, String userState 
			) throws MatrixException{
		
	}
	

	/**
	 * createFullUser.
	 * 
	 * @param ctx
	 * @param uuid
	 * @param login
	 * @param email
	 * @param properties
	 * @param company
	 * @param role
	 * @param internal
	 * @param person_licences
	 * @param etudkey
	 * @param site
	 * @return user
	 * @throws MatrixException
	 */
	protected final X3DENOISyncPerson doCreateFullUser(final Context ctx, final String uuid, final String login,
			final String email, final Map<String, String> properties, final String company, final Integer role,
			final Integer internal, final Map<String, StringList> person_licences, String etudkey, String site)
			throws MatrixException {
		_log.entry("doCreateFullUser");
		_log.debug("doCreateFullUser - enter");

		/* Mandatory parameters */
		Map<String, Object> mandatory = new HashMap<>();
		mandatory.put("userid", login);
		mandatory.put("fname", properties.getOrDefault("First Name", null));
		mandatory.put("lname", properties.getOrDefault("Last Name", null));
		mandatory.put("email", email);
		mandatory.put("role", role);
		mandatory.put("internal", internal);
		mandatory.put("licenses", person_licences);
		
		/* Only mandatory for premise */
		if (_onPremise) {
			mandatory.put("company", company);
		}

		/* Validate parameters */
		String missing = listEmptyParameters(mandatory);
		if (!missing.isEmpty()) {
			throw new MatrixException("Missing mandatory parameters for create full user : " + missing);
		}

		/**
		 * Check if a company is set, if it is not set take HostCompany
		 */
		X3DENOISyncCompany dpoCompany = getCompany(ctx, company);
		
		// dpoCompany is null only when a named company was not found. Then the person is created
		// without an employee link and no employment type is set.
		boolean createEmploymentIfReletedCompany=dpoCompany!=null;

		/**
		 * Create user
		 */
		X3DENOISyncPerson user = doCreatePerson(ctx, login, dpoCompany);
		_log.debug("doCreateFullUser step 0 - OK");

		/**
		 * userbasics
		 */
		setBasics(ctx, user, uuid, email, properties, "1", "Active");
		_log.debug("doCreateFullUser step 1 - OK");
		/**
		 * Set Roles
		 */
		setRoles(ctx, user, login, etudkey, person_licences);
		_log.debug("doCreateFullUser step 2 - OK");
		/**
		 * Set Site
		 */
		setSite(ctx, user, site);
		_log.debug("doCreateFullUser step 3 - OK");
		/**
		 * Set EmploymentType only if user has companyName
		 */
		if (createEmploymentIfReletedCompany) {
			setEmploymentType(ctx, user, internal);
		}
		_log.debug("doCreateFullUser step 4 - OK");
		/**
		 * Update SecurityContext
		 */
		updateAdminSecurityContext(ctx, user, role);
		_log.debug("doCreateFullUser step 5 - OK");
		this.afterCreateFullUser(ctx, user, uuid, login, email, properties, company,  role,internal, person_licences, etudkey, site);
		_log.exit("doCreateFullUser");
		return user;
	}

	
	/**
	 * afterCreateFullUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param login
	 * @param email
	 * @param properties
	 * @param company
	 * @param role
	 * @param internal
	 * @param person_licences
	 * @param etudkey
	 * @param site
	 * @throws MatrixException
	 */
	protected void afterCreateFullUser(final Context ctx, final X3DENOISyncPerson user, final String uuid, final String login,
			final String email, final Map<String, String> properties, final String company, final Integer role,
			final Integer internal, final Map<String, StringList> person_licences, String etudkey, String site) throws MatrixException {
	}

	protected final X3DENOISyncPerson doDisactivateUser(final Context ctx, final X3DENOISyncPerson user1, final String uuid,
			final String userLogin, final String userEmail, final Map<String, String> properties, final String userSynchostate)
					throws MatrixException {
		_log.entry("doDisactivateUser");
		X3DENOISyncPerson user=user1;
		
		// Same rule as in doUpdateUser: the person's name must already equal the login.
		if (!user.getName().equals(userLogin)) {
			throw new MatrixException("Update of login is not supported");
		}
		// userBasics
		setBasics(ctx, user, uuid, userEmail, properties, userSynchostate, "Inactive");
		afterDisactivateUser(ctx, user, uuid, userLogin, userEmail, properties, userSynchostate);
		_log.exit("doDisactivateUser");
		return user;
	}

	/**
	 * No name check is needed here, because the rename sets the name to the login first.
	 */
	protected final X3DENOISyncPerson doActivateAndDesactivatePendingUser(final Context ctx, final X3DENOISyncPerson user1,
			final String uuid, final String userLogin, final String userEmail, final Map<String, String> properties,
			final String userSynchostate) throws MatrixException {
		_log.entry("doActivateAndDesactivatePendingUser");	
		X3DENOISyncPerson user=user1;
		//rename user
		doRenamePendingUser(ctx, user, userLogin);		
		// userBasics
		setBasics(ctx, user, uuid, userEmail, properties, userSynchostate, "Inactive");
		afterDisactivateUser(ctx, user, uuid, userLogin, userEmail, properties, userSynchostate);
		_log.exit("doActivateAndDesactivatePendingUser");
		return user;
	}
	
	protected void afterDisactivateUser(final Context ctx, final X3DENOISyncPerson user, final String uuid, final String userLogin,
			final String userEmail, final Map<String, String> properties, final String userSynchostate) throws MatrixException {
	}

	protected final X3DENOISyncPerson doRemoveUser(final Context ctx, final X3DENOISyncPerson user1, final String uuid,
			final String userLogin, final String userEmail, final Map<String, String> properties) throws MatrixException {
		_log.entry("doRemoveUser");
		X3DENOISyncPerson user=user1;
		
		 // Licences are removed before the user is deactivated with sync state "3".
		 doRemoveAllLicenses(ctx, user, userLogin);

		_log.debug("doRemoveUser step 0 - OK");
		// Sync state "3" marks removal, the same value that pseudonymisation sets.
		doDisactivateUser(ctx, user, uuid, userLogin, userEmail, properties, "3");
		afterRemoveUser(ctx, user, uuid, userLogin, userEmail, properties);
		_log.exit("doRemoveUser");
		return user;
	}

	protected void afterRemoveUser(final Context ctx, final X3DENOISyncPerson user, final String uuid, final String userLogin,
			final String userEmail, final Map<String, String> properties) throws MatrixException {
	}

	protected final X3DENOISyncPerson doPseudonymisePendingUser(final Context ctx, final X3DENOISyncPerson user1, final String uuid,
			final String userLogin, final String userEmail, final Map<String, String> properties) throws MatrixException {
		_log.entry("doPseudonymisePendingUser");	
		X3DENOISyncPerson user=user1;
		//rename user
		doRenamePendingUser(ctx, user, userLogin);
		// Rename first, so the pseudonymised person carries the final login, not the hashed one.
		_log.debug("doPseudonymisePendingUser step 0 - OK");
		doPseudonymiseUser(ctx,  user,  uuid, userLogin, userEmail,  properties);
		_log.exit("doPseudonymisePendingUser");
		return user;
	}
	
	
	protected final X3DENOISyncPerson doPseudonymiseUser(final Context ctx, final X3DENOISyncPerson user1, final String uuid,
			final String userLogin, final String userEmail, final Map<String, String> properties) throws MatrixException {
		_log.entry("doPseudonymiseUser");	
		X3DENOISyncPerson user=user1;
		// remove licenses
		doRemoveAllLicenses(ctx, user, userLogin);
		_log.debug("doPseudonymiseUser step 0 - OK");
		/**
		 * Set an new uuid
		 */
		Map attributes=properties;
		// attributes is the same map as properties. The email, the new PersonUniqueID and, on
		// cloud, the sync state "3" added here reach doPseudonimyse through properties. Nothing
		// else writes them, and properties must be non-null and mutable.
		attributes.put("Email Address", userEmail);
		// This returns null only for a null person. A null uuid keeps the current PersonUniqueID.
		user= setUUID(ctx, user, uuid, attributes);
		if (user == null) {
			throw new MatrixException("User not found or PersonUniqueID is different");
		}
		_log.debug("doPseudonymiseUser step 1 - OK");
		/*** sync state  */
		attributes.put("Email Address", userEmail);
		setSynchroState(ctx,"3",attributes);
		//anonymize name email enz
		doPseudonimyse(ctx, user, properties);
		_log.debug("doPseudonymiseUser step 2 - OK");
		// A pseudonymised user always ends Inactive.
		setCurrent(ctx, user, "Inactive");
		_log.debug("doPseudonymiseUser step 3 - OK");
		afterPseudonymiseUser(ctx,  user,  uuid, userLogin, userEmail,  properties);
		_log.exit("doPseudonymiseUser");
		return user;
	}
 
	/**
	 * afterPseudonymiseUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param userLogin
	 * @param userEmail
	 * @param properties
	 * @throws MatrixException
	 */
	protected void afterPseudonymiseUser(final Context ctx, final X3DENOISyncPerson user, final String uuid,
			final String userLogin, final String userEmail, final Map<String, String> properties) throws MatrixException {
	}

	protected final X3DENOISyncPerson doCreateFirstUser(final Context ctx, final String uuid, final String login,
			final String email, final Map<String, String> properties, Map<String, StringList> person_licences, final String etudkey, 
			final String site) throws MatrixException {
		// The first user gets the role_CompanyName company, role 1 (admin security context) and
		// internal 1 (Employee).
		String company=_adapter.getSchemaProperty(ctx, "role_CompanyName");
		X3DENOISyncPerson user= this.doCreateFullUser(ctx, uuid, login,	email, properties, company, 1, 1, person_licences, etudkey, site);
		afterCreateFirstUser(ctx,  user,  uuid, login,	email,  properties, company, 1, 1, person_licences, etudkey, site);
		return user;
	}

	/**
	 * afterCreateFirstUser.
	 * 
	 * @param ctx
	 * @param user
	 * @param uuid
	 * @param login
	 * @param email
	 * @param properties
	 * @param company
	 * @param role
	 * @param internal
	 * @param person_licences
	 * @param etudkey
	 * @param site
	 * @throws MatrixException
	 */
	protected void afterCreateFirstUser(final Context ctx, final X3DENOISyncPerson user, final String uuid,
			final String login, final String email, final Map<String, String> properties, final String company,
			final Integer role, final Integer internal, final Map<String, StringList> person_licences, String etudkey,
			String site) throws MatrixException {
	}

	/**
	 * Compute MD5 for a byte array.
	 * 
	 * @param bytes array of byte
	 * @return Computed MD5
	 * @throws IllegalArgumentException
	 */
	protected final String hashMD5(final byte[] bytes) throws IllegalArgumentException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(bytes);

			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; ++i) {
				// Each digest byte is masked to 0..255 and offset by 256, so its base-16 form
				// always has three digits starting with 1; dropping that digit keeps two hex
				// digits with any leading zero. For example, 0x0A gives 266, which is "10a" and
				// becomes "0a"; 0xFF gives 511, which is "1ff" and becomes "ff". A 16-byte MD5
				// digest therefore always yields 32 lowercase hex characters.
				hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 256, 16).substring(1));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException nsae) {
			// A missing MD5 algorithm surfaces as an unchecked exception with no message.
			throw new IllegalArgumentException();
		}
	}
	
	
	// PROTECTED METHOD
	/**
	 * getPersonByLogin.
	 * 
	 * @param ctx
	 * @param userEmail
	 * @return dpoPerson
	 */
	protected final X3DENOISyncPerson doGetPersonByLogin(final Context ctx, final String userEmail) {
		long start = System.currentTimeMillis();

		X3DENOISyncPerson dpoPerson = null;
		try {
			
			// A MatrixException from the lookup or from open yields null instead of being thrown,
			// so callers must handle null.
			dpoPerson = _adapter.getPerson(ctx,userEmail);
			dpoPerson.open(ctx);
		} catch (MatrixException e) {
			dpoPerson = null;
			_log.debug("getPersonByLogin : {} not found.", userEmail);
		}

		long end = System.currentTimeMillis();
		_log.info("getPersonByLogin - {}ms", (end - start));
		return dpoPerson;
	}

	// PRIVATE METHOD
	/**
	 * Create a new X3DENOISyncPerson
	 * 
	 * @param ctx
	 * @param personLogin
	 * @param company
	 * @return dpoPerson
	 * @throws FrameworkException
	 */
	private X3DENOISyncPerson doCreatePerson(final Context ctx, final String personLogin, final X3DENOISyncCompany company)
			throws FrameworkException {

		long start = System.currentTimeMillis();

		/* person admin creation */
		try {
			// The admin person is created first, in the context's vault. If that fails, no person
			// object is created.
			_adapter.createAdminPerson(ctx, personLogin, ctx.getVault().getName());
		} catch (FrameworkException fex) {
			fex.addMessage(_adapter.getNLSProperties(ctx, "emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateAdminPerson")+personLogin+".");
			throw fex;

		}
		_log.debug("doCreatePerson Admin - OK");
		/* person creation */
		X3DENOISyncPerson person=_adapter.getNewPerson();		
		try {
			
			// With no company, the relationship type is empty and the target is null, so the
			// person object is created unconnected.
			String companyRelType =null!=company?_adapter.getSchemaProperty(ctx,"relationship_Employee"):"";	
			person.createAndConnect(ctx, _adapter.getSchemaProperty(ctx,"type_Person"),
					personLogin, "-", "Person", _adapter.getSchemaProperty(ctx, ctx.getVault().getName()),
					companyRelType, null==company?null:(DomainObject) company.get(), true);
		} catch (FrameworkException fex) {
			fex.addMessage(_adapter.getNLSProperties(ctx, "emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateBOPerson")+personLogin+".");
			throw fex;
		}

		_log.debug("doCreatePerson BO - OK");
		long end = System.currentTimeMillis();

		_log.info("doCreatePerson - {}ms", (end - start));
		return person;
	}

	/**
	 * getCompany.
	 * 
	 * @param ctx
	 * @param idCompany
	 * @return dpoCompany
	 * @throws FrameworkException
	 */
	private X3DENOISyncCompany getCompany(final Context ctx, final String idCompany) throws FrameworkException {
		X3DENOISyncCompany dpoCompany = null;
		try {
			// A null or empty id resolves to the host company. A non-empty id with no match gives
			// null, and when several companies match, the first is used. Any failure is rethrown
			// wrapped in a FrameworkException.
			if (idCompany != null && !idCompany.equals("")) {	
				StringList objSlct = new StringList(1);
				objSlct.add("id");
				MapList mapCompany=_adapter.getCompanies(ctx,idCompany,objSlct,null);
				if (0 < mapCompany.size()) {
						Map obj=(Map)mapCompany.get(0); 
						 dpoCompany = _adapter.getNewCompany((String)obj.get("id"));
				} 
			} else {
				dpoCompany = _adapter.getNewCompany(_adapter.getHostCompany(ctx));
			}
		} catch (Exception te) {
			throw new FrameworkException(te);
		}
		return dpoCompany;
	}

	/**
	 * setUUID using PersonUniqueID attribute.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param uuid
	 * @param appParameters
	 * @return dpoPerson
	 * @throws FrameworkException
	 */
	private X3DENOISyncPerson setUUID(final Context ctx,  X3DENOISyncPerson dpoPerson, 
			final String uuid,  Map<String, String> appParameters) throws FrameworkException {
		long start = System.currentTimeMillis();

		String oldUUID = null;	
		if (dpoPerson == null) {
			return null;
		}
		oldUUID = dpoPerson.getAttributeValue(ctx,"PersonUniqueID");
		// PersonUniqueID is queued only when a new, different value is given. The map is modified,
		// but the person is not yet written.
		if (uuid!=null &&!uuid.equals(oldUUID)){
			/* person change ! */
			appParameters.put("PersonUniqueID", uuid);
			_log.info("setUUID from [" + oldUUID + "] to [" + uuid + "] - OK");
		}
		long end = System.currentTimeMillis();

		_log.info("setUUID - {}ms", (end - start));
		return dpoPerson;
	}

	/**
	 * setSynchroState (sync state), only when not on premise.
	 * 
	 * @param ctx
	 * @param state
	 * @param appParameters
	 */
	private void  setSynchroState(final Context ctx,  String state,  Map<String, String> appParameters)  {
	 // On premise, the sync state is never set, whatever value is passed.
	 if(!_onPremise ) {
		 appParameters.put("PersonSyncState", state);				
	 }
	}

	/**
	 * setCurrent. Also updates the admin person.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param current
	 * @throws MatrixException
	 */
	protected final void setCurrent(final Context ctx, final X3DENOISyncPerson dpoPerson, final String current) throws MatrixException {
		long start = System.currentTimeMillis();
		String currentPerson = dpoPerson.getInfo(ctx, "current");
		/**
		 * Active, state is to change
		 */
		if ("Active".equals(current) && "Inactive".equalsIgnoreCase(currentPerson)) {
			dpoPerson.promote(ctx);
			_log.debug("setCurrent Active - OK");

		}
		/**
		 * not active, state is to change
		 */
		else if ("Active".equals(currentPerson) && "Inactive".equalsIgnoreCase(current)) {
			dpoPerson.demote(ctx);
			_log.debug("setCurrent Inactive - OK");
		}
		/**
		 * To reactivate the admin user
		 */
		setCurrentOnAdmin(ctx, dpoPerson, current);

		long end = System.currentTimeMillis();
		_log.info("setCurrent - {}ms", (end - start));
	}

	/**
	 * setCurrentOnAdmin.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param current
	 * @throws MatrixException
	 */
	private void setCurrentOnAdmin(Context ctx, X3DENOISyncPerson dpoPerson, final String current)
			throws MatrixException {
		/**
		 * To reactivate the admin user
		 */
		String id = dpoPerson.getName();
		// An admin "active" flag of "TRUE", in any case, reads as Active; any other output reads
		// as Inactive.
		String adminState = "TRUE".equalsIgnoreCase(
				_adapter.mqlCommand(ctx, "print person $1 select $2 dump", new String[] { id, "active" }))
						? "Active"
						: "Inactive";
		/**
		 * Active, state is to change
		 */
		if (!adminState.equals(current)) {
			// The admin type is the lowercased target state, for example "inactive". It is changed
			// only when it differs.
			_adapter.mqlCommand(ctx, "mod person $1 type $2", new String[] { id, current.toLowerCase(ctx.getLocale()) });
			_log.debug("setCurrentOnAdmin {} - OK", current);
		}
	}

	

	/**
	 * setAttributes.
	 * 
	 * @param context
	 * @param dpoPerson
	 * @param appParameters
	 * @throws FrameworkException
	 */
	private void setAttributes(Context context, X3DENOISyncPerson dpoPerson, Map<String, String> appParameters) throws FrameworkException {
		long start = System.currentTimeMillis();
		dpoPerson.setAttributeValues(context, appParameters);
		long end = System.currentTimeMillis();
		_log.info("setAttributes - {}ms", (end - start));
	}

	/**
	 * setSite.
	 * 
	 * @param context
	 * @param dpoPerson
	 * @param site
	 * @throws FrameworkException
	 */
	private void setSite(Context context, X3DENOISyncPerson dpoPerson, String site) throws FrameworkException {
		long start = System.currentTimeMillis();
		// A null site leaves the current site unchanged, but an empty string is passed through.
		if (null != site) {
				dpoPerson.setSite(context,site);			
		}
		long end = System.currentTimeMillis();
		_log.info("setSite - {}ms", (end - start));
	}

	/**
	 * setRoles.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param login
	 * @param casualHours
	 * @param licences
	 * @throws MatrixException
	 */
	private void setRoles(final Context ctx, final X3DENOISyncPerson dpoPerson, final String login, final String casualHours,
			final Map<String, StringList> licences) throws MatrixException {
		long start = System.currentTimeMillis();
		/** support the case where person_licences not existing */
		if (licences != null) {
			/** On Casual Hours */
			if (null != casualHours && !casualHours.isEmpty()) {
				// Casual hours are handled only when a licence map is given, even an empty one. A
				// null or empty value is skipped.
				setCasualHours(ctx, dpoPerson, login, casualHours);
			}

			/** On Licenses > , only on Shared */
			if (!_onPremise) {
				// Licences are assigned only on cloud. On premise, casual hours are still set, but
				// licences are left untouched.
				doSetRoles(ctx, dpoPerson, login, licences);
			}
		}
		long end = System.currentTimeMillis();
		_log.info("setRoles - {}ms", (end - start));
	}

	private void doRemoveAllLicenses(Context ctx, X3DENOISyncPerson person, String login)
			throws MatrixException {
		_log.debug("doRemoveAllLicenses - enter ");
		try {
			// Get existing licences

			Map<String, Vector<String>> current_licenses = new HashMap<>();

			// This fills the map with the user's current licences, keyed by customer id.
			_adapter.getUserLicenses(ctx, login, current_licenses);

			// Clean licenses
			Iterator<String> i_customer_id = current_licenses.keySet().iterator();

			while (i_customer_id.hasNext()) {
				String customer_id = i_customer_id.next();
				Vector<String> licenses = current_licenses.get(customer_id);
				_log.debug("Removing from " + customer_id + " : " + licenses);
				removeLicenseOnCustomerId(ctx, login, licenses, customer_id);
				// This removes the entry only from the local map. Licences already removed for
				// earlier customer ids stay removed if a later one fails.
				i_customer_id.remove();
			}

		} catch (Exception exp) {
			// Any failure is logged and rethrown as a MatrixException.
			_log.error("Impossible to remove licenses to user " + login + ".", exp);
			throw new MatrixException(exp);
		}
		_log.debug("doRemoveAllLicenses - OK");
	}
	
	/**
	 * Removes licences of unwanted customer ids and updates the requested ones.
	 * 
	 * @param ctx
	 * @param person
	 * @param login
	 * @param licences
	 * @throws MatrixException
	 */
	private void doSetRoles(Context ctx, X3DENOISyncPerson person, String login, Map<String, StringList> licences)
			throws MatrixException {
		_log.debug("setRoles - enter");
		try {
			/** Get existing licences and update them */
			_log.debug("setRoles - Get current licences and remove unwanted OnlineInstance");

			Map<String, Vector<String>> current_licenses = new HashMap<>();

			_adapter.getUserLicenses(ctx, login, current_licenses);

			// Update licenses
			String customer_id;
			Vector<String> old_licenses;
			// Iterate over online instance

			Iterator<String> i_customer_id = current_licenses.keySet().iterator();
			while (i_customer_id.hasNext()) {
				customer_id = i_customer_id.next();
				old_licenses = current_licenses.get(customer_id);
				_log.debug("OLD LICENCE FOR OI " + customer_id + " : " + old_licenses);

				// Remove licence if necessary
				if (!licences.containsKey(customer_id)) {
					removeLicenseOnCustomerId(ctx, login, old_licenses, customer_id);
					i_customer_id.remove();
				} 				
			}

			/** Update the licences */
			_log.debug("assignLicencesToUser : update licences");
			// Every requested customer id is updated, including ids the user had no licences on
			// yet. A null licence list sends an update with no licences added.
			for (String customerid : licences.keySet()) {
				/** Set licenses to user */
				updateLicenseOnCustomerId(ctx, login, licences.get(customerid), customerid);
			}
		} catch (Exception exp) {
			_log.error("Impossible to assign licenses to user " + login + ".", exp);
			throw new MatrixException(exp);
		}

		_log.debug("assignLicencesToUser - OK");
	}
	
	private void updateLicenseOnCustomerId(Context ctx, String login, StringList licences, String customerid)
			throws Exception {

		/** Build the LicenseUserAssignment to save */
		X3DENOISyncLUA licUA = _adapter.getNewLicenceUserAssignment(login);
		

		/** Add the new licences */
		if (licences != null) {
			for (Iterator<?> i = licences.iterator(); i.hasNext();) {
				String licence = (String) i.next();
				// The licence parameter key wraps the licence name, so licence "ABC" becomes
				// "lic_ABC_chk".
				licUA.addLicenseParameterIfValid("lic_" + licence + "_chk", licence);
			}
		}
		/** call the right service to create */
		/**
		 * On premise the customer id is an empty string
		 */
		String custId = "";
		// On premise every update goes to the empty customer id, whatever key the licence map
		// uses.
		if (!_onPremise) {
			custId = customerid;
		}
		_log.info("assignLicencesToUser - Updating " + licences + " on customerid " + custId);
		
		// update takes the customer id as its second argument, while remove takes it as its third.
		licUA.update(ctx,custId,null);
	}
	

	/** Remove licenses on a customer id */
		private void removeLicenseOnCustomerId(Context ctx, String login, Vector<String> licences, String customerid)
			throws Exception {

		/** Build the LicenseUserAssignment to save */
		X3DENOISyncLUA licUA = _adapter.getNewLicenceUserAssignment(login);

		/** Add the licences to remove */
		if (licences != null) {
			for (Iterator<?> i = licences.iterator(); i.hasNext();) {
				String licence = (String) i.next();
				licUA.addLicenseParameterIfValid("lic_" + licence + "_chk", licence);
			}
		}

		String custId = "";
		if (!_onPremise) {
			custId = customerid;
		}
		_log.info("assignLicencesToUser - Removing " + licences + " on customerid " + custId);

		licUA.remove(ctx, null,custId);
	}

	/**
	 * setCasualHours.
	 * 
	 * @param ctx
	 * @param person
	 * @param login
	 * @param casualHours
	 * @throws MatrixException
	 */
	private void setCasualHours(Context ctx, X3DENOISyncPerson person, String login, String casualHours)
			throws MatrixException {

		try {
			/** Check if we must update the casual hour */
			boolean updateCasual = false, casualChangedHidden = false;

			// Casual Hour hasn't been set before
			String oldCasual = person.getAttributeValue(ctx,"Licensed Hours");
			// A first value, on an empty or absent attribute, is simply stored.
			if (null == oldCasual || "".equals(oldCasual)) {
				updateCasual = true;
			} else {
				// Casual is different
				if (!oldCasual.equals(casualHours)) {
					updateCasual = true;
					casualChangedHidden = true;
				}
			}

			_log.debug("setLicensedHours : casual value changes ? " + casualChangedHidden);
			_log.debug("setLicensedHours : update casual value");
			if (updateCasual) {

				/**
				 * In case of casual changed, we must first remove the licenses
				 */
				if (casualChangedHidden && !_onPremise) {
					// On cloud, a changed casual-hours value first strips every licence. setRoles
					// calls this before doSetRoles, so the requested licences are assigned again
					// afterwards. The first value set on an empty attribute strips nothing.
					doRemoveAllLicenses(ctx, person, login);
				}

				/** Update person casual hour */
				person.setAttributeValue(ctx,"Licensed Hours", casualHours);
			}
		} catch (FrameworkException ex) {
			_log.error("Impossible to setLicensedHours to user.", ex);
			throw  new MatrixException(ex);
		}
	}

	/**
	 * setPersonCompany.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param company
	 * @return true if the person has a company
	 * @throws MatrixException
	 */
	private boolean setPersonCompany(Context ctx, X3DENOISyncPerson dpoPerson, String company) throws MatrixException {
		long start = System.currentTimeMillis();
		// True when the person already has a named company. In that case no employment is created
		// and the company argument is ignored.
		boolean personCompanyUpdated = null != dpoPerson.getCompany(ctx) && null != dpoPerson.getCompany(ctx).getName();

		/**
		 * set employment only if no company exists
		 */
		if (!personCompanyUpdated) {

			// Check if a company is set, if it is not set take HostCompany
			X3DENOISyncCompany dpoCompany = null;
			// A named company that is not found leaves the person without employment, and the
			// method returns false. On premise, an empty company also returns false. On cloud,
			// failure to get the host company is swallowed and likewise returns false.
			if (null != company && !"".equals(company)) {
				dpoCompany = getCompany(ctx, company);
			} else if (!_onPremise) {
				// If On Cloud and Company is not set, we take HostCompany
				try {
					dpoCompany = _adapter.getNewCompany(_adapter.getHostCompany(ctx));
				} catch (Exception te) {
					// Empty catch
				}
			}
			if(null!=dpoCompany ){
				// Set user company and set personCompanyUpdated to true
				_collabspaceService.setPersonEmployment(ctx, dpoPerson.get(), dpoCompany.get());
				personCompanyUpdated = true;
			}		
		}
		long end = System.currentTimeMillis();
		_log.info("setPersonCompany - {}ms", (end - start));
		return personCompanyUpdated;
	}

	/**
	 * setEmploymentType.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param internal
	 * @throws MatrixException
	 */
	private void setEmploymentType(final Context ctx, final X3DENOISyncPerson dpoPerson, final Integer internal) throws MatrixException{
		long start = System.currentTimeMillis();
		if (internal != null) {
			// 1 means Employee and any other non-null value means Contractor. Null leaves the
			// employment type unchanged.
			if (1 == internal) {
				_collabspaceService.setPersonEmploymentType(ctx, dpoPerson.get(), "Employee");
			} else
				_collabspaceService.setPersonEmploymentType(ctx, dpoPerson.get(), "Contractor");
		}
		long end = System.currentTimeMillis();
		_log.info("setEmploymentType - {}ms", (end - start));
	}

	/**
	 * doPseudonimyse.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param map
	 * @throws FrameworkException
	 */
	private void doPseudonimyse(final Context ctx,final  X3DENOISyncPerson dpoPerson,
			final Map<String, String> map) throws FrameworkException {
		long start = System.currentTimeMillis();
		dpoPerson.psedonomize(ctx, map,true);
		long end = System.currentTimeMillis();
		_log.info("doPseudonimyse - {}ms", (end - start));
	}

	/**
	 * Add or remove the admin security context according to the role.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param role
	 * @throws MatrixException
	 */
	private void updateAdminSecurityContext(final Context ctx, final X3DENOISyncPerson dpoPerson, Integer role) throws MatrixException {
		long start = System.currentTimeMillis();
		if (role != null) {
			// The admin security context name is built as "VPLMAdmin.<role_CompanyName
			// value>.Default" and matched exactly against the person's contexts.
			String adminRole = "VPLMAdmin." + _adapter.getSchemaProperty(ctx,"role_CompanyName") + ".Default";
			boolean hasAdminRole = false;
			_log.debug("updatePersonSecurityContext - Update admin role");

			StringList securityContextSelect = new StringList(1);
			securityContextSelect.add("name");
			String stringCollations="";
			try {
				MapList list_SC = _adapter.getSecurityContexts(ctx, dpoPerson,"*",securityContextSelect,stringCollations);

				//check if there is a admin role
				for (Iterator<?> i = list_SC.iterator(); i.hasNext();) {
					Map r = (Map) i.next();
					if (((String) r.get("name")).equals(adminRole))
						hasAdminRole = true;
				}
				list_SC.clear();

				StringList listSC = new StringList(1);
				listSC.add(adminRole);

				// Role 1 adds the admin context if absent, and role 0 removes it if present. Other
				// values change nothing, and a null role skips the whole step.
				if (role != null && role.equals(1)) {
					_log.debug("updatePersonSecurityContext - add Admin Role");
					if (!hasAdminRole)
						_adapter.addSecurityContexts(ctx, dpoPerson, listSC);
				} else if (role != null && role.equals(0)) {
					_log.debug("updatePersonSecurityContext - remove Admin Role");
					if (hasAdminRole)
						_adapter.removeSecurityContexts(ctx, dpoPerson, listSC);
				}
				_log.debug("updatePersonSecurityContext - admin role updated");
			} catch (MatrixException exp) {
				_log.error("Impossible to assign/remove admin security context to user " + dpoPerson.getName() + ".", exp);
				throw exp;
			}
		}
		long end = System.currentTimeMillis();
		_log.info("updateAdminSecurityContext - {}ms", (end - start));
	}

	/**
	 * setUserBasic.
	 * 
	 * @param ctx
	 * @param dpoPerson
	 * @param uuid
	 * @param email
	 * @param properties
	 * @param userSyncState
	 * @param userState
	 * @throws MatrixException
	 */
	private void setBasics(Context ctx, X3DENOISyncPerson dpoPerson, final String uuid, final String email,
			final Map<String, String> properties, final String userSyncState, final String userState)
			throws MatrixException {

		// USer Informations 
		Map attributes;
		// A non-null properties map is used in place, not copied. The caller's map receives "Email
		// Address", possibly "PersonUniqueID", and on cloud "PersonSyncState". Callers must pass a
		// mutable map or null.
		if(properties!=null ) attributes=properties;else attributes=new HashMap<>();
		attributes.put("Email Address", email);
		
		// setUUID only adds the new PersonUniqueID to the map. All attributes are written at once
		// by setAttributes below, and that happens before the lifecycle state changes.
		dpoPerson= setUUID(ctx, dpoPerson, uuid, attributes);
		if (dpoPerson == null) {
			throw new MatrixException("User not found or PersonUniqueID is different");
		}
		_log.debug("setBasics step 1 - OK");
		/*** sync state  */
		setSynchroState(ctx,userSyncState,attributes);
		setAttributes(ctx, dpoPerson, attributes);
		_log.debug("setBasics step 2 - OK");
		setCurrent(ctx, dpoPerson, userState);
		_log.debug("setBasics step 3 - OK");
	}

	/**
	 * listEmptyParameters
	 * @param params
	 * @return comma separated keys of the null or empty parameters
	 */
	private String listEmptyParameters(Map<String, Object> params) {
		// A value counts as missing only when it is null or its toString() is empty. So Integer 0
		// and an empty licence map (which prints "{}") both pass. Missing keys are joined with
		// commas, such as "fname,email", in HashMap iteration order, not insertion order.
		return params.entrySet().stream().filter(x -> null == x.getValue() || x.getValue().toString().isEmpty())
				.map(Map.Entry::getKey).collect(Collectors.joining(","));
	}
	
	

}
