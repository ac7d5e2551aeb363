/*
 * Builds collaboration-space descriptions for the current user from the platform's project and
 * security-context records. Both constructors call init, which sets an application name if none is
 * set, stores the context, loads the content-type map from a resource property and checks whether
 * the server is on premise. The request constructor also builds a base server URL from forwarded
 * headers. The listing methods read the user's security contexts and split each name on dots. They
 * pass either the third token (the project) or the whole name to a getProperties variant, which
 * fills an ENOCollabSpace with owner, description, visibility, family and solution.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * Management class Used to get CollabSpaces informations to perfom some space
 * management operations.
 *
 */
public class CATPLMCollabSpaceServices {


	static final public String NAME_COMMON_SPACE = "Common Space";
	/**
	 * Base name of the resource property file that getSupportedTypes reads the content-type list
	 * from.
	 */
	private static final String PROPERTY_FILE_CSG = "emxCollabSpaceCentral";
	
	private static final Trace _trace = new Trace();
	
	/**
	 * Assigned in init; every lookup in this class runs against this context.
	 */
	private Context _context = null;
	/**
	 * Set from FrameworkUtil.isOnPremise in init, and stays false if that call throws a
	 * MatrixException.
	 */
	private boolean _onPremise = false;

	//URL Server
	private String _urlServer = "";
	
	/**
	 * Maps each configured content type name to the names of its direct child types; built once in
	 * init.
	 */
	private Map<String,StringList> _mapSupportedTypes;
	private Map<String,String> _mapTypeIcon;
	
	/**
	 * 
	 * @param context
	 */
	public CATPLMCollabSpaceServices(Context context){
		init(context);
	}
	
