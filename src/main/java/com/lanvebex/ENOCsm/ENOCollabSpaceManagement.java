package com.lanvebex.ENOCsm;

import com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject;
import com.lanvebex.vplmpolicy.chooser.PLMChooserType;
import com.lanvebex.vplmpolicy.chooser.PLMPolicyChooser;
import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkProperties;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.search.AttributeRefinement;
import com.matrixone.search.AutonomySearch;
import com.matrixone.search.ComplexRefinement;
import com.matrixone.search.SearchRefinement;
import com.matrixone.search.TagDimension;
import com.matrixone.search.TaxonomyRefinement;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENOCollabSpaceManagement
{
	// Common Space Name
	public static final String NAME_COMMON_SPACE = "Common Space";
	public static final String NAME_DEFAULT = "Default";

	private static final String PROPERTY_FILE_CSG = "emxCollabSpaceCentral";

	protected static final String PREDICATE_BUSTYPE = "ds6w:what/ds6w:businessType";
	protected static final String PREDICATE_POLICY = "ds6w:what/ds6w:policy";
	protected static final String PREDICATE_MATURITY = "ds6w:what/ds6w:status";
	public static final String KEY_ADMIN_TYPE = "Type";
	public static final String KEY_ADMIN_POLICY = "Policy";
	public static final String KEY_ADMIN_MATURITY = "State";

	private static final Trace _trace = new Trace();

	private Context _context = null;

	private boolean _onPremise = false;

	private String _urlServer = "";

	private Map<String, String> _mapOwnerName;

	/**
	 * Constructor of class
	 * 
	 */
	public ENOCollabSpaceManagement(Context context)
	{
		init(context);
	}

	public ENOCollabSpaceManagement(Context context, HttpServletRequest request)
	{
		init(context);
		if (request != null)
		{
			String proto = request.getHeader("X-Forwarded-Proto");
			String port = request.getHeader("X-Forwarded-Port");
			String host = request.getHeader("X-Forwarded-Host");

			if (proto == null)
				proto = request.getScheme();
			if (port == null)
				port = request.getLocalPort() + "";
			if (host == null)
				host = request.getServerName();
			String contextPath = request.getContextPath();
			_urlServer = proto + "://" + host;
			if (port.length() > 0)
				_urlServer += ":" + port;
			_urlServer += contextPath;
			_urlServer += '/';
		}
	}

	private void init(Context context)
	{
		try
		{
			if (context.getApplication() == null)
				context.setApplication("VPLM");
		}
		catch (MatrixException e1)
		{
			e1.printStackTrace();
		}
		this._context = context;
		try
		{
			_onPremise = FrameworkUtil.isOnPremise(this._context);
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
		}
		_mapOwnerName = new HashMap<String, String>();
	}

	/**
	 * Get the properties of collaborative space based on its name.
	 * 
	 * @param collabSpaceName
	 *            - the name of the collaborative space
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	public ENOCollabSpace GetProperties(String collabSpaceName) throws Exception
	{
		ENOCollabSpace collabSpace = null;
		try
		{
			// get the project (instance of Project) that corresponds to the
			// input collaborative space name
			Project project = Project.getProject(_context, collabSpaceName);
			if (null != project)
			{
				collabSpace = GetProperties(project);
			}
		}
		catch (FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			throw e;
		}
		return collabSpace;
	}

	/**
	 * Get the properties of current collaborative space defined in current security context.
	 * 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	public ENOCollabSpace GetProperties() throws Exception
	{
		ENOCollabSpace collabSpace = null;
		try
		{
			SecurityContext secCtx = GetCurrentSecurityContext();
			if (null != secCtx)
			{
				// get the project (instance of Project) that corresponds to the
				// project of the current security context
				Project project = secCtx.getProject(_context);
				if (null != project)
				{
					collabSpace = GetProperties(project);
				}
			}
		}
		catch (FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			throw e;
		}
		return collabSpace;
	}

	private ENOCollabSpace GetProperties(Project project) throws FrameworkException, MatrixException
	{
		try
		{
			// get the name of the project
			String title = project.getName();
			// get the login (or username) of owner (instance of Person) of the project
			String ownerName = project.getOwner(_context).getName();
			ENOCSMember owner = new ENOCSMember();
			owner.setLogin(ownerName);
			GetFullNameAndEmail(owner);
			// get the description of the project
			String desc = project.getDescription(_context);
			// url of the thumbnail
			String thumbUrl = "";

			ENOCollabSpace collabOC = new ENOCollabSpace();
			collabOC.setTitle(title);
			collabOC.setDesc(desc);
			collabOC.setOwner(owner);
			collabOC.setUrl(thumbUrl);
			collabOC.setVisibility(GetVisibility(project));
			collabOC.setFamily(GetFamily(project));
			collabOC.setSolution(project.getSolution(_context));

			return collabOC;
		}
		catch (FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the update rights of current user on current collaborative space
	 */
	public Map GetPropertiesEdition() throws Exception
	{
		Map<String, Boolean> res = new HashMap();
		try
		{
			SecurityContext secCtx = GetCurrentSecurityContext();
			if (null != secCtx)
			{
				Project project = secCtx.getProject(_context);
				if (null != project)
				{
					String ownerName = project.getOwner(_context).getName();
					String title = project.getName();
					project.getVisibility(_context);
					ENOICSRole userRole = GetRole(GetCurrentUserName(), title, ownerName);
					res.put(new String("title"), false);
					res.put(new String("tags"), false);
					res.put(new String("family"), false);
					boolean descEdition = false;
					boolean ownerEdition = userRole.isOwner();
					boolean urlEdition = false;
					boolean visibilityEdition = false;
					boolean bProjectAdmin = userRole.isProjectAdmin();
					if (bProjectAdmin)
					{
						urlEdition = true;
						visibilityEdition = true;
					}

					res.put(new String("visibility"), visibilityEdition);
					res.put(new String("desc"), descEdition);
					res.put(new String("owner"), ownerEdition);
					res.put(new String("thumbUrl"), urlEdition);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	/**
	 * Get the update/delete rights of current user on current collaborative space
	 */
	public Map<ENOCSMember, Integer> GetUsersEdition(List<ENOCSMember> members) throws Exception
	{
		_trace.debug("GetUsersEdition - Enter");
		Map<ENOCSMember, Integer> res = new HashMap();
		try
		{
			SecurityContext secCtx = GetCurrentSecurityContext();
			if (null != secCtx)
			{
				_trace.debug("GetUsersEdition - Step1 GetCurrentSecurityContext OK");
				Project project = secCtx.getProject(_context);
				if (null != project)
				{
					_trace.debug("GetUsersEdition - Step2 getProject OK");
					String ownerName = project.getOwner(_context).getName();
					_trace.debug("GetUsersEdition - Step3 getOwner OK");
					String title = project.getName();
					_trace.debug("GetUsersEdition - Step4 getName OK");
					ENOICSRole userRole = GetRole(GetCurrentUserName(), title, ownerName);
					_trace.debug("GetUsersEdition - Step5 GetRole OK");
					int edition = 2;
					if (title.compareTo(ENOCollabSpaceManagement.NAME_COMMON_SPACE) == 0)
					{
						// in Common Space, members can't be removed, only their role can be changed
						edition = 1;
					}
					for (ENOCSMember member : members)
					{
						int ope = 0;
						// check if the member is in the project
						// the first isOwner() is to check if current user is the owner of the collaborative space,
						if (CheckMemberInCollabSpace(member))
						{
							_trace.debug("GetUsersEdition - Step6 CheckMemberInCollabSpace OK");
							if (userRole.isOwner())
							{
								// if the current user is owner, he can remove members or change the roles of members,
								if (member.getLogin().equals(GetCurrentUserName()))
								{
									ope = 0;
								}
								else
								{
									ope = edition;
								}
								_trace.debug("GetUsersEdition - Step7a GetCurrentUserName OK");
							}
							else if (userRole.isProjectAdmin())
							{
								// if current user is VPLMProjectAdministrator, he can remove members or change the
								// roles of members who has Author, Contributor and Viewer roles in current
								// collaborative space,
								ENOICSRole memberRole = member.getRole();
								if (memberRole.getRole().equals(ENOCSRaceRole.ENOCSRaceRoleEnum.AUTHOR.role)
										|| memberRole.getRole().equals(ENOCSRaceRole.ENOCSRaceRoleEnum.CONTRIBUTOR.role)
										|| memberRole.getRole().equals(ENOCSRaceRole.ENOCSRaceRoleEnum.VIEWER.role))
								{
									ope = edition;
								}
								_trace.debug("GetUsersEdition - Step7a isProjectAdmin OK");
							}
						}
						res.put(member, ope);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		_trace.debug("GetUsersEdition - Exit");
		return res;
	}

	/**
	 * Create an collaborative space
	 * 
	 * @param spaceCollab
	 *            - the object instance of ENOCollabSpace
	 * @return If the space is created successfully, return the object instance of ENOCollabSpace
	 * @throws Exception
	 */
	public ENOCollabSpace CreateNewCollabSpace(ENOCollabSpace spaceCollab) throws Exception
	{

		_trace.debug("CreateNewCollabSpace - Enter");

		// Check the name of the collaboration space
		boolean isValid = CheckCollabSpaceName(spaceCollab);
		if (!isValid)
		{
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreate_1") + spaceCollab.getTitle()+ getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreate_2"));
		}
		_trace.debug("CreateNewCollabSpace - Step1 CheckCollabSpaceName OK");

		ENOCollabSpaceServices.CheckBadChars(_context, spaceCollab.getTitle(), new String[] { "'", "." });
		ENOCollabSpaceServices.CheckBadChars(_context, spaceCollab.getDesc());
		_trace.debug("CreateNewCollabSpace - Step2 CheckBadChars OK");

		// Get the collaborative space services from the factory
		CollaborativeSpaceServices collabSpaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			
		if (collabSpaceServices != null)
		{
			// Check if the current user as the privilege to create a collaborative space.
			if (!collabSpaceServices.hasCollaborativeSpaceCreationPrivilege(_context, _context.getUser()))
			{
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorCreationPrivilege"));
			}
			else
			{
				_trace.debug("CreateNewCollabSpace - Step3 hasCollaborativeSpaceCreationPrivilege OK");

				Map<String, Object> extendedAttributes = new HashMap<String, Object>();
				// Set the solution of space creator to Team
				extendedAttributes.put(Project.ATTRIBUTE_SOLUTION, "Team");

				// Set the family
				extendedAttributes.put(Project.ATTRIBUTE_FAMILY, spaceCollab.getFamily().getFamily());

				extendedAttributes.put(Project.ATTRIBUTE_VISIBILITY, spaceCollab.getVisibility().getVisibility());

				// Set the security level to Public
				extendedAttributes.put(Project.ATTRIBUTE_SECURITY_LEVEL, "Public");

				// create the collaborative space

				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);
					_trace.debug("CreateNewCollabSpace - Step4 before createCollaborativeSpace OK");

					collabSpaceServices.createCollaborativeSpace(_context, spaceCollab.getTitle(), spaceCollab.getDesc(), extendedAttributes);

					_trace.debug("CreateNewCollabSpace - Step5 after createCollaborativeSpace OK");
					_context.commit();
					_trace.debug("CreateNewCollabSpace - Step6 commit OK");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		}

		_trace.debug("CreateNewCollabSpace - Exit");
		return spaceCollab;
	}

	/**
	 * Switch to the given collaborative space
	 * 
	 * @param collabSpace
	 *            - the object instance of ENOCollabSpace
	 * @return - instance of Context
	 * @throws Exception
	 */
	public Context SwitchToCollabSpace(ENOCollabSpace collabSpace) throws Exception
	{
		// Get assigned security context with this collaborative space for current
		// user
		// in order to use the role of this security context to switch context.

		// To switch context, the user should have at least the privilege of
		// assigned security context with this collaborative space
		// we need the role of security context
		// Get Member of Collabspace
		ENOCSMember member = new ENOCSMember();
		member.setLogin(_context.getUser());
		StringList sAllRoles = GetNonAdminRaceRoles(member, collabSpace.getTitle());
		String roleForCtx = "VPLMExperimenter";
		if (sAllRoles.size() != 0)
			roleForCtx = (String) sAllRoles.get(0);
		
		return SwitchToCollabSpace(collabSpace, roleForCtx);
	}

	/**
	 * Change context relevant to a collaborative space
	 * 
	 * @param collabSpace
	 *            - object instance of ENOCollabSpace
	 * @param role
	 *            - Security context role
	 * @throws Exception
	 */
	private Context SwitchToCollabSpace(ENOCollabSpace collabSpace, String role) throws Exception
	{

		String organization = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
		String ctxName = "ctx::" + role + "." + organization + "." + collabSpace.getTitle();
		_context.resetRole(ctxName);

		return _context;
	}

	/**
	 * Change to security context [role].[organization].[project]
	 * 
	 * @param role
	 *            - Security context role
	 * @param project
	 *            - Security context project
	 * @param organization
	 *            - Security context organization
	 * @return - true if securityContext assigned
	 * @throws Exception
	 */
	protected boolean useAdminRole(String role, String project, String organization) throws Exception
	{
		_trace.debug("useAdminRole - Enter");
		// Get collab Space Service
		CollaborativeSpaceServices collabSpaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		boolean bRole = false;
		if (null != collabSpaceServices)
		{
			// Check if security Context assigned
			if (collabSpaceServices.isSecurityContextAssigned(_context, _context.getUser(), role, organization, project))
			{
				// Switch to security ctx
				String reqCtxName = "ctx::" + role + "." + organization + "." + project;
				_context.resetRole(reqCtxName);
				bRole = true;
			}
		}
		_trace.debug("useAdminRole - Exit");
		return bRole;
	}

	/**
	 * Set context to security context [role].[organization].[project] in the case of forcing to restaure context
	 * 
	 * @param role
	 *            - Security context role
	 * @param project
	 *            - Security context project
	 * @param organization
	 *            - Security context organization
	 * @return void
	 * @throws Exception
	 */
	protected void restoreRole(String role, String project, String organization) throws Exception
	{
		String reqCtxName = "ctx::" + role + "." + organization + "." + project;
		_context.resetRole(reqCtxName);
	}

	/**
	 * Add a member to a collaborative space.
	 * 
	 * @param member
	 *            ENOCSMember
	 * @throws Exception
	 */
	public void AddMemberToCollabSpace(ENOCSMember member) throws Exception
	{
		_trace.debug("AddMemberToCollabSpace - Enter");

		// get the first name and last name of input member
		GetFullNameAndEmail(member);
		// Get members photo
		getPhotoOfMember(member);

		_trace.debug("AddMemberToCollabSpace - Step1 OK");

		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get name of the project
			String project = secCtx.getProjectName(_context);
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			// get name of role of current security context
			String role = secCtx.getRoleName(_context);

			_trace.debug("AddMemberToCollabSpace - Step2 SecurityContext OK");
			if (useAdminRole("VPLMProjectAdministrator", project, organization))
			{
				_trace.debug("AddMemberToCollabSpace - Step3 useAdminRole OK");
				// Check if member is already in the project
				if (!CheckMemberInCollabSpace(member))
				{
					_trace.debug("AddMemberToCollabSpace - Step4 CheckMemberInCollabSpace OK");
					try
					{
						// Start transaction in order to support rollback of operation in
						// case of error while assigning securityContext with roles
						if (!_context.isTransactionActive())
							_context.start(true);
						// assign this member to the security contexts of the project only
						// for existed roles
						AssignToSecurityContextWithRoles(member, organization, project);
						
						_trace.debug("AddMemberToCollabSpace - Step5 AssignToSecurityContextWithRoles OK");
						
						if (!_onPremise)
						{
							ENOCSMMailManagement mailMgt = new ENOCSMMailManagement(_context);
							mailMgt.sendEmail(member, project, _urlServer, 1);
							_trace.debug("AddMemberToCollabSpace - Step6 ENOCSMMailManagement OK");
						}
						_context.commit();
						_trace.debug("AddMemberToCollabSpace - Step7 commit OK");
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw e;
					}
					finally
					{
						// restore context on finalize case exception is thrown whatever
						restoreRole(role, project, organization);
						_trace.debug("AddMemberToCollabSpace - Step8 restoreRole OK");
					}
				}
			}
			else
			{
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}
		}
		else
		{
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorFindSecurityContext"));
		}
		_trace.debug("AddMemberToCollabSpace - Exit");
	}

	/**
	 * Check if a member is in the collaborative space.
	 * 
	 * @param member
	 *            ENOCSMember
	 * @return boolean
	 * @throws Exception
	 */
	public boolean CheckMemberInCollabSpace(ENOCSMember member) throws Exception
	{
		Boolean bExisting = false;
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get name of the project
			String project = secCtx.getProjectName(_context);
			ENOICSRole role = GetRole(member.getLogin(), project);
			if (role != null)
			{
				bExisting = true;
			}
		}
		return bExisting;
	}

	/**
	 * List the members of the current collaborative space.
	 * 
	 * @return a list of ENOCSMember
	 * @throws Exception
	 */
	public List ListMembers() throws Exception
	{
		_trace.debug("ListMembers - Enter");

		List listMembers = new ArrayList();
		try
		{
			// get current security context
			SecurityContext secCtx = GetCurrentSecurityContext();
			if (secCtx != null)
			{
				// get the project (instance of Project) that corresponds to the
				// project of the current security context
				Project project = secCtx.getProject(_context);
				if (project != null)
				{
					String project_name = project.getName();
					String owner_login = project.getOwner(_context).getName();

					String person_get_role = "from[Assigned Security Context].to[*|from[Security Context Project].to.name == const '" + project_name
							+ "'].from[Security Context Role].to.name";

					StringList slsResultPerson = new StringList();
					slsResultPerson.addElement(person_get_role);
					slsResultPerson.addElement("name");
					slsResultPerson.addElement(Person.SELECT_FIRST_NAME);
					slsResultPerson.addElement(Person.SELECT_LAST_NAME);
					slsResultPerson.addElement(Person.SELECT_EMAIL_ADDRESS);

					String sBusWhere = "current == 'Active' and from[Assigned Security Context].to.from[Security Context Project].to.name == const '" + project_name + "'";
					MapList mlObjects = DomainObject.findObjects(	_context, 
																	"Person", 
																	"*", 
																	"*", 
																	"*", 
																	"*", 
																	sBusWhere, 
																	null, 
																	true, 
																	slsResultPerson, 
																	(short) 0, 
																	"*", 
																	"");
					
					Iterator it = mlObjects.iterator();

					String person_to_role = "from[Assigned Security Context].to[Security Context].from[Security Context Role].to.name";

					while (it.hasNext())
					{
						Map mapObjInfo = (Map) it.next();
						String login = (String) mapObjInfo.get("name");
						String fullName = (String) mapObjInfo.get(Person.SELECT_FIRST_NAME) + ' ' + (String) mapObjInfo.get(Person.SELECT_LAST_NAME);
						String email = (String) mapObjInfo.get(Person.SELECT_EMAIL_ADDRESS);

						// Build member data object
						ENOCSMember member = new ENOCSMember();
						member.setLogin(login);
						member.setName(fullName);
						member.setEmail(email);

						// Check if member is owner (trick)
						boolean isOwner = false;
						if (login.equalsIgnoreCase(owner_login))
						{
							isOwner = true;
						}

						// multiple selected values are separated by the BEL character
						String[] stempo = ((String) mapObjInfo.get(person_to_role)).split("\u0007");
						ENOICSRole role = getCSRole(new StringList(stempo), isOwner);
						member.setRole(role);

						// get picture
						getPhotoOfMember(member);

						listMembers.add(member);
					}
				}
			}
		}

		catch (Exception e)
		{
			_trace.exception("ListMembers - Exception", e);
			throw e;
		}
		_trace.debug("ListMembers - Exit");
		return listMembers;
	}

	/*
	 * Based on the list of role names, build the role of the member: the first race role found in enum order,
	 * otherwise an "OtherRole" holding the remaining roles
	 */
	private ENOICSRole getCSRole(StringList listrole, boolean isOwner)
	{
		if (listrole.size() == 0)
			return null;

		StringList roleCopy = (StringList) listrole.clone();

		ENOICSRole role = null;
		boolean bVPLMProject = false;
		bVPLMProject = roleCopy.contains("VPLMProjectAdministrator");
		roleCopy.remove("VPLMProjectAdministrator");

		// Browse namespace
		ENOCSRaceRole.ENOCSRaceRoleEnum role_desc[] = ENOCSRaceRole.ENOCSRaceRoleEnum.values();
		String r = "";
		for (int i = 0; i < role_desc.length; i++)
		{
			r = role_desc[i].role;
			if (roleCopy.contains(r))
			{
				role = new ENOCSRaceRole(role_desc[i], bVPLMProject, isOwner);
				break;
			}
		}

		if (role == null)
		{
			role = new ENOCSRole("OtherRole", roleCopy, bVPLMProject);
		}
		return role;
	}

	private void getPhotoOfMember(ENOCSMember member)
	{
		String pictureUrl = "images/vignette_member-03.png";
		String login = member.getLogin();

		if (_onPremise)
		{
			String sPictureUrl = EnoviaResourceBundle.getProperty(_context, PROPERTY_FILE_CSG, _context.getLocale(),
					"emxCollabSpaceCentral.urlforpicture");
			if (login.length() == 2)
			{
				pictureUrl = sPictureUrl + login + "_large.jpg";
			}
			if (login.length() == 3)
			{
				pictureUrl = sPictureUrl + login + "_large.jpg";
			}

			if (pictureUrl.isEmpty())
				pictureUrl = "images/vignette_member-03.png";
		}
		else
		{
			String tenant = _context.getTenant().toLowerCase();
			String sSWYM_URL = "";
			try
			{
				sSWYM_URL = PropertyUtil.getEnvironmentProperty(_context, "SWYM_URL");
			}
			catch (FrameworkException e)
			{
				e.printStackTrace();
			}
			String base_url = "https://" + tenant + sSWYM_URL;
			if (!base_url.endsWith("/"))
				base_url += "/";

			pictureUrl = base_url + "api/passport/login?redirect=" + base_url + "api/user/getpicture/login/" + login + "/format/normal";

		}
		member.setPictureurl(pictureUrl);
	}

	/**
	 * Get a documents by query
	 * 
	 * @param query
	 *            query
	 * @return ENOCSContentPage
	 * @throws Exception
	 */
	public ENOCSContentPage getContentsFromQuery(Map query) throws Exception
	{
		return ENOCSServicesFactory.createContentServices(_context).getContentsFromQuery(query);
	}

	public String getOwnerFullname(String ownerName)
	{
		String ownerFullName = "";
		if ((_mapOwnerName != null) && (_mapOwnerName.containsKey(ownerName)))
			ownerFullName = _mapOwnerName.get(ownerName);
		else
		{
			ENOCSMember owner = new ENOCSMember();
			owner.setLogin(ownerName);
			GetFullNameAndEmail(owner);
			ownerFullName = owner.getName();
			_mapOwnerName.put(ownerName, ownerFullName);
		}
		return ownerFullName;
	}

	/**
	 * Get tags of the contents
	 * 
	 * @param objectids
	 *            ids of the objects whose tags are retrieved
	 * @return tags of the contents in json-like format, keyed by physical id
	 * @throws Exception
	 */
	public String getTagsOfObjects(String[] objectids) throws Exception
	{
		String projectName = "";
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project project = secCtx.getProject(_context);
			if (project != null)
			{
				projectName = project.getName();
			}
		}

		return getTagsOfObjects(objectids, projectName);

	}

	/**
	 * Get tags of the contents
	 * 
	 * @param objectids
	 *            ids of the objects whose tags are retrieved
	 * @param projectName
	 *            name of the project to be used in the refinement
	 * @return tags of the contents in json-like format, keyed by physical id
	 * @throws Exception
	 */
	public String getTagsOfObjects(String[] objectids, String projectName) throws Exception
	{
		AutonomySearch search = new AutonomySearch(_context);
		search.setPageSize(99999999); // set max page size
		// the refinements used to retrieve the tag dimensions
		SearchRefinement[] searchrefs = new SearchRefinement[1];
		AttributeRefinement refnousage = new AttributeRefinement("V_usage", "False"); // V_usage False
		TaxonomyRefinement reftypedoc = new TaxonomyRefinement("TYPES", "VPLMtyp/VPMRepReference", false); // Document

		TaxonomyRefinement reftypeproject = new TaxonomyRefinement("TYPES", "PnOProject", false);
		TaxonomyRefinement reftypesecuritycontext = new TaxonomyRefinement("TYPES", "Security Context", false);
		AttributeRefinement refnominversion = new AttributeRefinement("Is Version Object", "False");

		AttributeRefinement refinement = new AttributeRefinement("project", projectName);
		ComplexRefinement cplxref1 = new ComplexRefinement(1);
		ComplexRefinement cplxref2 = new ComplexRefinement(0);
		cplxref1.addRefinement(refnousage);
		cplxref1.addRefinement(reftypedoc);

		cplxref2.addRefinement(refinement);

		cplxref2.addRefinement(refnominversion);
		cplxref2.addRefinement(reftypeproject);
		cplxref2.addRefinement(reftypesecuritycontext);

		// assign the subset SearchRefinement classes to the searchrefs array
		searchrefs[0] = cplxref2;

		TagDimension[] taglst = search.getTagDimensions(_context, searchrefs, true);

		StringList slsSelectList = new StringList(taglst.length + 1);
		slsSelectList.add("physicalid");
		for (int i = 0; i < taglst.length; i++)
		{
			slsSelectList.add(taglst[i].getName().toLowerCase());
		}
		BusinessObjectWithSelectList objSelLst = new BusinessObjectWithSelectList();
		objSelLst = BusinessObject.getSelectBusinessObjectData(_context, objectids, slsSelectList);

		String allTags = "";
		if (null != objSelLst)
		{
			Iterator itrObjsSelLst = objSelLst.iterator();
			while (itrObjsSelLst.hasNext())
			{
				BusinessObjectWithSelect objSel = (BusinessObjectWithSelect) itrObjsSelLst.next();
				if (null != objSel)
				{
					String jsonTags = "";
					for (int i = 0; i < taglst.length; i++)
					{
						String selectable = taglst[i].getName().toLowerCase();
						String dispValue = objSel.getSelectData(selectable);
						if ((null == dispValue) || (dispValue.isEmpty()))
							continue;
						String escValue = dispValue.replace("\\", "\\\\").replace("\"", "\\\"");
						String jsonTag = "{" + "'object':\"" + escValue + "\"," + "'sixw':\"" + taglst[i].get_sixw() + "\"," + " 'field':\"" + taglst[i].getName() + "\","
								+ " 'dispValue':\"" + escValue + "\"" + "}";
						if (!jsonTags.isEmpty())
							jsonTags += ", ";
						jsonTags += jsonTag;
					}
					if (jsonTags.isEmpty())
						continue;
					String jsonTag = "'pid://" + objSel.getSelectData("physicalid") + "':[" + jsonTags + "]";
					if (!allTags.isEmpty())
						allTags += ", ";
					allTags += jsonTag;

				}
			}

		}
		return allTags;
	}

	/**
	 * Check the input description has no bad charactors
	 * 
	 * @return no bad charactors In all input inputs. it returns true. If any bad charactors in any inputs: it returns
	 *         false.
	 * @throws Exception
	 */
	private boolean checkIDescription(String description) throws FrameworkException
	{
		boolean checkResult = true;
		// no bad characters like !@#$%^&* ~ ","
		String sBadChars = null;
		String sTemp = null;

		sBadChars = FrameworkProperties.getProperty(_context, "emxFramework.Javascript.NameBadChars");

		// Remove the space from the bad chars list as space is allowed
		sTemp = sBadChars.replaceAll("\\s", "");
		for (int i = 0; i < sTemp.length(); i++)
		{

			if (description.indexOf(sTemp.charAt(i)) != -1)
			{
				checkResult = false;
				break;
			}
		}
		return checkResult;
	}

	/**
	 * Change the description of a collaborative space
	 * 
	 * @param desc
	 *            - the new description of a collaborative space
	 * @throws Exception
	 */
	public void ChangeDescription(String desc) throws Exception
	{
		// check the update right of current user on current collaborative space
		boolean bEditAllowed = (Boolean) GetPropertiesEdition().get(new String("desc"));
		// if current user has not the rights, throw the exception
		if (!bEditAllowed)
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

		// if current user has the rights for update
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);
			if (proj == null)
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

			if (checkIDescription(desc) == false)
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorForbiddenCharactors"));

			// get name of the project
			String project = secCtx.getProjectName(_context);
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			// get name of role of current security context
			String role = secCtx.getRoleName(_context);
			if (useAdminRole("VPLMProjectAdministrator", project, organization))
			{
				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);
					// set the description of the space with the input
					// description
					proj.setDescription(_context, desc);
					_context.commit();

				}
				catch (FrameworkException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// restore context on finalize case exception is thrown
					// whatever
					restoreRole(role, project, organization);
				}
			}
		}
	}

	/**
	 * Change the visibility of a collaborative space
	 * 
	 * @param viz
	 *            - the new visibility of a collaborative space
	 * @throws FrameworkException
	 */
	public void ChangeVisibility(String viz) throws Exception
	{
		// check the update right of current user on current collaborative space
		boolean bEditAllowed = (Boolean) GetPropertiesEdition().get(new String("visibility"));
		// if current user has not the rights, throw the exception
		if (!bEditAllowed)
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

		// if current user has the rights for update
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);
			if (proj == null)
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

			secCtx.getProjectName(_context);
			secCtx.getOrganizationName(_context);
			secCtx.getRoleName(_context);

			ENOCSVisibility visibility = ENOCSVisibility.valueOf(viz);
			PLMSecurityManager securityManager = new PLMSecurityManager(_context);
			try
			{
				securityManager.pushUserAgentContext();
			}
			catch (MatrixException e1)
			{
				throw new FrameworkException(e1);
			}
			try
			{
				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);

					// set the visibility of the collaborative space with
					// the input visibility
					proj.setVisibility(_context, visibility.getVisibility());
					_context.commit();
				}
				catch (FrameworkException e)
				{
					e.printStackTrace();
					if (_context.isTransactionActive())
						_context.abort();
					throw e;
				}
			}
			finally
			{
				try
				{
					securityManager.popUserAgentContext();
				}
				catch (MatrixException e)
				{
					throw new FrameworkException(e);
				}
			}
		}
	}

	/**
	 * Change the owner of a collaborative space
	 * 
	 * @param member
	 *            - the new owner of a collaborative space
	 * @throws Exception
	 */
	public void ChangeOwner(ENOCSMember member) throws Exception
	{

		// "member" presents the new owner member
		this.GetFullNameAndEmail(member);

		// get the name (login) of new owner
		String newOwnerName = member.getLogin();

		// check the update right of current user on current collaborative space
		boolean bEditAllowed = (Boolean) GetPropertiesEdition().get(new String("owner"));
		// if current user has not the rights, throw the exception
		if (!bEditAllowed)
		{
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangeOwnerPrivilege_1") + member.getName() + " " + member.getLogin() + getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangeOwnerPrivilege_2"));
		}

		// if current user has the rights for update
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);
			if (proj == null)
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

			// get name of the project
			String project = secCtx.getProjectName(_context);
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			// get name of role of current security context
			String role = secCtx.getRoleName(_context);
			if (useAdminRole("VPLMProjectAdministrator", project, organization))
			{
				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);

					// add this member to the collaborative space
					// and assign this member to the proper security
					// contexts of the project
					GiveMemberOwnerRole(member, organization, project);
					// set the owner of the collaborative space with the
					// input
					// owner
					CollaborativeSpaceServices collabSpaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
					if (collabSpaceServices != null)
					{
						collabSpaceServices.setCollaborativeSpaceOwner(_context, proj, newOwnerName);
						proj.update(_context);

						if (!_onPremise)
						{
							// Send mail
							member.setRole(new ENOCSRaceRole(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER, true, true));

							ENOCSMMailManagement mailMgt = new ENOCSMMailManagement(_context);
							mailMgt.sendEmail(member, project, _urlServer, 2);
						}
					}
					_context.commit();
				}
				catch (FrameworkException e)
				{
					e.printStackTrace();
					if (_context.isTransactionActive())
						_context.abort();
					throw e;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (_context.isTransactionActive())
						_context.abort();
					throw e;
				}
				finally
				{
					// restore context on finalize case exception is thrown
					// whatever
					restoreRole(role, project, organization);
				}
			}
		}
	}

	// The member gets the Leader role with project administration.
	// If the member has no race role, these roles are assigned.
	// Otherwise, unless the member is already project administrator and Leader,
	// its previous roles are unassigned before assigning these roles.
	protected void GiveMemberOwnerRole(ENOCSMember member, String organization, String project) throws Exception
	{
		ENOICSRole role = this.GetRole(member.getLogin(), project);
		member.setRole(new ENOCSRaceRole(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER, true, true));
		if ((role == null) || (role.getName().equals("OtherRole")))
		{
			AssignToSecurityContextWithRoles(member, organization, project);
		}
		else
		{
			// Branch between isProject and not
			if (!role.isProjectAdmin() || !role.getRole().equals(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER.role))
			{
				// Unassign previous role
				UnAssignSecurityContext(member, organization, project);
				// get New Role
				AssignToSecurityContextWithRoles(member, organization, project);
			}
		}

	}

	/**
	 * Change the tags of a collaborative space
	 * 
	 * @param tags
	 *            - the new tags of a collaborative space
	 * @throws FrameworkException
	 */
	public void ChangeTags(String tags) throws Exception
	{
		// check the update right of current user on current collaborative space
		boolean bEditAllowed = (Boolean) GetPropertiesEdition().get(new String("tags"));
		// if current user has not the rights, throw the exception
		if (!bEditAllowed)
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

		// if current user has the rights for update
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);
			if (proj == null)
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangePropertiesPrivilege"));

			// get name of the project
			String project = secCtx.getProjectName(_context);
			
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			
			// get name of role of current security context
			String role = secCtx.getRoleName(_context);

			if (useAdminRole("VPLMProjectAdministrator", project, organization))
			{
				// restore the original context
				restoreRole(role, project, organization);
			}
		}
	}

	/**
	 * Check a collaborative space name is not used
	 * 
	 * @param spaceCollab
	 *            - the object instance of ENOCollabSpace
	 * @return boolean
	 * @throws Exception
	 */
	public boolean CheckCollabSpaceName(ENOCollabSpace spaceCollab) throws Exception
	{
		String title = spaceCollab.getTitle();
		if (title.equals(""))
			return false;

		boolean bExist = Project.doesProjectExists(_context, title);
		return !bExist;
	}

	/**
	 * Remove a member from a collaborative space.
	 * 
	 * @param member
	 *            ENOCSMember
	 * @throws Exception
	 */
	public void RemoveMember(ENOCSMember member) throws Exception
	{

		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);

			// get the owner of the project
			String OwnerLogin = proj.getOwner(_context).getName();

			// get name of the project
			String project = secCtx.getProjectName(_context);
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			// get name of role of current security context
			String role = secCtx.getRoleName(_context);

			// check if member is in the project
			// set the role of member
			// the first isOwner() is for input member
			// the second is for current user

			member.setRole(GetRole(member.getLogin(), project, OwnerLogin));

			List list = new ArrayList();
			list.add(member);

			int edition = (Integer) GetUsersEdition(list).get(member);

			if (useAdminRole("VPLMProjectAdministrator", project, organization) && edition == 2)
			{
				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);
					// remove this member from the security contexts of the
					// project
					UnAssignSecurityContext(member, organization, project);
					_context.commit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
				finally
				{
					// restore context on finalize case exception is thrown
					// whatever
					restoreRole(role, project, organization);

				}
			}
			else
			{
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorRemovePrivilege"));

			}
		}
	}

	protected void UnAssignSecurityContext(ENOCSMember member, String organization, String project) throws Exception
	{
		StringList sRoles = GetRolesOnProject(member.getLogin(), project);
		String sName = "." + organization + "." + project;
		StringList memberList = new StringList();
		memberList.add(member.getLogin());

		for (Object oRole : sRoles)
		{
			String ctxName = (String) oRole + sName;
			_trace.debug("UnAssignSecurityContext ctx name : "+ctxName);
			SecurityContext ctx = SecurityContext.getSecurityContext(_context, ctxName);
			if (null != ctx)
			{
				ctx.unassignPersons(_context, memberList);
			}
		}
	}

	/**
	 * Change the role of a member of a collaborative space.
	 * 
	 * @param member
	 *            ENOCSMember
	 * @throws Exception
	 */
	public void ChangeRole(ENOCSMember member) throws Exception
	{

		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			// get the project (instance of Project) that corresponds to the
			// project of the current security context
			Project proj = secCtx.getProject(_context);

			// get the owner of the project
			String OwnerLogin = proj.getOwner(_context).getName();

			// get name of the project
			String project = secCtx.getProjectName(_context);
			// get name of the organization
			String organization = secCtx.getOrganizationName(_context);
			// get name of role of current security contex
			String role = secCtx.getRoleName(_context);

			// check if member is in the project
			// set the role of member
			// the first isOwner() is for input member
			// the second is for current user
			List list = new ArrayList();

			ENOCSMember member1 = new ENOCSMember();
			member1.setLogin(member.getLogin());

			member1.setRole(GetRole(member.getLogin(), project, OwnerLogin));

			list.add(member1);

			int edition = (Integer) GetUsersEdition(list).get(member1);

			if (useAdminRole("VPLMProjectAdministrator", project, organization) && edition != 0)
			{
				try
				{
					if (!_context.isTransactionActive())
						_context.start(true);
					// remove current roles of this member
					UnAssignSecurityContext(member, organization, project);
					// add new roles to this member
					AssignToSecurityContextWithRoles(member, organization, project);
					_context.commit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
				finally
				{
					// restore context on finalize case exception is thrown
					// whatever
					restoreRole(role, project, organization);
				}
			}
			else
			{
				throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorChangeRolePrivilege"));

			}
		}
	}

	/**
	 * Get the security context currently selected for current user context
	 * 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	private SecurityContext GetCurrentSecurityContext() throws Exception
	{

		// get current context role, which is the name of current security
		// context
		SecurityContext secCtx = null;
		String ctxName = "";
		try
		{

			String role = _context.getRole();
			if (null != role && role.startsWith("ctx::"))
			{
				ctxName = role.substring("ctx::".length());
			}
			else
			{
				String prefSecCtx = SecurityContext.getPreferredSecurityContext(_context, _context.getUser());
				if (prefSecCtx.startsWith("ctx::"))
				{
					ctxName = prefSecCtx.substring("ctx::".length());
				}
			}
			secCtx = SecurityContext.getSecurityContext(_context, ctxName);
		}
		catch (FrameworkException e)
		{
			e.printStackTrace();
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorGetCurrentSecurityContext") + ctxName + ".", e);
		}
		// return null if cannot get security context instance from the name
		return secCtx;

	}

	/**
	 * Get the login of current user
	 * 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	private String GetCurrentUserName() throws Exception
	{

		// get current context user
		String currentName = "";
		try
		{
			// get current name from current context
			currentName = _context.getUser();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorGetCurrentUser"), e);
		}
		return currentName;
	}

	/**
	 * Add a member to a collaborative space and assign this member to the proper security contexts of the collaborative
	 * space, based on member's roles list.
	 * 
	 * @param member
	 *            - the object instance of ENOCSMember
	 * @param organization
	 *            - the organization name of selected security context
	 * @param project
	 *            - the name of the input collaborative space
	 * @throws MatrixException
	 */
	private void AssignToSecurityContextWithRoles(ENOCSMember member, String organization, String project) throws Exception
	{
		_trace.debug("AssignToSecurityContextWithRoles - enter");
		// get the full name with fitstname and lastname of the member. The full name is not useful in this method, but
		// probably it should be stored in the member in order that it can be used in these additional methods to which
		// this object would be passed in the future.
		String memberName = member.getName();
		if ((memberName == null) || (memberName.length() == 0))
			GetFullNameAndEmail(member);
		StringList memberList = new StringList(1);
		memberList.addElement(member.getLogin());
		// the names of the security contexts are usually composed by concatenating these strings
		String secCtxSelectionPart3 = "." + organization + "." + project;

		String roleName = member.getRole().getRole();

		StringList sListRoles = new StringList();
		sListRoles.add(roleName);

		if (member.getRole().isProjectAdmin())
			sListRoles.add("VPLMProjectAdministrator");

		_trace.debug("AssignToSecurityContextWithRoles - step1 OK");

		for (int i = 0; i < sListRoles.size(); i++)
		{
			String secCtxSelection = sListRoles.get(i) + secCtxSelectionPart3;

			SecurityContext secCtx = null;
			try
			{
				secCtx = getExistingSecurityContext(secCtxSelection);
			}
			catch (MatrixException e)
			{
				e.printStackTrace();
				throw new Exception("Impossible to get security context : " + secCtxSelection + ".", e);
			}

			_trace.debug("AssignToSecurityContextWithRoles - step2-" + Integer.toString(i) + " OK");
			if (null != secCtx)
			{
				try
				{
					// add this collaborative space member to the selected
					// security context
					// using the assignPersons() method of the SecurityContext
					// class
					secCtx.assignPersons(_context, memberList);
				}
				catch (FrameworkException e)
				{
					e.printStackTrace();
					throw new Exception(getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorAssignSecurityContextWithRoles_1") + member.getName() + getNLSProperties("emxCollabSpaceCentral.Model.SpaceManagement.ErrorAssignSecurityContextWithRoles_2") + secCtxSelection +".", e);	
				}
			}
			_trace.debug("AssignToSecurityContextWithRoles - step3-" + Integer.toString(i) + " OK");
		}
		_trace.debug("AssignToSecurityContextWithRoles - exit");
	}

	/**
	 * Get a security context object whose name is in input, creating it if it does not exist
	 * 
	 * @param securityContextName
	 * @return
	 * @throws FrameworkException
	 * @throws MatrixException 
	 */
	public SecurityContext getExistingSecurityContext(String securityContextName) throws FrameworkException, MatrixException
	{

		SecurityContext secCtxSelected = null;

		if (SecurityContext.doesSecurityContextExists(this._context, securityContextName))
		{
			// the selected security context exists
			// get the security context creating a SecurityContext object from
			// the selected data string
			secCtxSelected = SecurityContext.getSecurityContext(this._context, securityContextName);
		}
		else
		{

			secCtxSelected = new SecurityContext();

			String[] secCtxStr = securityContextName.split("\\.");
			String role = secCtxStr[0];
			String organization = secCtxStr[1];
			String project = secCtxStr[2];

			// Security Context Children
			Map childSecContextData = new HashMap();

			
			secCtxSelected.create(this._context, role, organization, project, PropertyUtil.getSchemaProperty(this._context,
					SecurityContext.POLICY_SECURITY_CONTEXT), PropertyUtil.getSchemaProperty("vault_eServiceProduction"), childSecContextData);

			secCtxSelected.update(_context);

		}

		return secCtxSelected;
	}

	public Map GetThumbnailURLs(StringList thumbs, String language)
	{
		return ENOCSServicesFactory.createContentServices(_context).getPreviews(thumbs, language);
	}

	public StringList GetRolesOnProject(String userLogin, String project) throws Exception
	{
		_trace.debug("GetRolesOnProject - Enter");
		StringList listRoles = new StringList();
		CollaborativeSpaceServices collabSpaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (collabSpaceServices != null)
		{
			String organization = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
			// list of the assigned security contexts to a particular person,
			// organization, and collaborative space
			listRoles = collabSpaceServices.getAssignedRoleNames(_context, userLogin, organization, project);
		}
		_trace.debug("GetRolesOnProject - Roles=" + listRoles.toString());
		_trace.debug("GetRolesOnProject - Exit");
		return listRoles;
	}

	private StringList GetNonAdminRaceRoles(ENOCSMember member, String project) throws Exception
	{
		StringList listRoles = GetRolesOnProject(member.getLogin(), project);
		// Filter None Race Roles
		StringList sListFreeRoles = new StringList();
		sListFreeRoles.add("VPLMProjectAdministrator");
		sListFreeRoles.add("VPLMProjectCreator");
		sListFreeRoles.add("VPLMAdmin");
		listRoles.removeAll(sListFreeRoles);
		return listRoles;
	}

	public String GetSecurityContextForProjectAndMember(String userLogin, String projectName) throws Exception
	{
		String sResult = "";
		StringList selects = new StringList(1);
		selects.add("name");
		String whereClause = "";
		// Get Person
		Person person = Person.getPerson(this._context, userLogin);

		MapList objectList = SecurityContext.getSecurityContexts(this._context, person, "*", selects, whereClause);
		Iterator it = objectList.iterator();
		StringList projectList = new StringList();
		while (it.hasNext())
		{
			Map secctx = (Map) it.next();
			String ctxName = (String) secctx.get("name");
			SecurityContext secCtx = SecurityContext.getSecurityContext(_context, ctxName);
			String project = secCtx.getProjectName(_context);
			String role = secCtx.getRoleName(_context);
			if (project.equals(projectName) && !role.equals("VPLMProjectAdministrator") && !role.equals("VPLMAdmin"))
			{
				sResult = ctxName;
				break;
			}
		}

		return sResult;
	}

	public ENOICSRole GetCurrentUserRole() throws Exception
	{
		return GetRole(GetCurrentUserName(), GetCurrentSecurityContext().getProject(_context).getName());
	}

	/*
	 * Get the role of a member in a project without considering the owner
	 */
	private ENOICSRole GetRole(String login, String project) throws Exception
	{
		return GetRole(login, project, "");
	}

	/*
	 * Get the role of a member in a project considering the owner
	 */
	private ENOICSRole GetRole(String login, String project, String owner) throws Exception
	{
		ENOICSRole role = null;
		StringList listRoles = GetRolesOnProject(login, project);

		role = getCSRole(listRoles, owner.equals(login));
		return role;
	}

	private ENOCSVisibility GetVisibility(Project project)
	{
		ENOCSVisibility visibility = ENOCSVisibility.NONE;
		try
		{
			visibility = ENOCSVisibility.valueOf(project.getVisibility(_context).toUpperCase());
		}
		catch (Exception e)
		{
		}
		return visibility;
	}

	private ENOCSFamily GetFamily(Project project)
	{
		ENOCSFamily family = ENOCSFamily.UNKNOWN;
		try
		{
			String sFamily = project.getFamily(_context);
			_trace.debug("GetFamily - Family=" + sFamily);
			String sFamilyParam = "UNKNOWN";
			if ("DesignTeam".equals(sFamily))
			{
				sFamilyParam = "DESIGN";
			}
			else if ("StandardTeam".equals(sFamily))
			{
				sFamilyParam = "STANDARD";
			}
			else if ("Admin".equals(sFamily))
			{
				sFamilyParam = "ADMIN";
			}
			family = ENOCSFamily.valueOf(sFamilyParam);
		}
		catch (Exception e)
		{
		}
		return family;
	}

	/*
	 * get full name of a member
	 */
	protected void GetFullNameAndEmail(ENOCSMember member)
	{
		if (null == member)
			return;

		String login = member.getLogin();

		String firstName = "";
		String lastName = "";
		String email = "";

		// Specific case
		// Must avoid database call for creator
		if ((member.getLogin().equals("creator")) || (member.getLogin().equals("")))
		{
			member.setName(login);
			return;
		}

		try
		{
			// get the first name and last name of this member
			Person person = Person.getPerson(_context, member.getLogin());
			StringList attrsList = new StringList(3);
			attrsList.add(Person.ATTRIBUTE_LAST_NAME);
			attrsList.add(Person.ATTRIBUTE_FIRST_NAME);
			attrsList.add(Person.ATTRIBUTE_EMAIL_ADDRESS);
			AttributeList attrs = person.getAttributes(_context, attrsList);

			if (attrs.size() == 3)
			{
				Iterator it = attrs.iterator();
				while (it.hasNext())
				{
					Attribute attr = (Attribute) it.next();
					String attrName = attr.getName();
					if (attrName.equals(Person.ATTRIBUTE_FIRST_NAME))
					{
						firstName = attr.getValue();
					}
					else if (attrName.equals(Person.ATTRIBUTE_LAST_NAME))
					{
						lastName = attr.getValue();
					}
					else if (attrName.equals(Person.ATTRIBUTE_EMAIL_ADDRESS))
						email = attr.getValue();
				}
				login = firstName + " " + lastName;
			}
		}
		catch (FrameworkException exc)
		{
			String msg = "GetFullNameAndEmail Error : " + exc.getMessage();
			_trace.exception(msg, exc);
		}
		catch (MatrixException exc)
		{
			String msg = "GetFullNameAndEmail Error : " + exc.getMessage();
			_trace.exception(msg, exc);
		}

		if (login.equals("") || login.equals(" "))
			login = member.getLogin();
		member.setName(login);
		member.setEmail(email);
		member.setFirstname(firstName);
		member.setLastname(lastName);

	}

	/**
	 * Get the list of project(instance of Project) who is accessible for current user.
	 * 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	public List ListCollabSpace() throws Exception
	{
		return ListCollabSpace((short) 0);
	}

	public List ListCollabSpace(short nMaxNr) throws Exception
	{
		StringList selects = new StringList(1);
		selects.add("name");
		String whereClause = "";
		// Get current context user
		Person person = Person.getPerson(this._context, this._context.getUser());

		MapList objectList = SecurityContext.getSecurityContexts(this._context, person, "*", selects, whereClause);
		Iterator it = objectList.iterator();

		StringList slsProrole = new StringList(4);
		slsProrole.add("VPLMProjectLeader");
		slsProrole.add("VPLMCreator");
		slsProrole.add("VPLMViewer");
		slsProrole.add("VPLMExperimenter");

		StringList projectList = new StringList();
		int nb = 0;
		while (it.hasNext() && ((nMaxNr == 0) || (nb < nMaxNr)))
		{
			Map secctx = (Map) it.next();
			String ctxName = (String) secctx.get("name");
			// look for space just with this roles

			String[] ctxSpl = ctxName.split("\\.");
			if (slsProrole.contains(ctxSpl[0]))
			{
				String project = ctxSpl[2];
				if (!projectList.contains(project))
				{
					projectList.add(project);
					nb = projectList.size();
				}
			}

		}
		return projectList;
	}

	public List ListCollabSpaceForWidget(short nMaxNr) throws Exception
	{
		// Used for widget
		StringList selects = new StringList(1);
		selects.add("name");
		String whereClause = "";
		// Get current context user
		_trace.debug("ListCollabSpace - Get Person Degin");
		Person person = Person.getPerson(this._context, this._context.getUser());
		_trace.debug("ListCollabSpace - Get Person End");

		_trace.debug("ListCollabSpace - Get SecurityContext Begin");
		MapList objectList = SecurityContext.getSecurityContexts(this._context, person, "*", selects, whereClause);
		_trace.debug("ListCollabSpace - Get SecurityContext End");

		List<ENOCollabSpace> spList = new ArrayList<ENOCollabSpace>();

		Iterator it = objectList.iterator();

		StringList slsProrole = new StringList(4);
		slsProrole.add("VPLMProjectLeader");
		slsProrole.add("VPLMCreator");
		slsProrole.add("VPLMViewer");
		slsProrole.add("VPLMExperimenter");

		StringList projectList = new StringList();
		int nb = 0;
		_trace.debug("ListCollabSpace - Treate SecCtx Begin");
		while (it.hasNext() && ((nMaxNr == 0) || (nb < nMaxNr)))
		{
			Map secctx = (Map) it.next();
			String ctxName = (String) secctx.get("name");
			// look for space just with this roles

			String[] ctxSpl = ctxName.split("\\.");
			if (slsProrole.contains(ctxSpl[0]))
			{
				String project = ctxSpl[2];
				if (!projectList.contains(project))
				{
					projectList.add(project);
					_trace.debug("ListCollabSpace - GetProperties for " + ctxName + " - Begin");
					ENOCollabSpace collabSpace = GetProperties(project);
					if (null != collabSpace)
					{
						collabSpace.setSecurityCtx(ctxName);
						spList.add(collabSpace);
						nb = spList.size();
					}
					_trace.debug("ListCollabSpace - GetProperties for " + ctxName + " - End");
				}

			}

		}
		_trace.debug("ListCollabSpace - Treate SecCtx End");

		return spList;
	}

	/**
	 * Get the list of collaborative space(instance of ENOCollabSpace) who is accessible for current user.
	 * 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	public List ListCollabSpaceWithProperties() throws Exception
	{
		return ListCollabSpaceWithProperties((short) 0);
	}

	public List ListCollabSpaceWithProperties(short nMaxNrProj) throws Exception
	{
		List<ENOCollabSpace> spList = new ArrayList<ENOCollabSpace>();

		StringList lsProject = (StringList) ListCollabSpace(nMaxNrProj);
		for (Object obProject : lsProject)
		{
			_trace.debug("ListCollabSpace - GetProperties for " + (String) obProject + " - Begin");
			ENOCollabSpace collabSpace = GetProperties((String) obProject);
			if (null != collabSpace)
				spList.add(collabSpace);
			_trace.debug("ListCollabSpace - GetProperties for " + (String) obProject + " - End");

		}
		return spList;
	}

	/**
	 * Create a Document object and a version of it for the given file name, without checking in the file
	 * 
	 * @param title
	 *            : name and title of the document
	 * @param filepath
	 *            : path of the file, only its name is used
	 * @param rev
	 *            : description of the document and of its version
	 * @return the id of the created document
	 * @throws Exception
	 */
	public String createDocumentNoCheckin(String title, String filepath, String rev) throws Exception
	{
		String id = "";

		// Chars validation
		ENOCollabSpaceServices.CheckBadChars(_context, new String[] { title, rev });

		File file = new File(filepath);
		String filename = file.getName();

		CommonDocument document = new CommonDocument();

		String policy = PropertyUtil.getSchemaProperty(_context, "policy_Document");

		/*
		 * We set the revision argument to null, because its initial value will be set automatically by the Database.
		 */

		String rename = null;
		String lang = "English";

		DefaultConditionedObject defaultconditionedObject = new DefaultConditionedObject("Document");
		defaultconditionedObject.setAttributes(_context);
		String vault = PLMPolicyChooser.getVault(_context, defaultconditionedObject, PLMChooserType.TYPE_VAULT);
		if ((null == vault) || (vault.length() == 0))
		{
			vault = "eService Production";
		}

		try
		{
			document.createAndConnect(_context, "Document", title, rename, policy, rev, vault, title, lang, null,
					null, "true", null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

		String sObjectId = document.getObjectId();

		StringList objectIdList = new StringList(1);
		StringList formatList = new StringList(1);
		StringList fileStringList = new StringList(1);
		objectIdList.addElement(sObjectId);
		formatList.addElement("generic");
		fileStringList.addElement(filename);

		try
		{
			document.createVersion(_context, rev, filename, null);

		}
		catch (Exception ce)
		{
			ce.printStackTrace();

			String deleteDoc[] = new String[1];
			deleteDoc[0] = sObjectId;
			CommonDocument.deleteDocuments(_context, deleteDoc);
			throw ce;
		}
		return sObjectId;
	}

	public boolean isCurrentUserVPLMAdmin() throws Exception
	{
		boolean bRole = false;
		StringList listRoles = GetRolesOnProject(_context.getUser(), ENOCollabSpaceManagement.NAME_DEFAULT);
		if (listRoles.contains("VPLMAdmin"))
			bRole = true;
		return bRole;
	}

	public boolean isCurrentUserOwner() throws Exception
	{
		boolean bRole = false;
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{

			// get name of the project
			String project = secCtx.getProjectName(_context);

			ENOICSRole role = this.GetRole(_context.getUser(), project);

			if (role.isProjectAdmin())
				bRole = true;

		}
		return bRole;
	}

	public boolean isUploadFileCommandAvailable() throws Exception
	{
		boolean bCmdOn = false;
		// get current security context
		SecurityContext secCtx = GetCurrentSecurityContext();
		if (secCtx != null)
		{
			String project = secCtx.getProject(_context).getName();
			// Get role of Current user on current project
			ENOICSRole role = this.GetRole(_context.getUser(), project);
			String role_str = role.getRole();
			if (role_str.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.AUTHOR.role)
					|| role_str.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER.role))
				bCmdOn = true;
		}
		return bCmdOn;
	}

	// get UI Property

	public String getNLSProperties(String keyValue)
	{
		return EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentralStringResource", _context.getLocale(), keyValue);
	}

	public String getExtension()
	{
		return EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentral", _context.getLocale(),
				"emxCollabSpaceCentral.WebAppli.Common.extensions");
	}

	public boolean isDefault() throws Exception
	{

		boolean bDefault = false;
		// get the project of the current security context
		String project = GetCurrentSecurityContext().getProject(_context).getName();

		bDefault = project.equals(NAME_DEFAULT);

		return bDefault;

	}

}
