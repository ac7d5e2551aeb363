/*
 * Provisions and updates user accounts for a drive-style personal workspace: it creates pending
 * users by email, turns a pending user into a named one, and creates or updates a person's state,
 * admin security context, licences, employment type, attributes and site. Creating a person who
 * already exists falls through to the public update, and the pending-user path renames the record
 * and then runs the private update. Each create or update ends by putting the user either in a
 * personal private collaborative space or in a fixed shared on-premise space, and setting a
 * preferred security context there. The methods share the inherited _context and _log, and each
 * step is timed in milliseconds with T0 and T1 and then logged.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Company;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENOCS3DDriveUserSynchronization extends ENOCSUserSynchronization {

	/**
	 * Appended to the person's name to build the collaborative space title, so "jdoe" becomes
	 * "jdoe_drv".
	 */
	private static String COLLABSPACE_PREFIX = "_drv";
	public ENOCS3DDriveUserSynchronization(Context context) {
		super(context);
	}

	/**
	 * Creates the pending person through the inherited storage method, then attaches the host
	 * company as employer when it can be found. Returns the Person as a DomainObject.
	 */
	public DomainObject createPendingUserOn3DDrive(String email) throws MatrixException, FrameworkException {
		_log.entry(email);
		_log.debug("createPendingUserOn3DDrive - enter");
		Person person = createPendingUserOnStorage(email);
		_log.debug("createPendingUserOn3DDrive step 4 - Add Company");
		Company hostCompany = null;
		// A failed host-company lookup is ignored. hostCompany then stays null, the employment
		// step is skipped, and the person is still returned.
		try {
			hostCompany = new Company(Company.getHostCompany(_context));
		} catch (Exception e) {
		}
		CollaborativeSpaceServices collaborativeSpaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (null != hostCompany)
			collaborativeSpaceServices.setPersonEmployment(_context, person, hostCompany);
		_log.debug("createPendingUserOn3DDrive step 4 - OK");
		_log.exit(email);
		return person;
	}

	/**
	 * Promotes a pending user found by email to a named account, then applies every other update
	 * through the private updatePersonOn3DDrive.
	 */
	public Person updatePendingUserOn3DDrive(String emailAddress, String name, Map<String, String> attributes,
			String company, Integer state, Integer adminFlagRole, Integer employeeFlagRole,
			Map<String, StringList> licensesList, String licensedHours, String defaultSite) throws FrameworkException, MatrixException {
		_log.entry(emailAddress);
		_log.debug("updatePendingUserOn3DDrive - enter");
		_log.info("Current trans type:"+_context.getTransactionType());
		Person loadedPerson = fetchPersonbyEmail(emailAddress);
		String email = loadedPerson.getAttributeValue(_context, Person.ATTRIBUTE_EMAIL_ADDRESS);
		// Runs against the record as loaded, before any rename, so it sees the pending state and
		// original email.
		checkUserIsPending(loadedPerson,name,email);
		
		_log.debug("updatePendingUserOn3DDrive - update id, password,owner");
		loadedPerson.setName(_context, name);
		loadedPerson.setOwner(_context, name);
		// The password becomes a random UUID string, so nothing derived from the request can be
		// used as the password.
		loadedPerson.setPassword(_context, UUID.randomUUID().toString(), false);
		// Closing here saves the new name before the update below calls Person.getPerson with that
		// name. Without it, the lookup could fail with "User does not exist".
		loadedPerson.close(_context);
		_log.debug("updatePendingUserOn3DDrive - update");
		_log.info("Current trans type:"+_context.getTransactionType());
		// emailAddress fills the newPersonName slot, and suspendedState 0 keeps the update out of
		// the suspend and pseudonymize branch.
		Person person= updatePersonOn3DDrive(name,  attributes, company,  state,  adminFlagRole,   employeeFlagRole,
				   licensesList,  licensedHours,  defaultSite, emailAddress, 0);
		_log.exit(emailAddress);
		return person;
	}


	public Person createPersonOn3DDrive(String name, Map<String, String> attributes, String company, Integer state,
			Integer adminFlagRole, Integer employeeFlagRole, Map<String, StringList> licensesList, String licensedHours, String defaultSite)
			throws MatrixException, FrameworkException {
		_log.entry(name);
		_log.debug("createPersonOn3DDrive - enter");
		long T0 = System.currentTimeMillis();
		long TStart = T0;
		long T1 = T0;
		Person person = null;
		// If the person already exists, the call delegates to the public update with
		// suspendedState 0, so no new object or collaborative space is created at this stage.
		boolean isExisting = doesPersonBOExist(name);
		 T1 = System.currentTimeMillis();
		_log.info("createPersonOn3DDrive step 0 - DoesPersonExist - OK in {}ms.", (T1 - T0));
		if (isExisting) {
			_log.info("createPersonOn3DDrive Person {} already exist - OK", name);
			return (updatePersonOn3DDrive(name, attributes, company, state, adminFlagRole, employeeFlagRole,
					licensesList, licensedHours, defaultSite, 0));
		}
		CollaborativeSpaceServices collaborativeSpaceServices = CollaborativeSpaceServicesFactory
				.getCollaborativeSpaceServices();

		if (null == collaborativeSpaceServices) {
			throw (new MatrixException("can't build CollaborativeSpaceServices"));
		}
 		T0 = System.currentTimeMillis();
		person = createPerson(name, attributes, company, state);
 		T1 = System.currentTimeMillis();
		_log.info("createPersonOn3DDrive step 1 - CreatePerson - OK in {}ms.", (T1 - T0));

		/* Assign admin security context */
		if (adminFlagRole != null) {
			T0 = System.currentTimeMillis();
			updateAdminSecurityContext(person, adminFlagRole);
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOnStorage step 2 - Assign Admin Security Context - OK in {}ms.", (T1 - T0));
		}

		// Licences are assigned here only for a non-empty map, while the update path also passes
		// an empty non-null map on to assignLicencesToUser.
		if ((null != licensesList) && (!licensesList.isEmpty())) {
			T0 = System.currentTimeMillis();
			// hoursDefined stays true unless a non-blank licensedHours string is given, in which
			// case the result of setLicensedHours decides it.
			boolean hoursDefined = true;
			if ((null != licensedHours) && (!licensedHours.isEmpty())) {
				 hoursDefined = setLicensedHours(person,licensedHours);				 
			}
			assignLicencesToUser(person, name, licensesList, hoursDefined);
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOnStorage step 3 - Update casual and AssignLicences - OK in {}ms.",
					(T1 - T0));
		}
		/* Employee type */
		if (null != employeeFlagRole) {
			T0 = System.currentTimeMillis();
			// Only the value 1 gives "Employee"; any other value, such as 0 or 2, gives
			// "Contractor".
			if (1 == employeeFlagRole.intValue()) {
				collaborativeSpaceServices.setPersonEmploymentType(_context, person,
						"Employee");
			} else {
				collaborativeSpaceServices.setPersonEmploymentType(_context, person,
						"Contractor");
			}
			T1 = System.currentTimeMillis();
			_log.info("createPersonOn3DDrive step 4 - SetEmployment - OK in {}ms.", (T1 - T0));
		}
		if (null != defaultSite) {
			T0 = System.currentTimeMillis();
			setSite(person, defaultSite);
			T1 = System.currentTimeMillis();
			_log.info("createPersonOn3DDrive step 5 - FCS Location - OK in {}ms.", (T1 - T0));
		}
		T0 = System.currentTimeMillis();
		// New persons always get a personal collaborative space here, even on premise, unlike the
		// update path, which can choose the shared space.
		createUserCollabspace(_context, person);
		T1 = System.currentTimeMillis();
		_log.info("createPersonOnStorage step 6 - Create Collabspace - OK in {}ms.", (T1 - T0));
		T1 = System.currentTimeMillis();
		_log.info("createPersonOn3DDrive Ended - OK in {}ms.", (T1 - TStart));
		_log.exit(name);
		return (person);
	}

	public Person updatePersonOn3DDrive(String name, Map<String, String> attributes, String company, Integer state,
			Integer adminFlagRole, Integer employeeFlagRole, Map<String, StringList> licensesList, String licensedHours, String defaultSite, Integer suspendedState)
			throws MatrixException {
		// Public entry point that passes null for newPersonName.
		return updatePersonOn3DDrive(name,attributes,company,state, adminFlagRole,employeeFlagRole,licensesList,licensedHours,defaultSite,null, suspendedState);	
	}
		
	private Person updatePersonOn3DDrive(String name, Map<String, String> attributes, String company, Integer state,
			Integer adminFlagRole, Integer employeeFlagRole, Map<String, StringList> licensesList, String licensedHours, String defaultSite, String newPersonName, Integer suspendedState)
			throws MatrixException {
		_log.entry(name);
		_log.debug("updatePersonOn3DDrive - enter");
		long T0 = System.currentTimeMillis();
		long TStart = T0;
		long T1 = T0;
		Person person = null;

		// These two account names are refused before any lookup, so they can never be changed
		// through this path.
		if ("ENOVIA_CLOUD".equals(name) || "VPLMAdminUser".equals(name)) {
			throw (new MatrixException("Invalid parameter"));
		}
		// Any lookup failure becomes "User does not exist", and the original exception is dropped.
		try {
			person = Person.getPerson(_context, name);
		} catch (Exception e) {
			throw (new MatrixException("User does not exist"));
		}

		CollaborativeSpaceServices collaborativeSpaceServices = CollaborativeSpaceServicesFactory
				.getCollaborativeSpaceServices();

		if (null == collaborativeSpaceServices) {
			throw (new MatrixException("can't build CollaborativeSpaceServices"));
		}
		T1 = System.currentTimeMillis();
		_log.info("updatePersonOn3DDrive step 0 - DoesPersonExist - OK in {}ms.", (T1 - T0));
		// A company is assigned only when the person has none with a name, so an existing
		// employment is never replaced here.
		boolean existingCompany = ((person.getCompany(_context) != null) && (person.getCompany(_context).getName() != null));
		if (!existingCompany) {
			 T0 = System.currentTimeMillis();
			Company hostCompany = null;
			if ((null != company) && (!"".equals(company))) {
				hostCompany = getCompany(company);
			} else {
				// With no company given, the host company is used only off premise. A lookup
				// failure leaves hostCompany null, and the assignment is skipped.
				if (!isOnPremise(_context))
					try {
					hostCompany = new Company(Company.getHostCompany(_context));
					} catch (Exception e) {
					}
			}
			if (null != hostCompany) {
				collaborativeSpaceServices.setPersonEmployment(_context, person, hostCompany);
				T1 = System.currentTimeMillis();
				_log.info("updatePersonOn3DDrive step 0bis - assign Company - OK in {}ms.",
						(T1 - T0));
			}
		}

		// suspendedState 1 takes precedence over state. If bSuspended is false, the condition
		// below guarantees that state is non-null before it is unboxed.
		boolean bSuspended = (null != suspendedState) && (suspendedState == 1);
		if ((state != null) || bSuspended) {
			 T0 = System.currentTimeMillis();
			String currentState = person.getInfo(_context, "current");
			// Suspension demotes only an Active person, so an already Inactive one is left as is.
			// Otherwise, state 1 promotes an Inactive person and any other value demotes an Active
			// one; for example, state 0 with current "Active" leads to demote.
			if (bSuspended) {
				if ("Active".equals(currentState)){
					person.demote(_context);
					_log.debug("updatePersonOn3DDrive person now inactive - OK");
					};
			} else if ("Inactive".equals(currentState) && (1 == state.intValue())) {
				person.promote(_context);
				_log.debug("updatePersonOn3DDrive person now active - OK");
			} else if ("Active".equals(currentState) && (1 != state.intValue())) {
				person.demote(_context);
				_log.debug("updatePersonOn3DDrive person now inactive - OK");
			}

			T1 = System.currentTimeMillis();
			_log.info("updatePersonOn3DDrive step 1 - Active/unactive - OK in {}ms.",
					(T1 - T0));
		}

		/* Assign admin security context */
		if (adminFlagRole != null) {
			 T0 = System.currentTimeMillis();
			updateAdminSecurityContext(person,
					adminFlagRole);
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOnStorage step 2 - Assign Admin Security Context - OK in {}ms.", (T1 - T0));
		}

		// A non-null map, even an empty one, is passed to assignLicencesToUser.
		if (licensesList != null) {
			 T0 = System.currentTimeMillis();
			boolean hoursDefined = true;
			if ((null != licensedHours) && (!licensedHours.isEmpty())) {
				 hoursDefined = setLicensedHours(person,licensedHours);				 
			}
			assignLicencesToUser(person, name, licensesList, hoursDefined);
			 T1 = System.currentTimeMillis();
			_log.info("updatePersonOnStorage step 3 - Update casual and AssignLicences - OK in {}ms.",
					(T1 - T0));
		}
		/* Employee type */
		if (null != employeeFlagRole) {
			T0 = System.currentTimeMillis();
			if (null != collaborativeSpaceServices) {
				if (1 == employeeFlagRole.intValue()) {
					collaborativeSpaceServices.setPersonEmploymentType(_context, person,
							"Employee");
				} else {
					collaborativeSpaceServices.setPersonEmploymentType(_context, person,
							"Contractor");
				}
			}
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOn3DDrive step 4 - Set Employment - OK in {}ms.",
					(T1 - T0));

		}
		if (attributes != null) {
			T0 = System.currentTimeMillis();
			// Opened before the edits and closed in finally, so the object is closed even when the
			// uniqueness check or the write throws.
			person.open(_context);
			try {
			if (!bSuspended && (attributes.containsKey(Person.ATTRIBUTE_EMAIL_ADDRESS))){
				String email = person.getAttributeValue(_context, Person.ATTRIBUTE_EMAIL_ADDRESS);
				String newEmail = attributes.get(Person.ATTRIBUTE_EMAIL_ADDRESS);
				if (!(email.equalsIgnoreCase(newEmail)))
					checkEmailAddressUnique(newEmail);
			}
			// A suspended person's attributes go through psedonomize; a person who is not
			// suspended gets a plain attribute write.
			if (bSuspended)
				person.psedonomize(_context, attributes,true);
			else
				person.setAttributeValues(_context, attributes);
			} finally {
				person.close(_context);
			}
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOn3DDrive step 5 - updatePerson - OK in {}ms.", (T1 - T0));
		}
		if (null != defaultSite) {
			T0 = System.currentTimeMillis();
			setSite(person, defaultSite);
			T1 = System.currentTimeMillis();
			_log.info("updatePersonOn3DDrive step 6 - FCS Location - OK in {}ms.", (T1 - T0));
		}

		T0 = System.currentTimeMillis();
		// On premise with ADL_ODT_IN unset or empty, the user joins the shared space. In every
		// other case, a personal collaborative space is ensured.
		String addDriveSettingOffPremise = System.getenv("ADL_ODT_IN");
		boolean addDriveSetting = (null==addDriveSettingOffPremise)||(addDriveSettingOffPremise.isEmpty());
		if (isOnPremise(_context) && addDriveSetting) {
			addUsertoOnPremiseDriveCollabspace(_context, person);
		} else {
			createUserCollabspace(_context, person);
		}
		T1 = System.currentTimeMillis();
		_log.info("createPersonOnStorage step 6 - Create Collabspace - OK in {}ms.", (T1 - T0));
		T1 = System.currentTimeMillis();
		_log.info("updatePersonOn3DDrive Ended - OK in {}ms.", (T1 - TStart));
		_log.exit(name);
		return (person);
	}	
	

	/**
	 * Returns the project name of the person's personal space and creates it when no project has
	 * the title name+"_drv". For "j.doe", the title is "j.doe_drv" and the sanitized name is
	 * "j_doe_drv".
	 */
	private String createUserCollabspace(Context context, Person person) throws MatrixException {
		String driveName = person.getName();
		String collabName = driveName + COLLABSPACE_PREFIX;
		// Replaces backslash, *, $, ?, both quote marks, comma, semicolon, newline, carriage
		// return and dot with underscores.
		String projectName = collabName.replaceAll("[\\\\*$?\"',;\\n\\r.]",
				"_");
		StringList names = new StringList();
		names.add(collabName);
		final MapList mapProject = Project.getProjectsWithTitleFilter(context, null, names, null, null);
		// If a project with that title exists, the sanitized name is returned and no security
		// context is added or changed.
		if ((null != mapProject) && (!mapProject.isEmpty())){
			return projectName;
		}
		CollaborativeSpaceServices collaborativeSpaceServices = CollaborativeSpaceServicesFactory
				.getCollaborativeSpaceServices();
		if (collaborativeSpaceServices == null)
			throw (new MatrixException("Creation failed"));
		Map attrs = new HashMap();
		attrs.put(Project.ATTRIBUTE_SOLUTION, "Team");
		attrs.put(Project.ATTRIBUTE_FAMILY, "DesignTeam");
		attrs.put(Project.ATTRIBUTE_VISIBILITY, "Private");
		/* Create a private collab space */
		DomainObject dom = (DomainObject) collaborativeSpaceServices.createCollaborativeSpace(context, collabName,collabName,
				attrs);
		// The name given by the created object replaces the locally sanitized one, so the security
		// context uses the real project name.
		projectName = dom.getName();
		/* Add creator to the project and select it by Default */
		String companyName = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
		String preferredRole = "VPLMCreator";
		// Context strings have the form role.company.project, for example
		// "VPLMCreator.<company>.j_doe_drv". The context is added to the person and then made the
		// preferred one by person name.
		String securityContextName = preferredRole + "." + companyName + "." + projectName;
		StringList securityContextNames = new StringList(1);
		securityContextNames.add(securityContextName);
		SecurityContext.addSecurityContexts(context, person, securityContextNames);
		SecurityContext.setPreferredSecurityContext(context, driveName, securityContextName);
		return projectName;
	}

	/**
	 * Gives the person the VPLMCreator context in the fixed shared project and makes it preferred.
	 * If the project does not exist, or the services cannot be built, it returns without doing
	 * anything.
	 */
	private void addUsertoOnPremiseDriveCollabspace(Context context, Person person) throws MatrixException {
		String driveName = person.getName();
		/* Add user to project and select it by default */
		String projectName = "3DS Private Collab Space";
		boolean bProject = Project.doesProjectExists(context, projectName);
		if (!bProject)
			return;
		String companyName = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
		String preferredRole = "VPLMCreator";
		CollaborativeSpaceServices collaborativeSpaceServices = CollaborativeSpaceServicesFactory
				.getCollaborativeSpaceServices();
		if (collaborativeSpaceServices != null) {
			// Checks for an existing assignment first, so a repeated update neither adds the same
			// context twice nor resets the preferred context.
			if (false == collaborativeSpaceServices.isSecurityContextAssigned(_context, driveName, preferredRole,
					companyName, projectName)) {
				String securityContextName = preferredRole + "." + companyName + "." + projectName;
				StringList securityContextNames = new StringList(1);
				securityContextNames.add(securityContextName);
				SecurityContext.addSecurityContexts(context, person, securityContextNames);
				SecurityContext.setPreferredSecurityContext(context, driveName, securityContextName);
			}
		}

	}





}