	/**
	 * 
	 * @param context
	 * @param requestData
	 */
	public CATPLMCollabSpaceServices(Context context, HttpServletRequest requestData) 
	{
		// init runs before the URL is built, so the context fields are set even when requestData
		// is null; in that case _urlServer stays an empty string.
		init(context);
		
		// ctr0: get server data
		if (requestData != null) 
		{
			final String strForwardedProtoHeader = requestData.getHeader("X-Forwarded-Proto");
			final String strForwardedPortHeader = requestData.getHeader("X-Forwarded-Port");
			final String strForwardedHostHeader = requestData.getHeader("X-Forwarded-Host");
			
			// A forwarded header, when present, replaces the value the servlet container reports,
			// so scheme, port and host follow what the client sent through a proxy.
			final String strForwardedProto = strForwardedProtoHeader == null ? requestData.getScheme() : strForwardedProtoHeader;
			final String strForwardedPort = strForwardedPortHeader == null ? requestData.getLocalPort() + "" : strForwardedPortHeader;
			final String strForwardedHost = strForwardedHostHeader == null ? requestData.getServerName() : strForwardedHostHeader;
			
			final String strContextPath = requestData.getContextPath();
			
			// build serverUrl
			_urlServer = strForwardedProto + "://" + strForwardedHost;
			// The URL is joined as scheme, "://", host, ":" and port, then the context path and a
			// trailing slash; a port header that is present but empty leaves out both the colon
			// and the port.
			if(strForwardedPort.length() > 0) 
			{
				_urlServer += ":" + strForwardedPort;
			}
			_urlServer += strContextPath;
			_urlServer += '/';
		}
	}
	/**
	 * 
	 * @param context
	 */
	private void init(Context context){
		// Init
		try {
			// Sets the application only when none is set; a MatrixException here is printed and
			// init goes on.
			if(context.getApplication() == null){
				// Set the context property value
				context.setApplication("VPLM");
			}
		} catch (MatrixException e1) {
			e1.printStackTrace();
		}
		this._context = context;
		// getSupportedTypes reads _context, so the context must be assigned before this call.
		this._mapSupportedTypes = getSupportedTypes();
		this._mapTypeIcon = new HashMap<String, String>();

		try {
			this._onPremise = FrameworkUtil.isOnPremise(_context);
		} catch (MatrixException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns the properties of the named collab space, or null if it does not exist.
	 * @param collabSpaceName
	 * @return
	 * @throws Exception
	 */
	public ENOCollabSpace getProperties(String collabSpaceName) 
			throws Exception
	{
		// Returns null when Project.getProject gives null; FrameworkException and MatrixException
		// are printed and rethrown unchanged.
		ENOCollabSpace collabSpace = null;
		try {
			Project project = Project.getProject(_context, collabSpaceName);
			if(project != null) {
				collabSpace = this.getProperties(project);
			}
		}
		catch(FrameworkException e) {
			e.printStackTrace();
			throw e;
		}
		catch(MatrixException e){
			e.printStackTrace();
			throw e;
		}
		return collabSpace;
	}

	/**
	 * 
	 * @param securityContextName
	 * @return
	 * @throws Exception
	 */
	public ENOCollabSpace getPropertiesFromSecurityContext(
			String securityContextName) throws Exception {
		ENOCollabSpace collabSpace = null;
		// Security context names are dot-separated, and the third token is taken as the project,
		// so "R.O.P" gives project "P"; a name with fewer than three tokens returns null without
		// any lookup.
		String[] tokens = securityContextName.split("\\.");
		String projectName = null;
		if (tokens != null && tokens.length >= 3)
			projectName = tokens[2];
		if (projectName == null)
			return null;
		try {
			Project project = Project.getProject(_context, projectName);
			if (project != null) {
				collabSpace = this.getPropertiesWithSecurityContext(project,securityContextName);
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw e;
		}
		return collabSpace;
	}

	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public ENOCollabSpace getProperties() throws Exception {
		ENOCollabSpace collabSpace = null;
		try {
			// The current security context comes from the context's role; if it or its project is
			// null, the method returns null.
			SecurityContext sc = getCurrentSecurityContext();
			if (sc != null) {
				Project project = sc.getProject(_context);
				if (project != null) {
					collabSpace = this.getProperties(project);
				}
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw e;
		}
		return collabSpace;
	}

	/**
	 * Builds the collab space properties of a project and attaches the given security context name.
	 * 
	 * @param project the project
	 * @param securityContextName name of the security context
	 * @return <code>ENOCollabSpace</code> 
	 * @throws FrameworkException 
	 * @throws MatrixException 
	 */
		private ENOCollabSpace getPropertiesWithSecurityContext(Project project, String securityContextName) 
			throws FrameworkException, MatrixException {

		// Builds the same object as getProperties(Project), and also stores the given security
		// context name on it.
		ENOCollabSpace collabSpace = null;
		try {
			String prjName = project.getName();

			String prjOwnerLogin = project.getOwner(this._context).getName();
			ENOCSMember xmp = new ENOCSMember();
			xmp.setLogin(prjOwnerLogin);
			getFullNameAndEmail(xmp);

			// prj description
			String prjDescription = project.getDescription(_context);

			// The URL set on the collab space is an empty string, not the _urlServer built in the
			// constructor.
			String prjURL = "";

			collabSpace = new ENOCollabSpace();
			collabSpace.setTitle(prjName);
			collabSpace.setDesc(prjDescription);
			collabSpace.setOwner(xmp);
			collabSpace.setUrl(prjURL);
			
			// getVisibility and getFamily catch their own errors and fall back to NONE and
			// UNKNOWN, so only the owner, description and solution lookups can throw from here.
			ENOCSVisibility visibility = this.getVisibility(project);
			collabSpace.setVisibility(visibility);
			
			ENOCSFamily family = this.getFamily(project);
			collabSpace.setFamily(family);
			
			String solution = project.getSolution(this._context);
			
			collabSpace.setSolution(solution);
			collabSpace.setSecurityCtx(securityContextName);
			
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw e;
		}

		return collabSpace;
	}

	/**
	 * 
	 * @param project
	 * @return
	 * @throws FrameworkException
	 * @throws MatrixException
	 */
	private ENOCollabSpace getProperties(Project project) 
		throws FrameworkException, MatrixException {

		ENOCollabSpace collabSpace = null;
		try {
			// The owner login goes through getFullNameAndEmail, which fills name and email or
			// falls back to the login on failure.
			String prjName = project.getName();

			// creator of prj
			String prjOwnerLogin = project.getOwner(this._context).getName();
			ENOCSMember xmp = new ENOCSMember();
			xmp.setLogin(prjOwnerLogin);
			getFullNameAndEmail(xmp);

			// prj description
			String prjDescription = project.getDescription(_context);

			String prjURL = "";

			collabSpace = new ENOCollabSpace();
			collabSpace.setTitle(prjName);
			collabSpace.setDesc(prjDescription);
			collabSpace.setOwner(xmp);
			collabSpace.setUrl(prjURL);
			
			ENOCSVisibility visibility = this.getVisibility(project);
			collabSpace.setVisibility(visibility);
			
			ENOCSFamily family = this.getFamily(project);
			collabSpace.setFamily(family);
			
			String solution = project.getSolution(this._context);
			
			collabSpace.setSolution(solution);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		} catch (MatrixException e) {
			e.printStackTrace();
			throw e;
		}

		return collabSpace;
	}

	/**
	 * Reads the supported content types and maps each one to the names of its child types.
	 * @return
	 */
	private Map<String, StringList> getSupportedTypes(){
		
		// The property value is a comma-separated list of type names.
		String typesSupported = EnoviaResourceBundle.getProperty(this._context, PROPERTY_FILE_CSG, _context.getLocale(),
				 "emxCollabSpaceCentral.contentTypes.list");
		
		// The split does not trim, so any spaces around a name stay part of the type name that is
		// opened below.
		StringList list = new StringList(typesSupported.split(","));

		Map<String, StringList> map = new HashMap<String, StringList>();

		for(Iterator<String> it = list.iterator() ; it.hasNext(); ){
			
			String type = (String)it.next();

			// Each type is opened against the "eService Production" vault.
			BusinessType bt = new BusinessType(type, new Vault("eService Production"));
			try
			{
				// If opening the type or reading its children throws a MatrixException, that type
				// is left out, so the map can hold fewer entries than the property lists.
				bt.open(this._context);
				BusinessTypeList btl = bt.getChildren(this._context);

				Iterator<BusinessType> ite = btl.iterator();

				StringList subType = new StringList();
				while(ite.hasNext()) {
					BusinessType btChild = (BusinessType) ite.next();
					subType.add(btChild.getName());
				}
				map.put(type, subType);
				// The child names have already been copied into subType, so clearing the fetched
				// list does not touch the stored values.
				btl.removeAllElements();
			} 
			catch(MatrixException e){
				// types that cannot be opened are skipped
			}
		}

		return map;

	}



	/**
	 * 
	 * @return
	 */
	private SecurityContext getCurrentSecurityContext() throws Exception {

		SecurityContext sc = null;
		String strRole = "";
		try
		{
			// The first five characters of the role string are dropped, and the rest is looked up
			// as a security context name.
			strRole = this._context.getRole().substring(5);
			sc = SecurityContext.getSecurityContext(this._context, strRole);
		} catch (FrameworkException e) {
			e.printStackTrace();
			// Only a FrameworkException is wrapped, with the stripped role string added to the
			// message.
			throw new Exception("Impossible to get current security context : " + strRole + ".", e);
		}

		return sc;
	}
	
	
	/**
	 * 
	 * @return
	 */
	private String getCurrentUserName() throws Exception
	{
		String strUserName = "";
		try
		{
			// Any failure reading the user is wrapped in a new Exception with the cause attached.
			strUserName = this._context.getUser();
		}catch(Exception e)
		{
			e.printStackTrace();	
			throw new Exception("Impossible to get current user.", e);
		}		
		return strUserName;
	}

	/**
	 * 
	 * @return
	 */
	public SecurityContext getExistingSecurityContext
		(String securityContextName) throws FrameworkException, MatrixException {

		SecurityContext securityContext = null;
		// An existing context is returned as is; otherwise one is created from the name's tokens,
		// read in the order role, organization, collab space, so "R.O.P" gives role R,
		// organization O and collab space P.
		if(SecurityContext.doesSecurityContextExists(this._context, securityContextName)){
			securityContext = SecurityContext.getSecurityContext(this._context, securityContextName);
		} else {
			securityContext = new SecurityContext();
			
			String[] tokens = securityContextName.split("\\.");
			String role = tokens[0];
			String orga = tokens[1];
			String collabspace = tokens[2];
			
			securityContext.create(this._context, role, orga, collabspace, 
					PropertyUtil.getSchemaProperty(this._context, SecurityContext.POLICY_SECURITY_CONTEXT), 
					PropertyUtil.getSchemaProperty("vault_eServiceProduction"),new HashMap());
			// The new context is updated right after creation, before it is returned.
			securityContext.update(this._context);
		}
		return securityContext;
	}

	/**
	 * Returns the security context for a given project and user, the context cannot be project administrator
	 * @param logMember The user
	 * @param prjName the project
	 * @return The security context, empty string if no security context was found
	 * @throws Exception
	 */
	public String _GetSecurityContextForProjectAndMember(String logMember, String prjName) throws Exception{
		String scReturned = "";
		StringList selectStmts = new StringList(1);
        selectStmts.add("name");
        String filter = "";
        
		Person person = Person.getPerson(this._context, logMember);		
		// The "*" pattern asks for all of the person's security contexts, selecting only their
		// names.
		MapList ml = SecurityContext.getSecurityContexts(this._context, person, "*", selectStmts, filter);
		Iterator<Map<String,String>> it = ml.iterator();
		StringList scList = new StringList();
		while(it.hasNext()){
			Map<String, String> map = (Map<String, String>) it.next();
			String scNameCurrent = map.get("name");
			SecurityContext sc = SecurityContext.getSecurityContext(this._context, scNameCurrent); 
			String prjCurrent = sc.getProjectName(this._context);
			String roleCurrent = sc.getRoleName(this._context);
			// The first context in iteration order whose project matches and whose role is neither
			// administrator role wins; when none matches, an empty string is returned.
			if(prjCurrent.equals(prjName) && !roleCurrent.equals("VPLMProjectAdministrator") && !roleCurrent.equals("VPLMAdmin")){
				scReturned = scNameCurrent;
				break;
			}
		}		
		return scReturned;
	}
	
	/**
	 * 
	 * @param prj
	 * @return
	 */
	private ENOCSVisibility getVisibility(Project prj){
		// NONE is the default, and it is kept when any exception occurs, including a visibility
		// string that matches no constant.
		ENOCSVisibility visibility = ENOCSVisibility.NONE;
		try{
			String strVisibility = prj.getVisibility(this._context);
			// The visibility string is upper-cased before valueOf, so it must match a constant
			// name apart from case.
			visibility = ENOCSVisibility.valueOf(strVisibility.toUpperCase());
		}catch(Exception e)	{  }
		
		return visibility;
	}
	
	/**
	 * 
	 * @param prj
	 * @return
	 */
	private ENOCSFamily getFamily(Project prj) {
		ENOCSFamily family = ENOCSFamily.UNKNOWN;
		try {
			String strFamily = prj.getFamily(this._context);
			String strFamilyCode = "";
			
			// DesignTeam maps to DESIGN and StandardTeam to STANDARD, and any other value to
			// UNKNOWN; a null family throws inside the try and also leaves UNKNOWN.
			if (strFamily.equals("DesignTeam")) {
				strFamilyCode = "DESIGN";
			} else if (strFamily.equals("StandardTeam")) {
				strFamilyCode = "STANDARD";
			} else {
				strFamilyCode = "UNKNOWN";
			}
			family = ENOCSFamily.valueOf(strFamilyCode);
		}
		catch(Exception e) {}
		return family;
	}

	/**
	 * Add member email, fname and lname to member parameter
	 * 
	 * @param member
	 */
	protected void getFullNameAndEmail(ENOCSMember member) {
		
		// A null member returns without change.
		if(null == member) return;
		
		// The full name starts as the login and is replaced only when all three attributes come
		// back.
		String fullName = member.getLogin();
		String emailAddress = "";
		String firstName = ""; 
		String lastName = "";

		try
		{ 
			Person person = Person.getPerson(this._context, member.getLogin());
			StringList slSelect = new StringList(3);
			slSelect.add(Person.ATTRIBUTE_LAST_NAME);
	        slSelect.add(Person.ATTRIBUTE_FIRST_NAME);
			slSelect.add(Person.ATTRIBUTE_EMAIL_ADDRESS);
			AttributeList list = person.getAttributes(this._context,slSelect);

	        // Names and email are read only when exactly three attributes are returned; otherwise
	        // they stay empty.
	        if (list.size() == 3) {
	            for (Object aList1 : list) {
	                Attribute attribute = (Attribute) aList1;
	                String attrName = attribute.getName();
	                if (attrName.equals(Person.ATTRIBUTE_FIRST_NAME))
	    	               firstName = attribute.getValue();
	                else if (attrName.equals(Person.ATTRIBUTE_LAST_NAME)){
	                	lastName = attribute.getValue();
	                }
	                else if (attrName.equals(Person.ATTRIBUTE_EMAIL_ADDRESS)){
	                	emailAddress = attribute.getValue();
	                }
	            }
	            // First name "F" and last name "L" give "F L"; when both are empty the result is a
	            // single space, which the check below turns back into the login.
	            fullName = firstName + " " + lastName;
	        }
		}
		catch (FrameworkException e){
			e.printStackTrace();
		}
		catch(MatrixException e){
			e.printStackTrace();
		}
			
		// Si aucun nom, on va chercher login
		if (fullName.equals("") || fullName.equals(" ")) 
		{
			// Both checked values mean no usable name: the empty string and the lone space that
			// two empty names produce.
			fullName = member.getLogin();
		}

		// All four setters run even after a lookup failure, which leaves email, first and last
		// name empty and the name set to the login.
		member.setName(fullName);
		member.setEmail(emailAddress);
		member.setFirstname(firstName);
		member.setLastname(lastName);

	}
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public List listCollabSpace() throws Exception {
		// Delegates with options 0.
		return this.listCollabSpace((short)0);
	}
	
	

	/**
	 * 
	 * @param options
	 * @return
	 * @throws Exception
	 */
	public List listCollabSpace(short options) throws Exception {

		StringList selectStmts = new StringList(1);
        selectStmts.add("name");

        String filter = ""; 
        
		// Security contexts are read for the person matching the current context user.
		Person person = Person.getPerson(this._context, this._context.getUser());		
		
		MapList mlSecurityContexts = SecurityContext.getSecurityContexts(this._context, person, "*", selectStmts, filter);
				
		StringList projectList = new StringList();
		Iterator<Map<String,String>> itSc = mlSecurityContexts.iterator();
		StringList listRightRoles = new StringList(4);
        listRightRoles.add("VPLMProjectLeader");
        listRightRoles.add("VPLMCreator");
        listRightRoles.add("VPLMViewer");
        listRightRoles.add("VPLMExperimenter");
		while(itSc.hasNext()){
			String scName =itSc.next().get("name");
			String[] tokens = scName.split("\\.");
			int tokensLength = tokens.length;
			if (tokens.length > 1)
			{
				String role = tokens[0];
				String organization = tokens[1];
				String collabSpaceName = tokens[2];
				// The collab space is the third dot-separated token; the contains check keeps each
				// project once, even when the user holds several roles in it.
				if (!projectList.contains(tokens[2]))
					projectList.add(tokens[2]);
			}
		}
		return projectList;
	}
	
	/**
	 * 
	 * @param options
	 * @return
	 * @throws Exception
	 */
	public List listCollabSpaceSecurityContext(short options) throws Exception {

		StringList selectStmts = new StringList(1);
        selectStmts.add("name");

        String filter = ""; 
        
		Person person = Person.getPerson(this._context, this._context.getUser());		
		
		MapList mlSecurityContexts = SecurityContext.getSecurityContexts(this._context, person, "*", selectStmts, filter);
				
		StringList projectList = new StringList();
		Iterator<Map<String,String>> itSc = mlSecurityContexts.iterator();
		StringList listRightRoles = new StringList(4);
        listRightRoles.add("VPLMProjectLeader");
        listRightRoles.add("VPLMCreator");
        listRightRoles.add("VPLMViewer");
        listRightRoles.add("VPLMExperimenter");
		while(itSc.hasNext()){
			String scName =itSc.next().get("name");
			String[] tokens = scName.split("\\.");
			int tokensLength = tokens.length;
			if (tokens.length > 1)
			{
				String role = tokens[0];
				String organization = tokens[1];
				String collabSpaceName = tokens[2];
				// The whole security context name is added, one entry per context, so a project
				// reached through several roles appears several times.
				projectList.add(scName);
			}
		}
		return projectList;
	}


	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public List _ListCollabSpaceWithProperties() throws Exception{
		// Delegates to the security-context variant with options 0, so the result holds one entry
		// per security context rather than per project.
		return this.listCollabSpaceWithPropertiesSecurityContext((short)0);
	}
	
	/**
	 * 
	 * @param options
	 * @return
	 * @throws Exception
	 */
	public List listCollabSpaceWithPropertiesSecurityContext(short options) 
			throws Exception {
		List collabSpaceObjects = new ArrayList();

		List collabspaceList = this.listCollabSpaceSecurityContext(options);
		
		// Get properties for each project role
		for (Iterator iterator = collabspaceList.iterator(); iterator.hasNext();) {
			// Each entry is a full security context name; entries that give null properties, such
			// as names with fewer than three tokens or unknown projects, are dropped.
			String securityContextName = (String) iterator.next();
			ENOCollabSpace xco = this
					.getPropertiesFromSecurityContext(securityContextName);
			if (xco != null) {
				collabSpaceObjects.add(xco);
			}
		}

		return collabSpaceObjects;
	}

	/**
	 * 
	 * @param options
	 * @return
	 * @throws Exception
	 */
	public List listCollabSpaceWithProperties(short options) throws Exception {
		List collabSpaceObjects = new ArrayList();

		List<String> collabspaceList = this.listCollabSpace(options);
		
		// Get properties for each project role
		for (Iterator<String> iterator = collabspaceList.iterator();  iterator.hasNext();) {   
			String collabSpaceName = iterator.next();
			// Each project name is looked up by name; projects that no longer resolve return null
			// and are skipped.
			ENOCollabSpace xco = this
					.getProperties(collabSpaceName);

			if (xco != null) {
				collabSpaceObjects.add(xco);
			}
		}

		return collabSpaceObjects;
	}

}
