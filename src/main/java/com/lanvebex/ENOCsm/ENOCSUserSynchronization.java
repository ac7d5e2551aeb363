package com.lanvebex.ENOCsm;

import com.lanvebex.ENOCsm.synchro.dep.itf.X3DENOISyncPerson;
import com.lanvebex.ENOCsm.synchro.itf.X3DENOISynchroUser;
import com.lanvebex.ENOCsm.synchro.space.X3DENOSynchroUser3DSpace;
import com.matrixone.apps.common.Company;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.PeopleUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;
import com.matrixone.vplm.posmodel.license.LicenseInfo;
import com.matrixone.vplm.posmodel.license.LicenseUserAssignment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Synchronizes users with the storage:
 * + Person (pending users and regular users)
 * + Security Context
 * + Company
 * + Licensed hours and licences
 * + Collaborative space creation right
 * + FCS Location
 */
public class ENOCSUserSynchronization {

    protected static final String MILLISEC = "ms.";
    protected static final String VAULT_SERVICEPROD = "vault_eServiceProduction";
    
    /**
     * Logger.
     */
    static final XLogger _log = XLoggerFactory.getXLogger(ENOCSUserSynchronization.class);

    protected static final String NAME_COMMON_SPACE = "Common Space";
    protected Context _context = null;
    
    
    /**
     * Page holding the configuration properties read by getConfigProperty.
     */
    private static final String PAGE_NAME = "3DSpaceControlCenter";
    private static boolean getConfigProperty(Context context, String property) {
        boolean result = false;

        try{
            String sPageValue = MqlUtil.mqlCommand(context, "print page $1 select $2", PAGE_NAME, "property["+property+"]");
            if (sPageValue.indexOf("value") != -1) {
                result = sPageValue.split(property + " value ")[1].equalsIgnoreCase("true") ? true : false;
            }
        }catch(FrameworkException fe) {
        	result = false;
        }

        return result;
    }
    

    /**
     * Creates the synchronizer for the given context.
     * 
     */
    public ENOCSUserSynchronization(Context context) {
        _context = context;
    }


    /**
     * Check if is onPremise.
     * 
     * @return true or false.
     * @throws FrameworkException.
     */
    public static Boolean isOnPremise(Context context) throws FrameworkException {
        return FrameworkUtil.isOnPremise(context);
    }


