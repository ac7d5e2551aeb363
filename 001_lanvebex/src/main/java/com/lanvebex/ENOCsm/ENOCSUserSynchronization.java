/*
 * Creates or updates a platform person and keeps its company, active state, security contexts,
 * licences, collaborative-space creation privilege, employment type and attributes in step with
 * the values passed in. The public entry point createPersonOnStorage checks whether the person
 * exists and hands existing users to updatePersonOnStorage; new users go through createPerson and
 * then the same follow-up steps. Null arguments generally mean "leave this aspect alone", and some
 * steps run only on premise or only in the cloud, as decided by isOnPremise. Every step is timed
 * and logged to the shared trace and to standard output, using the instance's single database
 * context for all calls.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Company;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.PeopleUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.posmodel.license.LicenseUserAssignment;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENOCSUserSynchronization {
	/**
	 * Shared by all instances; only debug and exception messages are written to it.
	 */
	private static final com.lanvebex.ENOCsm.rest.Trace _trace = new com.lanvebex.ENOCsm.rest.Trace();
	/**
	 * Every lookup and write in this class goes through this context, so its user needs the rights
	 * to create people and change security contexts.
	 */
	private matrix.db.Context _context = null;

	public ENOCSUserSynchronization(matrix.db.Context context) {
		_context = context;
	}

	/**
	 * Selects between the on-premise and cloud branches used by the create, update and
	 * security-context steps.
	 */
	static public Boolean isOnPremise(matrix.db.Context context) throws FrameworkException {
		return (FrameworkUtil.isOnPremise(context));
	}

	/**
	 * For a new user, the order is: create the person, then add security contexts (only when
	 * employeeFlag is 1 and collabSpacePrivilege is given), licences, the creation privilege
	 * (cloud only) and employment type. The security contexts are added before the licences and
	 * privilege. An existing user is delegated entirely to updatePersonOnStorage, whose result is
	 * returned directly without the final timing log.
	 */
	public Person createPersonOnStorage(String userId, Map<String, String> attributes, String CompanyName, Integer activeFlag, Integer collabSpacePrivilege, Integer employeeFlag, String pListLicences)
			throws MatrixException, Exception {
		_trace.debug("createPersonOnStorage - enter");

	Person ret = null;
	boolean exist = false;
	// now marks the start of the current step and start marks the whole call; each step logs
	// nextnow minus now and then advances now.
	long now = System.currentTimeMillis();
	// start time for the overall duration
	long start = now;
	long nextnow =now;

	  // check if person exist
		try {
			exist = Person.doesPersonExists(_context, userId);
		}
		catch (FrameworkException e) {
			throw e;
		}
		nextnow = System.currentTimeMillis();
		_trace.debug("createPersonOnStorage step 0 - OK in " + (nextnow - now) + "ms.");
		System.out.println("Create Person : DoesPersonExist " + (nextnow - now) + "ms.");
		now = nextnow;
		if(exist) {
			_trace.debug("createPersonOnStorage Person " + userId + " already exist - OK");
			// Existing users skip creation but still get all the optional updates, so callers can
			// use this method as an upsert.
			return updatePersonOnStorage(userId, attributes,  CompanyName, activeFlag, collabSpacePrivilege, employeeFlag, pListLicences) ;
	  } else {
			// Obtained before anything is created, so a missing service aborts the call before the
			// person exists.
			CollaborativeSpaceServices cs = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			if (null == cs)
				throw(new Exception("can't build CollaborativeSpaceServices"));
			// create user
			now = System.currentTimeMillis();
	    ret = createPerson(userId, attributes, CompanyName, activeFlag); 
			nextnow = System.currentTimeMillis();
			_trace.debug("createPersonOnStorage step 1 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Create Person : CreatePerson " + (nextnow - now) + "ms.");
			now = nextnow;
			// update user security context
			if (null != collabSpacePrivilege && null != employeeFlag && (employeeFlag.equals(1))) {
				now = System.currentTimeMillis();
				updatePersonSecurityContext(ret, collabSpacePrivilege, employeeFlag, false); 		
				nextnow = System.currentTimeMillis();
				_trace.debug("createPersonOnStorage step 2 - OK in " + (nextnow - now) + "ms.");
				System.out.println("Create Person : AssignSecurityContexts " + (nextnow - now) + "ms.");
				now = nextnow;
			}
			// manage role/licences
			if (null != pListLicences) {
				now = System.currentTimeMillis();
				assignLicencesToUser(userId,pListLicences);		
				nextnow = System.currentTimeMillis();
				_trace.debug("createPersonOnStorage step 3 - OK in " + (nextnow - now) + "ms.");
				System.out.println("Create Person : AssignLicenses " + (nextnow - now) + "ms.");
				now = nextnow;
			}

			// add privileges
			if (null != employeeFlag && employeeFlag.equals(1) && !isOnPremise(_context) ) {
				now = System.currentTimeMillis();		
				try {
					cs.grantCollaborativeSpaceCreationPrivilege(_context, userId);
				}
				catch (FrameworkException e) {
					e.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGrantCreationPrivilege") + userId + ".");
					throw e;
				}
				nextnow = System.currentTimeMillis();
				_trace.debug("createPersonOnStorage step 4 - OK in " + (nextnow - now) + "ms.");
				System.out.println("Create Person : CreateCSPrivilege " + (nextnow - now) + "ms.");
				now = nextnow;
			}
			// set employment
			if (employeeFlag != null ) {
				now = System.currentTimeMillis();
				if (employeeFlag.equals(1)) {
					CollaborativeSpaceServices.setPersonEmploymentType(_context, ret, "Employee");
				} else {
					CollaborativeSpaceServices.setPersonEmploymentType(_context, ret, "Contractor");
				}
				nextnow = System.currentTimeMillis();
				_trace.debug("createPersonOnStorage step 5 - OK in " + (nextnow - now) + "ms.");
				System.out.println("Create Person : SetEmployment " + (nextnow - now) + "ms.");
				now = nextnow;
			}
		}

	nextnow = System.currentTimeMillis();
	_trace.debug("createPersonOnStorage Ended - OK in " + (nextnow - start) + "ms.");
	System.out.println("Create Person : All " + (nextnow - start) + "ms.");
		return ret;
	}

	public Person updatePersonOnStorage(String userId, Map<String, String> attributes, String CompanyName, Integer activeFlag, Integer collabSpacePrivilege, Integer employeeFlag, String pListLicences)
			throws FrameworkException, Exception {
		_trace.debug("updatePersonOnStorage - enter");
		
		long now = System.currentTimeMillis();
		// start time for the overall duration
		long start = now;
		long nextnow =now;

		// These two identifiers are refused outright, so administrative accounts cannot be altered
		// through this path.
		if (userId.equals("ENOVIA_CLOUD") || userId.equals("VPLMAdminUser")) {
			throw new Exception("Invalid parameter");
		}
		boolean exist = false;
		// check if user exist
		try {
			exist = Person.doesPersonExists(_context, userId);
		}
		catch (FrameworkException e) {
			throw e;
		}
		// Update never creates; callers that may see new users must go through
		// createPersonOnStorage.
		if (exist == false) {
			throw new Exception("User does not exist");
		}

		CollaborativeSpaceServices cs = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (null == cs)
			throw(new Exception("can't build CollaborativeSpaceServices"));

		// get user object
		Person personObj = Person.getPerson(_context, userId);

		nextnow = System.currentTimeMillis();
		_trace.debug("updatePersonOnStorage step 0 - OK in " + (nextnow - now) + "ms.");
		System.out.println("Update Person : DoesPersonExist " + (nextnow - now) + "ms.");
		now = nextnow;

		// Company reassignment happens only on premise. In the cloud a supplied CompanyName is
		// ignored. getCompany throws when no company matches, and that error is rewrapped as a
		// FrameworkException.
		if (isOnPremise(_context) && null != CompanyName)
		{
			now = System.currentTimeMillis();
			try {
				// Get company
				Company company = getCompany(CompanyName);
				cs.setPersonEmployment(_context, personObj, company);

			} catch (Exception ex) {
				throw(new FrameworkException(ex));
			}
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 0bis - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : assign Company " + (nextnow - now) + "ms.");
			now = nextnow;
		}

		// manage active/unactive person
		if (null != activeFlag) {
			now = System.currentTimeMillis();
			String userActiveState = personObj.getInfo(_context, "current");
			if ("Inactive".equals(userActiveState) && activeFlag.equals(1)) {
				personObj.promote(_context);
				_trace.debug("updatePersonOnStorage person now active - OK");
			} else if ("Active".equals(userActiveState) && activeFlag.equals(0)) {
				personObj.demote(_context);
				_trace.debug("updatePersonOnStorage person now inactive - OK");
			}
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 1 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : Active/unactive " + (nextnow - now) + "ms.");
			now = nextnow;
		}

		// update user security context
		if (null != collabSpacePrivilege || null != employeeFlag) {
			now = System.currentTimeMillis();
			updatePersonSecurityContext(personObj, collabSpacePrivilege, employeeFlag, true); 
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 2 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : Update SecurityContext " + (nextnow - now) + "ms.");
			now = nextnow;
		}

		// manage role/licences
		if (null != pListLicences) {
			now = System.currentTimeMillis();
			assignLicencesToUser(userId,pListLicences);		
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 3 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : AssignLicences " + (nextnow - now) + "ms.");
			now = nextnow;
		}


		// assign privilege to allow/disallow user to create Collab Space
		if (null != employeeFlag && !isOnPremise(_context)) {
			now = System.currentTimeMillis();		
			try {
				boolean bCreateCS = cs.hasCollaborativeSpaceCreationPrivilege(_context, userId);
				if (employeeFlag.equals(1)) {
					if (!bCreateCS)
						cs.grantCollaborativeSpaceCreationPrivilege(_context, userId);
				} else {
					if (bCreateCS)
						cs.revokeCollaborativeSpaceCreationPrivilege(_context, userId);
				}
			}
			catch (FrameworkException e) {
				e.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGrantCreationPrivilege") + userId + ".");
				throw e;
			}
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 4 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : CreateCS Privilege " + (nextnow - now) + "ms.");
			now = nextnow;
		}

		// set employment
		if (null != employeeFlag) {
			now = System.currentTimeMillis();
			if (employeeFlag.equals(1)) {
				CollaborativeSpaceServices.setPersonEmploymentType(_context, personObj, "Employee");
			} else {
				CollaborativeSpaceServices.setPersonEmploymentType(_context, personObj, "Contractor");
			}
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 5 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : Set Employment " + (nextnow - now) + "ms.");
			now = nextnow;
		}

		// update user information
		if (null != attributes) {
			now = System.currentTimeMillis();
			personObj.open(_context);
			try {
				personObj.setAttributeValues(_context, attributes);
			} finally {
				personObj.close(_context);
			}
			// Mail is re-enabled only when the e-mail attribute is part of this update.
			if (attributes.containsKey(Person.ATTRIBUTE_EMAIL_ADDRESS))
				PeopleUtil.enableAdminPersonMail(_context, userId);
			nextnow = System.currentTimeMillis();
			_trace.debug("updatePersonOnStorage step 6 - OK in " + (nextnow - now) + "ms.");
			System.out.println("Update Person : updatePerson " + (nextnow - now) + "ms.");
			now = nextnow;
		}
		nextnow = System.currentTimeMillis();
		_trace.debug("updatePersonOnStorage Ended - OK in " + (nextnow - start) + "ms.");
		System.out.println("Update Person : All " + (nextnow - start) + "ms.");
		return personObj;
	}

	/**
	 * Looks companies up by name selecting only their id, and builds a Company from the first row;
	 * with several matches, the others are ignored. No match throws "Error retrieving the
	 * company".
	 */
	private Company getCompany(String CompanyName) throws FrameworkException {
		Company company = null;
		StringList busSelect = new StringList(1);
		busSelect.addElement(DomainConstants.SELECT_ID);
		MapList companyInfoList = Company.getCompanies(_context, CompanyName, busSelect, null);
		if (0 < companyInfoList.size()) {
			Map companyInfo = (Map) companyInfoList.get(0);
			try
			{
				company = new Company((String) companyInfo.get(DomainConstants.SELECT_ID));
			}
			catch (Exception ex)
			{
				throw(new FrameworkException(ex));
			}
			if (null == company) {
				throw new FrameworkException("Error retrieving the company");
			}
		}
		else
		{
			throw new FrameworkException("Error retrieving the company");
		}
		return company;
	}	

	/**
	 * Builds the person in this order: resolve the company, create the admin person, create a
	 * Person business object connected to the company, then set owner, state, password and
	 * attributes. Each failure appends a localized message ending with the userId before
	 * rethrowing.
	 */
	private Person createPerson(String userId, Map<String, String> attributes, String CompanyName, Integer activeFlag) throws FrameworkException,	MatrixException
	{
		_trace.debug("createPerson - enter");
		Person personObj = null;
    Company company = null;
    try
		{
			// Get company
			if (CompanyName != null && !CompanyName.equals("")) {
				company = getCompany(CompanyName);
			} else {
				String hostCompanyId = Company.getHostCompany(_context);
				company = new Company(hostCompanyId);
			}
		}
		catch (Exception ex)
		{
			throw(new FrameworkException(ex));
		}
		_trace.debug("createPerson step 1 - OK");

		// create the admin person
		try {
			PeopleUtil.createAdminPerson(_context, userId,
					                         PropertyUtil.getSchemaProperty(_context,"vault_eServiceProduction"));
		}
		catch (FrameworkException e) {
			e.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateAdminPerson") + userId + ".");
			throw e;
		}

		_trace.debug("createPerson step 2 - OK");

		// create a Business Object of type "Person" connected to the company
		personObj = new Person();
		try {
			// The object's name is userId and its revision is "-". It is linked to the company
			// through the Employee relationship in the production vault.
			personObj.createAndConnect(_context,
					                       PropertyUtil.getSchemaProperty(_context,"type_Person"),
					                       userId,
					                       "-",
					                       DomainConstants.POLICY_PERSON,
					                       PropertyUtil.getSchemaProperty(_context,"vault_eServiceProduction"),
					                       PropertyUtil.getSchemaProperty(_context,"relationship_Employee"),
					                       company, true);
		}
		catch (FrameworkException e) {
			e.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateBOPerson") + userId + ".");
			throw e;
		}

		_trace.debug("createPerson step 3 - OK");
		try {
			// The person is made owner of its own object before the optional promotion to the
			// active state.
			personObj.setOwner(_context, userId);
			if (null != activeFlag && activeFlag.equals(1)){
			  personObj.promote(_context);
			  _trace.debug("createPerson step 4 - OK");
			}
			personObj.open(_context);
			// A random UUID becomes the initial password, so no predictable credential is set. The
			// person is not given this value.
			personObj.setPassword(_context, UUID.randomUUID().toString(), false);
			personObj.setAttributeValues(_context, attributes);
			personObj.close(_context);
			PeopleUtil.enableAdminPersonMail(_context, userId);
		}
		catch (MatrixException e) {
			e.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorSetAttrBO") + userId + ".");
			throw e;
		}

		_trace.debug("createPerson step 5 - OK");
    return(personObj);
  }

	/**
	 * Computes the wanted security contexts, diffs them against the existing ones, and applies
	 * only the differences. On create (updateUser false) the existing list stays empty and a
	 * preferred context is set. On update the existing list is filled first and the preferred
	 * context is left unchanged. Parameters are used by position: callers pass
	 * collabSpacePrivilege as activeFlag and employeeFlag as collabSpacePrivilege.
	 */
	private void updatePersonSecurityContext(Person userPerson, Integer activeFlag, Integer collabSpacePrivilege, boolean updateUser) throws MatrixException {
		_trace.debug("updatePersonSecurityContext - enter");
		try {
		  String company =PropertyUtil.getSchemaProperty(_context,"role_CompanyName");

		  // Context names follow role.organization.project; for a company role named Acme this
		  // yields "VPLMAdmin.Acme.Default".
		  String defaultSC = "VPLMAdmin." + company + ".Default";
		  StringList listExisiting = new StringList();

		  if (updateUser) {
		  	// get list of existing context
		  	_trace.debug("updatePersonSecurityContext - ListExisiting");
		  	if ( !isOnPremise(_context) ) {
		  		StringList busSelect = new StringList(1);
		  		busSelect.addElement(DomainConstants.SELECT_NAME);
		  		// In the cloud, only contexts whose third dot-separated segment is "Common Space"
		  		// count as existing. Contexts in other spaces are therefore never removed by this
		  		// method.
		  		for (Iterator iterator = SecurityContext.getSecurityContexts(_context, userPerson, "*", busSelect, "").iterator(); iterator.hasNext();) {
		  			Map scMap = (Map) iterator.next();
		  			String scName = (String)scMap.get(DomainConstants.SELECT_NAME);
		  			String[] parts = scName.split("\\.");
		  			if (parts[2].equals("Common Space")) { // get only significant context
		  				listExisiting.add(scName);
		  			}
		  		}
		  	}
		  	// The default context is tracked as a role prefixed with "ctx::", so it is checked
		  	// separately. This check runs both on premise and in the cloud.
		  	if (userPerson.hasRole(_context, "ctx::" + defaultSC)) {
		  		listExisiting.add(defaultSC);
		  	}
		  	_trace.debug("updatePersonSecurityContext - ListExisting End");
		  }

		  String prefSC = "";
		  StringList listWanted =new StringList();
		  // A value of 0 leaves the wanted list empty, which turns every existing tracked context
		  // into a removal.
		  if (null != collabSpacePrivilege && collabSpacePrivilege.equals(0)) {
		  	_trace.debug("updatePersonSecurityContext - No CS for contractor");
		  } else {
		  	// On premise the only context ever wanted is the default one, and only when the second
		  	// argument is 1. No preferred context is chosen, so none is set on create.
		  	if (isOnPremise(_context)) {
		  		if (null != activeFlag && activeFlag.equals(1)) {
		  			listWanted.add(defaultSC);
		  		} }
		  	else {
		  			// When the second argument is 1 in the cloud, the person gets administrator,
		  			// leader and default contexts, with the leader context preferred. Any other
		  			// value, including null, gives only the creator context.
		  			if (null != activeFlag && activeFlag.equals(1)) {
					  	String roleAdministrator = "VPLMProjectAdministrator" + "." + company + "."	+ "Common Space";
					  	String roleProjectLeader = "VPLMProjectLeader" + "." + company + "."	+ "Common Space";
					  	listWanted.add(roleAdministrator);
					  	listWanted.add(roleProjectLeader);
					  	listWanted.add(defaultSC);
					  	prefSC = roleProjectLeader;
		  		}
		  		else {
				  	String roleCreator = "VPLMCreator" + "." + company + "."	+ "Common Space";
				  	listWanted.add(roleCreator);
					  	prefSC = roleCreator;
		  		}
		  		}
		  }	
		  // Worked example: existing [VPLMCreator.Acme.Common Space] and wanted
		  // [VPLMProjectAdministrator.Acme.Common Space, VPLMProjectLeader.Acme.Common Space,
		  // VPLMAdmin.Acme.Default]. The result adds all three wanted contexts and removes the
		  // creator context.
		  StringList listToAdd = new StringList(listWanted);
		  StringList listToRemove = new StringList(listExisiting);
		  listToAdd.removeAll(listExisiting);
		  listToRemove.removeAll(listWanted);

	    // add only new context
			if (listToAdd.size() != 0) {
				_trace.debug("updatePersonSecurityContext - Add " + listToAdd.toString());
				SecurityContext.addSecurityContexts(_context, userPerson, listToAdd);
				_trace.debug("updatePersonSecurityContext - Add End");
			}
			// remove not anymore used context
			if (listToRemove.size() != 0) {
				_trace.debug("updatePersonSecurityContext - Remove " + listToRemove.toString());
				SecurityContext.removeSecurityContexts(_context, userPerson, listToRemove);
				_trace.debug("updatePersonSecurityContext - Remove End");
			}

			// set preferred context if not update of personn
			if ((!updateUser) && (!prefSC.equals(""))){
				_trace.debug("updatePersonSecurityContext - SetPreferredSC " + prefSC);
				SecurityContext.setPreferredSecurityContext(_context, userPerson.getName(), prefSC);
				_trace.debug("updatePersonSecurityContext - SetPreferredSC End");
			}

		}
		catch (MatrixException e) {
				_trace.exception("Impossible to assign security contexts to user " + userPerson.getName() + ".", e);
				throw e;
		}
	  	_trace.debug("updatePersonSecurityContext - exit");
	}

	/**
	 * Splits the comma-separated list and registers each name with a "lic_<name>_chk" key. For
	 * example, "A,B" registers lic_A_chk→A and lic_B_chk→B. The assignment is then saved once for
	 * the user. Whitespace around names is not trimmed.
	 */
	private void assignLicencesToUser(String userId,String pListLicences) throws Exception {
		_trace.debug("assignLicencesToUser - enter");    
		try {
			// Find the user and add the required licence to him
			LicenseUserAssignment pLicenseUserAssignment = new LicenseUserAssignment(userId);
			if (pListLicences != null) {
				// get list of licences
				String[]  licences =pListLicences.split(",");
				
				// add licences to assignment
				for (int i=0;i<licences.length;i++){
					pLicenseUserAssignment.addLicenseParameterIfValid("lic_" + licences[i] + "_chk", licences[i]);
				}   
			}
			// update license
			pLicenseUserAssignment.update(_context, null);
		}
		catch (Exception e) {
			_trace.exception("Impossible to assign licenses to user " + userId + ".", e);
			throw e;
		}
		_trace.debug("assignLicencesToUser - OK");
	}

	private SecurityContext GetCurrentSecurityContext()
    throws Exception
{
    String roleName = _context.getRole().substring(5);
    SecurityContext pSecurityContext = null;
    try {
        pSecurityContext = SecurityContext.getSecurityContext(_context, roleName);
    } catch (FrameworkException e) {
        e.printStackTrace();
        throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGetCurrentSecurityContext"), e);
    }
    return pSecurityContext;
}

	/**
	 * Looks up the project named "Common Space", sets its owner through the collaborative-space
	 * services, and then saves the project with update.
	 */
	public void ChangeOwnerCommonSpace(String ownerId) throws Exception {
	    Project project;
	    // get Common Space 
	    project = Project.getProject(_context, "Common Space");
			if (null == project) {
				throw(new Exception("can't get Commons Space Project"));
			}
		  CollaborativeSpaceServices cs = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			if (null == cs) {
				throw(new Exception("can't build CollaborativeSpaceServices"));
			}
		  // change the Owner
	    cs.setCollaborativeSpaceOwner(_context,
	                                  project,
	                                  ownerId);
	    project.update(_context);
	}
	/**
	 * Fetches a localized message from the emxCollabSpaceCentralStringResource bundle in the
	 * context's locale. The callers append the userId and a period to it.
	 */
	private String getNLSProperties(String sKey)
  {
      return EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentralStringResource", _context.getLocale(), sKey);
  }
}