    /**
     * Computes the salted SHA-1 hash of a message as a hexadecimal string.
     * 
     * @param message to hash.
     * @throws MatrixException.
     */
    public static String computeHash(String message) throws MatrixException {
            try {
                String messageToHash = "<HASH_SALT>" + message;
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] mdbytes = md.digest(messageToHash.getBytes());
                StringBuffer hash = new StringBuffer();
                for (int i = 0; i < mdbytes.length; i++) {
                    hash.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                }
                return hash.toString();
            } catch (Exception e) {
                System.out.println("ENOCSUserMgmt - Exception Compute Hash.");
                _log.error("Compute hash error", e);
                throw new MatrixException("Hash error");
            }
    }

    /**
     * Creates a pending user, unless a person with this mail already exists.
     * 1- CREATE AN ADMIN PERSON named by the MD5 hash of the mail.
     * 2- CREATE A BUSINESS OBJECT Person with the same name, connected to the
     * previous admin person and owned by it.
     * 3- SET THE MAIL ADDRESS, make the person inactive and enable its mail.
     * @param email The user's mail.
     * @return person The person
     * @throws MatrixException and FrameworkException if any error occurs.
     */
    public Person createPendingUserOnStorage(String email) throws MatrixException, FrameworkException {
        _log.entry(email);
        _log.debug("createPendingUserOnStorage - enter");

        Person createdPend = null;
        Person personBO =fetchPersonbyEmail(email);
        if(personBO!=null){
             return   personBO;
        }else{
            _log.debug("createPendingUserOnStorage step 0 - OK");
        }

               String user = hashMD5(email.getBytes());

              try{
    
                    PeopleUtil.createAdminPerson(_context, user, PropertyUtil.getSchemaProperty(_context, VAULT_SERVICEPROD));
    
                }catch (FrameworkException fe) {
                    fe.addMessage(getNLSProperties(
                                    "emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateAdminPerson")
                            + user + ".");
                    throw fe;
                }
              _log.debug("createPendingUserOnStorage step 1 - OK");
    
                createdPend = new Person();
               try{
            	   createdPend.createAndConnect(_context, PropertyUtil.getSchemaProperty(_context, "type_Person"),			                             
		                                                 user, "-",
		                                                 DomainConstants.POLICY_PERSON, 
		                                                 PropertyUtil.getSchemaProperty(_context, VAULT_SERVICEPROD), 
		                                                 "", null, true);
    
                }catch (FrameworkException fe) {
                    fe.addMessage(getNLSProperties(
                                    "emxCollabSpaceCentral.Model.StorageManagement.ErrorCreateBOPerson")
                            + user + ".");
                    throw fe;
                }
                _log.debug("createPendingUserOnStorage step 2 - OK");
                try{

                	createdPend.setOwner(_context, user);
                    createdPend.setAttributeValue(_context, Person.ATTRIBUTE_EMAIL_ADDRESS, email);
                    if ("Active".equals(createdPend.getInfo(_context, "current"))){
                        createdPend.demote(_context);
                        _log.debug("createPendingUserOnStorage person now inactive - OK");
                    }
                   PeopleUtil.enableAdminPersonMail(_context, user);
    
                }catch (MatrixException me) {
                    me.addMessage(getNLSProperties(
                                    "emxCollabSpaceCentral.Model.StorageManagement.ErrorSetAttrBO")
                            + user + ".");
                    throw me;
                }
                _log.debug("createPendingUserOnStorage step 3 - OK");
 
            
        _log.exit(email);
        return createdPend;
    }


	/**
     * Finds a person by mail, first among the admin persons, then among the Person objects.
     * 
     * @param email
     * @return the person, or null if none or several admin persons match
     * @throws FrameworkException
     */
    protected Person fetchPersonbyEmail(String email) throws FrameworkException {
    	System.out.println("fetchPersonbyEmail: "+ email);
    	Person person=null;
        String matched = MqlUtil.mqlCommand(_context, "list person email $1", true, email);
        if("".equals(matched) || (matched == null) || "null".equals(matched) ) {
        	// Find the user BO
        	person = fetchPersonBObyEmail(email);
        } else {
      	  System.out.println( "FOUND: " + matched);
      	  String split[] = matched.split("\\r?\\n");
             if(split.length!= 1) {
                 return null;
             } else {
                person= Person.getPerson(_context, matched);
             }            	
        }
		return person;
	}

	/**
	 * Finds the Person object whose mail address matches.
	 * 
	 * @param email
	 * @return Person person, or null unless exactly one matches
	 * @throws FrameworkException
	 */
	protected Person fetchPersonBObyEmail(String email) throws FrameworkException {

		System.out.println("fetchPersonBObyEmail: "+ email);
		Person person = null;
        String queryWhereClause = Person.SELECT_EMAIL_ADDRESS + "~~\"" + String.valueOf(email).replace("\"", "?") + "\"";
        System.out.println("Whereclause: "+ queryWhereClause);
        StringList slPersonBusSelect = new StringList();
        slPersonBusSelect.add("name");
        MapList mlPersonList =  Person.findObjects(_context, 
													DomainConstants.TYPE_PERSON, 
													"*",
													"-",
													"*", 
													null,
													queryWhereClause, 
													"QueryBOPersonEmail", 
													false,
													slPersonBusSelect,
													(short)2);

        System.out.println("Found results : "+ mlPersonList.size());
        if(mlPersonList.size()==1){
           Map options = (Map)mlPersonList.get(0);
    	   String name = (String)options.get("name");
    	   System.out.println ( "Found : "+ name);			 
           person = Person.getPerson(_context, name);
           
        }
		return person;
	}
	
    /**
     * check email address unique
     * 
     * @param email
     * @throws MatrixException if a person already has this email address
     */
    protected void checkEmailAddressUnique(String email) throws MatrixException {

        String matched = MqlUtil.mqlCommand( _context, "list person email $1", true, email );

        if ( "".equals( matched ) || ( matched == null ) || "null".equals( matched ) ) {
            return;
        } else {
            throw new MatrixException( "Email address is not unique" );
        }
    }

	 /**
     * check that the user is in a pending state
     * 
     * @param p the person
     * @param name
     * @param email
     * @throws MatrixException
     */
    protected void checkUserIsPending(Person p,final String name,final String email) throws MatrixException {
    	
    	String pname=p.getName();
    	
        if (!pname.equalsIgnoreCase(name) &&
            !hashMD5(email.getBytes()).equals(pname)) {
            throw new MatrixException("Update of ID of user not possible when user not in pending state");
        }
    }
    
    /**
	 * Check if a person with this email exists, as admin person or as Person object
	 * 
	 * @param email The person email to check
	 *                     
	 * @return true or false
	 * @throws FrameworkException
	 */
    public boolean doesPersonExistByMail(String email) throws FrameworkException {

	    	  String matched = MqlUtil.mqlCommand(_context, "list person email $1", true, email);
	          if("".equals(matched) || (matched == null) || "null".equals(matched) ) {
	        	  return   null != fetchPersonBObyEmail(email); // Find the user BO
	          } else {
	           return true;
	          }
    }

	 /**
     * Checks whether a person with this name exists.
     * 
     * @param context
     * @param id the person name
     * @return true or false
     */
    public static boolean doesPersonBOExist(Context context, String id) {
        try {
            Person.getPerson(context, id);
            return true;
        } catch (Exception ex) {
            // Exception means user does not exist.
            return false;
        }
    }

    protected boolean doesPersonBOExist(String id) {
        return doesPersonBOExist(_context, id);
    }

    
    /**
     * Update a pending user to become an domain user
     * 
     * @param input email.
     * @param input name.
     * @param input person's attributes.
     * @param input company's name.
     * @param input active (1 for active, 0 for inactive). null to not update it
     * @param input addAdminRole (manage admin security context. 1 for add, 0
     *              to remove, null to ignore)
     * @param input employmentType (1 employee, otherwise contractor). null to not update it
     * @param input licences lists
     * @param input licensedHours The number of hours of the casual user
     * @param input site (FCS Location)
     * @throws FrameworkException
     * @throws MatrixException
     */
    public Person updatePendingUserOnStorage(final String email, final String name, final Map<String,String> attributes, final String companyName,
    									final Integer active, final Integer addAdminRole,final Integer employmentType, final Map<String,StringList> licences,
    									final String licensedHours,final String site) throws FrameworkException, MatrixException {

    	
    	_log.entry(email);
        _log.debug("updatePendingUserOnStorage - enter");
        
        Person personBO= fetchPersonbyEmail(email); //the person may be still pending and can be found by the mail
        checkUserIsPending(personBO, name, personBO.getAttributeValue(_context,Person.ATTRIBUTE_EMAIL_ADDRESS) );
        
        _log.debug("updatePendingUserOnStorage - update id, password,owner");
        
        personBO.setName(_context, name);
        personBO.setOwner(_context, name); 
        personBO.setPassword(_context, UUID.randomUUID().toString(), false);
        personBO.close(_context); 
       
        _log.debug("updatePendingUserOnStorage - update");
        
        Person person=updatePersonOnStorage(name,attributes,companyName,active,addAdminRole,	employmentType, licences, licensedHours,site,true,0);
        
        _log.exit(email);
        return person ;
    
    }

    /**
     * Create a user on the storage, or update it when it already exists.
     * 
     * @param input name.
     * @param input person's attributes.
     * @param input company's name.
     * @param input active (1 for active, 0 for inactive)
     * @param input addAdminRole (manage admin security context. 1 for add, 0
     *              to remove, null to ignore)
     * @param input employmentType (1 employee, otherwise contractor)
     * @param input licences lists
     * @param input licensedHours The number of hours of the casual user
     * @param input site
     * @throws MatrixException
     * @throws FrameworkException
     */

    public Person createPersonOnStorage(final String name, final Map<String,String> attributes,final String companyName,
    									final Integer active, final Integer addAdminRole, final Integer employmentType, final Map<String, StringList> licences,
    									final String licensedHours, final String site)
            throws MatrixException, FrameworkException {


        _log.entry(name);
        // use to time process
        long oldTime = System.currentTimeMillis();
        long startTime = oldTime;
        long currentTime = System.currentTimeMillis();

        Person person = null;
        boolean isOnPremise = isOnPremise(_context);
        boolean personExists = doesPersonBOExist(name);
        currentTime = System.currentTimeMillis();
        _log.info("createPersonOnStorage step 0 - doesPersonExists - OK in {}"
                + MILLISEC, (currentTime - oldTime));
        oldTime = currentTime;
        if (personExists) {
            _log.info("createPersonOnStorage Person {} already exist - OK", name);
        	return updatePersonOnStorage(name, attributes, companyName, active, addAdminRole,  employmentType,  licences, licensedHours, site, false,0);
        }

        CollaborativeSpaceServices cs = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        if (null == cs) {
            throw new MatrixException("can't build CollaborativeSpaceServices");
        }
        person = createPerson(name, attributes, companyName, active);
        currentTime = System.currentTimeMillis();
        _log.info("createPersonOnStorage step 1 - CreatePerson - OK in {}"
                + MILLISEC, (currentTime - oldTime));
        oldTime = currentTime;

        // Security context
        if ( (addAdminRole!=null)  && Integer.valueOf(1).equals(employmentType)) {
        	addPersonSecurityContext(person, addAdminRole,  employmentType);
        
        	currentTime = System.currentTimeMillis();
        	_log.info("createPersonOnStorage step 2 - AssignSecurityContexts - OK in {}" + MILLISEC, (currentTime - oldTime));
        	oldTime = currentTime;
        }
     	  
     	  // Casual management
     	  if ((licences != null) && !licences.isEmpty()) {
     		  // Assign license to user
    		  
     		  boolean hoursHasChanged = true;
     		  if ((null != licensedHours) && !licensedHours.isEmpty()) {
     			 hoursHasChanged = setLicensedHours(person, licensedHours); // Object is protected must set this up
     		  }
    	      if (!isOnPremise) {
    	    	  assignLicencesToUser(person, name, licences, hoursHasChanged);
    	      }
    	      currentTime = System.currentTimeMillis();
    	      _log.info("updatePersonOnStorage step 3 - Update casual and AssignLicences - OK in {}" + MILLISEC, (currentTime - oldTime));
    	      oldTime = currentTime;
    	  }

          // Assign company collab space creation role if needed*************
        if (getConfigProperty(_context, "givecreationright")) {
        	// only employees get the creation right
            if(employmentType != null &&  1 == employmentType.intValue())
            {
            	try {
                    cs.grantCollaborativeSpaceCreationPrivilege(_context, name);
                } catch (FrameworkException fe) {
                    fe.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGrantCreationPrivilege") + name + ".");
                    throw fe;
                }
                currentTime = System.currentTimeMillis();
                _log.info("createPersonOnStorage step 4 - CreateCSPrivilege - OK in {}" + MILLISEC, (currentTime - oldTime));
                oldTime = currentTime;
               
            }
          }
        if (employmentType != null) {
        	  if(1 == employmentType.intValue())
      		  { 
      			cs.setPersonEmploymentType(_context, person, "Employee");
      		  }else{ 
      		  	cs.setPersonEmploymentType(_context, person, "Contractor");
      		  }
        	
            currentTime = System.currentTimeMillis();
            _log.info("createPersonOnStorage step 5 - SetEmployment - OK in {}" + MILLISEC, (currentTime - oldTime));
            oldTime = currentTime;
        }

      if (null != site) {
            setSite(person, site);
            currentTime = System.currentTimeMillis();
            _log.info("createPersonOnStorage step 6 - FCS Location - OK in {}" + MILLISEC, (currentTime - oldTime));
            oldTime = currentTime;
        }

        currentTime = System.currentTimeMillis();
        _log.info("createPersonOnStorage Ended - OK in {}" + MILLISEC, (currentTime - startTime));
        _log.exit(name);
        return person;
    }

    /**
     * Update a user on the storage.
     * 
     * @param input name.
     * @param input person's attributes.
     * @param input company's name.
     * @param input active (1 for active, 0 for inactive). null to not update it 
     * @param input addAdminRole (manage admin security context. 1 for add, 0
     *              to remove, null to ignore)
     * @param input employmentType (1 employee, otherwise contractor). null to not update it
     * @param input licences lists
     * @param input licensedHours The number of hours of the casual user
     * @param input site
     * @param input addSecurityContext (if true, we add the security contexts of the user, otherwise we only update the admin security context)
     * @param input pseudonymFlag (1 to pseudonymize the user, 0 otherwise)
     * @throws FrameworkException
     * @throws MatrixException
     */

    public Person updatePersonOnStorage(final String name, final Map<String,String> attributes,final String companyName,
            final Integer active, final Integer addAdminRole,final Integer employmentType, final Map<String,StringList> licences,
            final String licensedHours,final String site, final boolean addSecurityContext, final Integer pseudonymFlag) throws FrameworkException, MatrixException {
        _log.entry(name);
        _log.debug("updatePersonOnStorage - enter");

        // use to time execution
        long oldTime = System.currentTimeMillis();
        long startTime = oldTime;
        long currentTime = System.currentTimeMillis();

        boolean isOnPremise = isOnPremise(_context);

        if ("ENOVIA_CLOUD".equals(name) || "VPLMAdminUser".equals(name)) {
            return null;
        }

        Person person = null;

        try {
            person = Person.getPerson(_context, name);
        } catch (Exception ex) {
            // Exception means user does not exist.
            throw new MatrixException("User does not exist");
        }

        CollaborativeSpaceServices cs =  CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();

        if (null == cs) {
            throw new MatrixException("can't build CollaborativeSpaceServices");
        }

        currentTime = System.currentTimeMillis();
        _log.info("updatePersonOnStorage step 0 - DoesPersonExist - OK in {}" + MILLISEC, (currentTime - oldTime));
        oldTime = currentTime;

        String personCompanyName = person.getCompany(_context) != null ? person.getCompany(_context).getName() : null;
        
        boolean hasDefaultCompany = true;

        if (personCompanyName == null) {
            // No company set, we add person in the given company, or in the
            // host company when not on premise
            hasDefaultCompany = false;
            Company company = null;
            if (null != companyName && !"".equals(companyName)) {
            	company = getCompany(companyName);
            } else if (false == isOnPremise) {
            	try {
            		company = new Company(Company.getHostCompany(_context));
            	} catch (Exception ex) {
            		// ignore and continue (Be robust)
            	}
            }
            if (null != company) {
	        	cs.setPersonEmployment(_context, person, company);
	            hasDefaultCompany = true;
	            currentTime = System.currentTimeMillis();
	            _log.info("updatePersonOnStorage step 0bis - assign Company - OK in {}" + MILLISEC, (currentTime - oldTime));
	            oldTime = currentTime;
	        }
        }

        boolean pseudonymized = (pseudonymFlag != null && pseudonymFlag == 1);
        
        if (active != null) {

            String currentState = person.getInfo(_context, "current");
           
            if ( pseudonymized) {
				if ("Active".equals(currentState)) {
					person.demote(_context); _log.debug("updatePersonOn3DDrive person now inactive - OK");
				}
			} else if ("Inactive".equals(currentState) && (1 == active)) {
                person.promote(_context);
                _log.debug("updatePersonOnStorage person now active - OK");
            } else if ("Active".equals(currentState) && (1 != active)) {
                person.demote(_context);
                _log.debug("updatePersonOnStorage person now inactive - OK");
            }
            currentTime = System.currentTimeMillis();
            _log.info("updatePersonOnStorage step 1 - Active/unactiv - OK in {}" + MILLISEC, (currentTime - oldTime));
            oldTime = currentTime;
        }

        if ((addAdminRole != null) || (employmentType != null))  {
        	// Update admin security context
        	if(!addSecurityContext) {
        		updateAdminSecurityContext(person, addAdminRole);
        	}else{
        		addPersonSecurityContext(person,  addAdminRole,  employmentType);
        		}
        	currentTime = System.currentTimeMillis();
            _log.info("updatePersonOnStorage step 2 - Update SecurityContext - OK in {}" + MILLISEC, (currentTime - oldTime));
            oldTime = currentTime;
        }
      

      // Casual management
      if (licences != null) {
      	  boolean hoursHasChanged = true;
      	  if ((null != licensedHours) && !licensedHours.isEmpty()) {
      		  hoursHasChanged = setLicensedHours(person, licensedHours); // Object is protected must set through API
      	  }
	      if (!isOnPremise) {
	    	  assignLicencesToUser(person, name, licences, hoursHasChanged);
	      }
	      currentTime = System.currentTimeMillis();
	      _log.info("updatePersonOnStorage step 3 - Update casual and AssignLicences - OK in {}" + MILLISEC, (currentTime - oldTime));
	      oldTime = currentTime;
	  }
      
      // Assign company collab space creation role if needed*************
      boolean valueCreateCS = getConfigProperty(_context, "givecreationright");
      if (employmentType != null && valueCreateCS) {
          try {
              boolean hasCreationRight = cs.hasCollaborativeSpaceCreationPrivilege(_context, name);
              if (1 == employmentType.intValue()) {
            	  if (!hasCreationRight) {
            		  cs.grantCollaborativeSpaceCreationPrivilege(_context, name);
            	  }
              } else {
            	  if (hasCreationRight) {
            		  cs.revokeCollaborativeSpaceCreationPrivilege(_context, name);
            	  }
              }
          } catch (FrameworkException fe) {
              fe.addMessage(getNLSProperties("emxCollabSpaceCentral.Model.StorageManagement.ErrorGrantCreationPrivilege") + name + ".");
              throw fe;
          }
          currentTime = System.currentTimeMillis();
          _log.info("updatePersonOnStorage step 4 - CreateCS Privilege - OK in {}" + MILLISEC, (currentTime - oldTime));
          oldTime = currentTime;
         
      }

	  if (hasDefaultCompany && employmentType != null) {
		  if (cs != null) {
			  if (1 == employmentType.intValue()) {
				cs.setPersonEmploymentType(_context, person, "Employee");
			  } else {
	  		  	cs.setPersonEmploymentType(_context, person, "Contractor");
	  		  }
	  	  }
	      
    	  currentTime = System.currentTimeMillis();
          _log.info("updatePersonOnStorage step 5 - Set Employment - OK in {}" + MILLISEC, (currentTime - oldTime));
          oldTime = currentTime;
      }

      if (null != attributes) {
    	  person.open(_context);
    	  
    	  if (pseudonymized == false && attributes.containsKey(Person.ATTRIBUTE_EMAIL_ADDRESS)) {
              String currentEmail = person.getAttributeValue(_context, Person.ATTRIBUTE_EMAIL_ADDRESS);
              String updatedEmail = attributes.get(Person.ATTRIBUTE_EMAIL_ADDRESS);
              if (!currentEmail.equalsIgnoreCase(updatedEmail)) {
                  checkEmailAddressUnique(updatedEmail);
              }
          }
    	  
    	  if(pseudonymized) {// Anonymized the user info
    		  person.psedonomize(_context, attributes, true);
    	  }else {
    		  person.setAttributeValues(_context, attributes);
    	  }
          person.close(_context);
          currentTime = System.currentTimeMillis();
          _log.info("updatePersonOnStorage step 6 -  Set Employment - OK in {}" + MILLISEC, (currentTime - oldTime));
          oldTime = currentTime;
      }
      
      if (null != site) {
          setSite(person, site);
          currentTime = System.currentTimeMillis();
          _log.info("updatePersonOnStorage step 7 - FCS Location - OK in {}" + MILLISEC, (currentTime - oldTime));
          oldTime = currentTime;
      }

      currentTime = System.currentTimeMillis();
      _log.info("updatePersonOnStorage Ended - OK in {}" + MILLISEC, (currentTime - startTime));
      _log.exit(name);
      return person;
  }


   /**
     * @param companyName
     * @return the first company found with this name
     * @throws FrameworkException if no company is found
     */
    protected Company getCompany(String companyName) throws FrameworkException {
        Company company = null;
        // Find the company - by name
        StringList objectSelects = new StringList(1);
        objectSelects.addElement("id");
        MapList result = Company.getCompanies(_context, companyName, objectSelects, null);

        if (0 < result.size()) {
            Map companyMap = (Map) result.get(0);
            try {
                company = new Company((String) companyMap.get("id"));
            } catch (Exception e) {
            	throw new FrameworkException(e);
            }
            
        }

        if (null == company) { throw new FrameworkException("Error retrieving the company"); }
		return company;
	}
    
    /**
     * @param name
     * @param attributes
     * @param companyName
     * @param active
     * @return the created person
     * @throws FrameworkException
     * @throws MatrixException
     */
    protected Person createPerson(String name,  Map<String,String> attributes, final String companyName, final Integer active) throws FrameworkException, MatrixException {
        _log.debug("createPerson - enter");
        Person createdUser = null;

        Company host = null;
        try {
        	if(null != companyName && !companyName.equals("")) {
        		host = getCompany(companyName);
        	} else {
        		host = new Company(Company.getHostCompany(_context));
        	}
        } catch (Exception e) {
        	throw new FrameworkException(e);
        }
        _log.debug("createPerson step 1 - OK");

        // CREATE THE ADMIN PERSON
        PeopleUtil.createAdminPerson(_context, name, PropertyUtil.getSchemaProperty(_context, VAULT_SERVICEPROD));

        _log.debug("createPerson step 2 - OK");

        createdUser = new Person();
        createdUser.createAndConnect(_context, PropertyUtil.getSchemaProperty(_context, "type_Person"),											 
													 name, "-",
													 DomainConstants.POLICY_PERSON,											 
													 PropertyUtil.getSchemaProperty(_context, VAULT_SERVICEPROD), 
													 PropertyUtil.getSchemaProperty(_context, "relationship_Employee"), host, true);
        
        _log.debug("createPerson step 3 - OK");
       
        createdUser.setOwner(_context, name);
        
       
        if (1 == active ) {
            createdUser.promote(_context);
            _log.debug("createPerson step 4 - OK");
        }
        
        createdUser.open(_context);
        createdUser.setPassword(_context, UUID.randomUUID().toString(), false);
       
        createdUser.setAttributeValues(_context, attributes);
        createdUser.close(_context);
        PeopleUtil.enableAdminPersonMail(_context, name);
        _log.debug("createPerson step 5 - OK");

        return createdUser;
    }


    protected void updateAdminSecurityContext(Person person, Integer addAdminRole) 	throws MatrixException {

        try {
            String companyName = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
            String securityAdminContext = "VPLMAdmin." + companyName + ".Default";
            
            boolean adminSCPresent = false;
            _log.debug("updatePersonSecurityContext - Update admin role");
            StringList objectSelects = new StringList(1);
            objectSelects.add("name");
            MapList result = SecurityContext.getSecurityContexts(_context,person, "*",objectSelects , "");
            			      
            for (Iterator contextit = result.iterator(); contextit.hasNext();) {
                Map contextMap = (Map) contextit.next();
                String currentName = (String) contextMap.get("name");
                if(currentName.equals(securityAdminContext)){
                     adminSCPresent = true;                  
                }
            }
            result.clear();
               
            StringList listSecurityContext = new StringList(1);
            listSecurityContext.add(securityAdminContext);
            
            if ((addAdminRole != null) && (addAdminRole.equals(1))) {
                _log.debug("updatePersonSecurityContext - add Admin Role");
                // Assign security contexts to person
            	if (!adminSCPresent){
            		SecurityContext.addSecurityContexts(_context, person, listSecurityContext);
            	}
            } else if ((addAdminRole != null) && (addAdminRole.equals(0))){
                _log.debug("updatePersonSecurityContext - remove Admin Role");
            	// Remove security contexts from person
            	if (adminSCPresent){
            		SecurityContext.removeSecurityContexts(_context, person, listSecurityContext);
				}
			}
            _log.debug("updatePersonSecurityContext - admin role updated");
        } catch (MatrixException me) {
            _log.error("Impossible to assign/remove admin security context to user " + person.getName() + ".", me);
            throw me;
        }
    }

    /**
     * @param person
     * @param addAdminRole
     * @param employmentType
     * @throws MatrixException
     */
    private void addPersonSecurityContext(Person person, Integer addAdminRole,  Integer employmentType) throws MatrixException {
        _log.debug("addPersonSecurityContext - enter");
        boolean addOnCommonSpace = getConfigProperty(_context, "addoncommonspace");
        try {
            String companyName = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
            // ADD SECURITY CONTEXT
            String securityAdminContext = "VPLMAdmin." + companyName + ".Default";
            StringList listSecurityContext = new StringList(); 
       
            String prefered = "";
            if(employmentType != null && employmentType.equals(0)) {
                _log.debug("addPersonSecurityContext - No CS for contractor");
		  	}else  if (addOnCommonSpace) {
            	if ((addAdminRole != null) && (addAdminRole.equals(1))) {
	            	String securityAdminCommonSpaceContext = "VPLMProjectAdministrator" + "." + companyName + "." + ENOCSUserSynchronization.NAME_COMMON_SPACE;
	            	String securityLeaderCommonSpaceContext = "VPLMProjectLeader" + "." + companyName + "." + ENOCSUserSynchronization.NAME_COMMON_SPACE;
	            	prefered = securityLeaderCommonSpaceContext;
	            	listSecurityContext.add(securityAdminCommonSpaceContext);
	                listSecurityContext.add(securityLeaderCommonSpaceContext);
	            	listSecurityContext.add(securityAdminContext);
                } else {
	            	String securityCommonSpaceContext = "VPLMCreator" + "." + companyName + "." + ENOCSUserSynchronization.NAME_COMMON_SPACE;
	            	prefered = securityCommonSpaceContext;
	            	listSecurityContext.add(securityCommonSpaceContext);
                }
            } else {
	            if ((addAdminRole != null) && (addAdminRole.equals(1))) {
	            	listSecurityContext.add(securityAdminContext);
	            	prefered = securityAdminContext;
				}
            }
           
            if (listSecurityContext.size() != 0)
            {
                _log.debug("addPersonSecurityContext - Add {}" ,listSecurityContext.toString());
                // Assign security contexts to person
                SecurityContext.addSecurityContexts(_context, person, listSecurityContext);
                _log.debug("addPersonSecurityContext - Add End" );
            }
            
            if (!"".equals(prefered)) {
            	_log.debug("addPersonSecurityContext - SetPreferredSC {}",prefered);
            	SecurityContext.setPreferredSecurityContext(_context, person.getName(), prefered); 
                _log.debug("addPersonSecurityContext - SetPreferredSC End" );
            }
        } catch (MatrixException me) {
            _log.error("Impossible to assign security contexts to user " + person.getName() + ".", me);
            throw me;
        }
        _log.debug("addPersonSecurityContext - exit");
    }
    
    /**
     * assign licences to a user: removes the licences of the online instances
     * that are not wanted anymore (all of them when the hours changed), then
     * updates the wanted licences on each online instance
     * 
     * @param person The person
     * @param userName The person name
     * @param licenses The wanted licences by online instance
     * @param hoursHasChanged true if the licensed hours changed
     * @throws MatrixException
     */

    protected void assignLicencesToUser(final Person person, final String userName, final Map<String,StringList> licenses,final boolean hoursHasChanged) throws MatrixException {
        _log.debug("assignLicencesToUser - enter");
    	try {
        	_log.debug("assignLicencesToUser - Get current licences and remove unwanted OnlineInstance");
            Map<String,Vector<String>> existingLicenses = new HashMap<String,Vector<String>>(); 
            LicenseInfo.getUserLicenses(_context, userName, existingLicenses);
            Iterator it = existingLicenses.keySet().iterator();
            while (it.hasNext()) {
                String oldOnlineInstance = (String) it.next();
                Vector<String> currentLicenses = existingLicenses.get(oldOnlineInstance);
                _log.debug("OLD LICENCE FOR OI "+oldOnlineInstance+" : "+currentLicenses);
                if (!licenses.containsKey(oldOnlineInstance) || hoursHasChanged) {
            		removeLicenseOnCustomerId(userName, currentLicenses, oldOnlineInstance);
                    it.remove();
            	}
            }
        	_log.debug("assignLicencesToUser : update licences");
            it = licenses.keySet().iterator();
            while (it.hasNext()) {
                String newOnlineInstance = (String) it.next();
                StringList wantedLicenses = licenses.get(newOnlineInstance);
            	updateLicenseOnCustomerId(userName, wantedLicenses, newOnlineInstance);
            }
    	} catch (Exception ex) {
    		_log.error("Impossible to assign licenses to user " + userName + ".", ex);
    		throw new MatrixException(ex);
    	}
    	_log.debug("assignLicencesToUser - OK");
    }

    
    /**
     * assign a number of licensed hours to a user
     * @param person
     * @param licensedHour
     * @return true if a previous value existed and differs from the new one.
     * @throws MatrixException
     */
    
    protected boolean setLicensedHours(final Person person, final String licensedHour) throws MatrixException  {
    	 boolean hasHoursChanged = false;
    	  try {
    		 String currentHours = person.getAttributeValue(_context, "Licensed Hours");
    		 boolean noCurrentHours = (null == currentHours) || "".equals(currentHours);
    		 boolean isSame = noCurrentHours ? false : currentHours.equals(licensedHour);
              hasHoursChanged = !noCurrentHours && !isSame;
    		 _log.debug("setLicensedHours : casual value changes ? "+hasHoursChanged);
    		 
        	 _log.debug("setLicensedHours : update casual value");
    		 if(noCurrentHours || hasHoursChanged) {
    			 person.setAttributeValue(_context, "Licensed Hours", licensedHour);
    		 }
    	} catch (FrameworkException fe) {
             _log.error("Impossible to setLicensedHours to user.", fe);
             throw new MatrixException(fe);
        }
    	return hasHoursChanged;
    }
    
    private void updateLicenseOnCustomerId(String userName, StringList licenses, String customerId) throws Exception {
        LicenseUserAssignment lua = new LicenseUserAssignment(userName);
        // Add the wanted licenses
        if (licenses != null) {
            for (Iterator iter = licenses.iterator(); iter.hasNext();) {
        		String licenceName = (String) iter.next();
        		lua.addLicenseParameterIfValid("lic_"+licenceName+"_chk", licenceName);
            }
        }
        if(isOnPremise(_context)) {
        	lua.update(_context, null);
        } else {
            _log.info("assignLicencesToUser - Updating "+licenses+" on customerid "+customerId);
        	lua.update(_context, customerId, null);
        }      	
    }

    private void removeLicenseOnCustomerId(final String userName, final Vector<String> licenses, final String customerId) throws Exception {
        LicenseUserAssignment lua = new LicenseUserAssignment(userName);
        if (licenses != null) {
            for (Iterator iter = licenses.iterator(); iter.hasNext();) {
                String licenceName = (String) iter.next();
                	lua.addLicenseParameterIfValid("lic_"+licenceName+"_chk", licenceName);
			}
        }
        if(isOnPremise(_context)) {
            _log.info("assignLicencesToUser - Removing "+licenses);
        	lua.remove(_context, null);
        } else {
            _log.info("assignLicencesToUser - Removing "+licenses+" on customerid "+customerId);
        	lua.remove(_context, null, customerId);
        }
    }

    

    
    /**
     * Force new Owner Change of the Common Space
     * 
     * @param newOwner the new owner name
     * @throws MatrixException
     */
    public void ChangeOwnerCommonSpace(String newOwner)
            throws MatrixException {
        Project cs = null;
        cs = Project.getProject(_context, ENOCSUserSynchronization.NAME_COMMON_SPACE);
        if (cs != null) {
        	CollaborativeSpaceServices cscommon = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
        	if (null != cscommon) {
        		cscommon.setCollaborativeSpaceOwner(_context, cs, newOwner);
        		cs.update(_context);
        	}
        }
    }

    /**
     * @param key the resource key
     * @return the localized string
     */
    protected String getNLSProperties(String key) {
        String nlsError = EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentralStringResource", _context.getLocale(), key);
        return nlsError;
    }

   
    /**
     * assign a site to specified user person
     * 
     * @param person   user person
     * @param site site to be set
     * @throws FrameworkException
     */
    protected void setSite(Person person, String site) throws FrameworkException {
        try {
            person.setSite(_context, site);
        } catch (FrameworkException e) {
            _log.error("Impossible to set FCS location to user.", e);
            throw e;
        }
    }

    
    /**
     * Parse the Map and indicates any null or empty value.
     * @param p The Map to parse
     * @return the list of empty value in the Map
     */
    @SuppressWarnings("rawtypes")
	public String listEmptyParameters(Map p) {

        String result = "";

        for (Object key : p.entrySet()) {
            Object value = ((Map.Entry) key).getValue();

            if (null == value) {result += ((Map.Entry) key).getKey() + " "; 
            } 
            else if (value.toString().isEmpty())
            {result += ((Map.Entry) key).getKey() + " ";}
        }
        
        return result;
    }

    /**
     * helper function for encoding with MD5
     * 
     * @param b8: byte[]
     * @return String
     */

	private String hashMD5(byte[] b8) {
	    try{
	    	byte[] db8 = MessageDigest.getInstance("MD5").digest(b8);
	    
	    	StringBuilder sb = new StringBuilder();
	    	for (int i = 0; i < db8.length; i++) {
		    sb.append(Integer.toString((db8[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	    }
	    catch (NoSuchAlgorithmException e) {
		throw new IllegalArgumentException();
		}
	}

	/**
	 * A new synchro user is built on every call, so the on-premise flag is read fresh each time.
	 */
	public static X3DENOISynchroUser  getSynchroUser(Context context) {
		boolean isOnPremise = false;
		// If the on-premise check fails, the error is only printed and the flag stays false, so
		// the cloud variant is used.
		try {isOnPremise = FrameworkUtil.isOnPremise(context);} catch (FrameworkException e) {e.printStackTrace();}
		return new X3DENOSynchroUser3DSpace(isOnPremise);
	}

	
	public static String createPendingUser(Context context, String undefinedUserId)  throws MatrixException{ 
		X3DENOISynchroUser synchroUser = getSynchroUser(context);
		// only the user id is known in this context, all other attributes stay unset
		X3DENOISyncPerson pendingUser = synchroUser.createPendingUser(context, null, null, null, null, undefinedUserId, null, null, null); 
		
		// The caller gets the physicalid of the new pending person, not its name.
		return pendingUser.getInfo(context, "physicalid");
		
	}

}
