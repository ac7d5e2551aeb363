/*
 * Adapts a user group to a collaborative space: it loads the group object, works out the role the
 * group holds in a given space from its security context names, computes which role changes and
 * removal a user may perform, and serializes the result to JSON. The public add, edit and remove
 * methods read a parameter map into the shared fields and look up the space owner. They then call
 * a private routine that refreshes state through get, checks rights, switches the context to a
 * project-admin role, and assigns or unassigns security contexts inside a transaction. The fields
 * are shared state between these calls, so get must run before role or rights are relied on, and
 * each routine restores the context's original role in a finally block.
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.interfaces.X3DENOIGroupAssigned;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSNotificationServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class X3DENOGroupAssignedAdaptor implements X3DENOIGroupAssigned
{

	/**
	 * Because ATTR_GROUPURI is a compile-time constant, this select resolves to "attribute[Group
	 * URI]" even though that field is declared below it.
	 */
	private static final String SELECT_GROUPURI = "attribute[" + X3DENOGroupAssignedAdaptor.ATTR_GROUPURI + "]";
	private static final String TYPE_GROUPPROXY = "Group Proxy";
	private static final String ATTR_GROUPURI = "Group URI";

	private static final String SELECT_TITLE = "attribute[Title]";
	protected String _title;
	protected String _id;
	protected int _nbMembers;
	protected String _description;
	protected String _groupURI;
	protected X3DENOIRole _role;
	/**
	 * Maps a role key to whether that role may be granted to the group. Restricted roles use the
	 * role name followed by "restricted" as key, and getJson turns each true entry into an edit
	 * action.
	 */
	protected Map<String, Boolean> _editRight;
	/**
	 * Becomes true only when the user's right level reaches 2 in getUserEditionRights; removegroup
	 * does nothing without it.
	 */
	protected boolean _removeRight;
	protected String _collabspace;
	/**
	 * Resolved lazily and cached, so later rights checks on the same adaptor reuse the first
	 * lookup.
	 */
	protected X3DENOIMember _currentUserInCS;
	protected Context _context;
	protected static XLogger _trace = XLoggerFactory.getXLogger(X3DENOGroupAssignedAdaptor.class);

	public X3DENOGroupAssignedAdaptor(Context context)
	{

		// Fields start as empty strings rather than null because get, add, edit and remove test
		// them with isEmpty. Every known role is seeded as not editable, so getJson emits no edit
		// action until rights are computed.
		this._context = context;
		_id = "";
		_title = "";
		_description = "";
		_groupURI = "";
		_nbMembers = 0;
		_role = null;
		_editRight = new HashMap<String, Boolean>();
		for (ENOCSOCDXRoleEnum role : ENOCSOCDXRoleEnum.values())
		{
			_editRight.put(role.name, false);
		}
		_removeRight = false;
		_collabspace = "";
		_currentUserInCS = null;
	}

	@Override
	public JsonObjectBuilder getJson() {
		// An empty selection with selectedFieldsOnly false, which yields the full object.
		return getJson(new StringList(), false);
	}

	@Override
	public JsonObjectBuilder getJson(StringList selectedFields, boolean selectedFieldsOnly)
	{

		JsonObjectBuilder builder = Json.createObjectBuilder();
		// This id is later overwritten by the composite space-and-id key, since a second add with
		// the same name replaces the earlier value in a JsonObjectBuilder.
		builder.add("id", _id);
		builder.add("title", _title);
		builder.add("uri", _groupURI);
		builder.add("members", _nbMembers);

		// Manage Role
		if (_role != null)
		{
			JsonObjectBuilder roleBuilder = Json.createObjectBuilder();
			roleBuilder.add("value", _role.getName());
			roleBuilder.add("ocdxvalue", _role.getRole());


			// The NLS key is the fallback label: if the resource lookup throws, the key itself is
			// written as the name.
			String nlsName =_role.getNLSKey(); 

			try {
				nlsName = EnoviaResourceBundle
						.getProperty(
								_context,
								"emxFrameworkStringResource",
								_context.getLocale(),nlsName);
			} catch (Exception e) {
				_trace.error("no nls",e);

			}




			roleBuilder.add("name", nlsName);
			roleBuilder.add("admin", _role.isProjectAdmin());
			roleBuilder.add("restricted", _role.isRestricted());
			builder.add("role", roleBuilder.build());

			builder.add("isownercs", _role.isOwner());
		}

		// Manage Edit right
		JsonArrayBuilder subBuilder = Json.createArrayBuilder();
		// Only roles whose flag is true become actions; for example, a key "Leader" set to true
		// yields "edit.role.leader", lowercased with the context locale.
		for (String role : _editRight.keySet())
		{
			if (_editRight.get(role))
			{
				subBuilder.add("edit.role." + role.toLowerCase(_context.getLocale()));
			}
		}
		if (_removeRight)
		{
			// Added after the edit actions, so "delete" is always the last entry when present.
			subBuilder.add("delete");
		}
		builder.add("actions", subBuilder);
		builder.add("collabspace", _collabspace);

		// Add the id for OCDX
		String OCDXId = _collabspace + "*_*" + _id;
		builder.add("id", OCDXId);

		return builder;
	}

	@Override
	public void setInformations(Map map)
	{

		// Copies only recognized keys into the fields and ignores the rest. Each value is cast to
		// the field's type, so a value of the wrong type raises ClassCastException, and a null
		// "members" or "remove" fails on unboxing.
		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			String key = (String) itr.next();
			if ("id".equals(key))
			{
				_id = (String) map.get("id");
			} else if ("title".equals(key))
			{
				_title = (String) map.get("title");
			} else if ("uri".equals(key))
			{
				_groupURI = (String) map.get("uri");
			} else if ("members".equals(key))
			{
				_nbMembers = (Integer) map.get("members");
			} else if ("role".equals(key))
			{
				_role = (X3DENOIRole) map.get("role");
			} else if ("edit".equals(key))
			{
				// The given map is adopted as is, replacing the per-role defaults built in the
				// constructor.
				_editRight = (Map) map.get("edit");
			} else if ("remove".equals(key))
			{
				_removeRight = (Boolean) map.get("remove");
			} else if ("collabspace".equals(key))
			{
				_collabspace = (String) map.get("collabspace");
			} else if ("currentuser".equals(key))
			{
				_currentUserInCS = (X3DENOIMember) map.get("currentuser");
			}
		}
	}

	/**
	 * Reads the lookup keys, then loads the group and refreshes URI, title, member count and, when
	 * needed, the role. Returns this adaptor on success, or null when neither id nor uri is set or
	 * the group can't be opened.
	 */
	public X3DENOIJsonObj get(Map map)
	{

		boolean rightUserAskedRights = false;
		X3DENOIMember editRightUser = null;
		String owner = "";

		// Check parameters
		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			String key = (String) itr.next();
			if ("id".equals(key))
			{
				_id = (String) map.get("id");
			} else if ("uri".equals(key))
			{
				_groupURI = (String) map.get("uri");
			} else if ("collabspace".equals(key))
			{
				_collabspace = (String) map.get("collabspace");
			} else if ("owner".equals(key))
			{
				owner = (String) map.get("owner");
			} else if ("editrightuser".equals(key))
			{
				// The presence of the key, not its value, requests rights: a null value means the
				// current user's rights, and a member means that member's rights.
				editRightUser = (X3DENOIMember) map.get("editrightuser");
				rightUserAskedRights = true;
			} else if ("role".equals(key))
			{
				_role = (X3DENOIRole) map.get("role");
			}
		}
		if (_id.isEmpty() && _groupURI.isEmpty())
		{
			return null;
		}

		DomainObject groupObj = getGroup(_context);
		if (null == groupObj)
		{
			return null;
		}

		StringList securityList = null;

		try
		{
			// A failure here is only logged. The fields keep their earlier values and securityList
			// stays null, which skips role derivation below.
			_groupURI = groupObj.getInfo(_context, SELECT_GROUPURI);
			_title = groupObj.getInfo(_context, SELECT_TITLE);
			securityList = groupObj.getInfoList(_context, ENOCSCollabSpaceConstant.SELECT_GROUP_SECURITY_CONTEXT_NAME);

			StringList attrs = groupObj.getInfoList(_context, "from[Group Member].to.name");
			// The member count is the number of names reached through Group Member relationships.
			_nbMembers = attrs.size();

		}
		catch (FrameworkException e1)
		{
			_trace.error("Fail to get Infos", e1);
		}

		// Set role
		if ((null == _role) && (null != securityList))
		{
			StringList rolesList = new StringList();

			String cs_name;
			for (Iterator itrTools = securityList.iterator(); itrTools.hasNext();)
			{
				String securityContext = (String) itrTools.next();
				// Each context name is split on dots, with the first segment taken as the role and
				// the last as the space. So "Leader.Org.Space1" with collabspace "Space1"
				// contributes "Leader", while contexts of other spaces are skipped.
				String[] split = securityContext.split("\\.");
				cs_name = split[(split.length - 1)];

				if (cs_name.equals(_collabspace))
				{
					rolesList.add(split[0]);

				}
			}

			_role = ENOCSCommonServices.getRoleFromSecurityContexts(rolesList, false);
		}

		// Set Edition and Remove right
		if ((null != _role) && (rightUserAskedRights))
		{
			if (editRightUser == null)
			{
				getCurrentUserEditionRights(_collabspace, owner);
			} else
			{
				// The default level 2 allows edit and remove. A caller may set another level
				// through "MaxEditRights", which must be an Integer.
				int maxRights = 2;
				if (map.containsKey("MaxEditRights"))
				{
					maxRights = ((Integer) map.get("MaxEditRights")).intValue();
				}
				getUserEditionRights(editRightUser.getPeople().getLogin(), editRightUser.getRole(), maxRights);
			}
		}

		return this;
	}

	/**
	 * Requires uri, role and collabspace, throwing MatrixException before any change when one is
	 * missing. Returns an empty string once the group is added and the invitation sent.
	 */
	public String add(Map map) throws MatrixException
	{

		_trace.debug("AddgroupToCollabSpace - Enter");
		String result = "";
		String collabspacetitle = "";
		String collabspaceowner = "";
		X3DENOIRole role = null;
		HttpServletRequest request = null;

		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			String key = (String) itr.next();
			// This check stands outside the else-if chain below, but only one branch can match a
			// given key.
			if ("uri".equals(key))
			{
				_groupURI = (String) map.get("uri");
			}
			if ("id".equals(key))
			{
				_id = (String) map.get("id");
			} else if ("collabspace".equals(key))
			{
				_collabspace = (String) map.get("collabspace");
			} else if ("role".equals(key))
			{
				role = (X3DENOIRole) map.get("role");
			} else if ("request".equals(key))
			{
				request = (HttpServletRequest) map.get(key);
			}
		}

		// Check mandatory parameters
		if ((this._groupURI.isEmpty()) || ("".equals(this._groupURI)))
		{
			throw new MatrixException("Missing mandatory paramater uri");
		}
		if (role == null)
		{
			throw new MatrixException("Missing mandatory paramater Role");
		}
		if ((this._collabspace.isEmpty()) || ("".equals(this._collabspace)))
		{
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}

		// Get collabspace info

		try
		{
			// If the space can't be opened, owner and title stay empty and the process continues
			// with those values.
			Project p = Project.getProject(_context, _collabspace);
			p.open(_context);

			CollaborativeSpaceServices collaborativeSPaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			collabspaceowner = p.getOwner(_context).getName();
			collabspacetitle = collaborativeSPaceServices.getCollaborativeSpaceTitle(_context, p);
		}
		catch (Exception e)
		{
			_trace.error("Can't get Owner of collaborative space", e);

		}

		_trace.debug("Request is : " + ((null != request) ? request.toString() : "null"));

		// A "request" entry is needed here, since its session is passed on to the security context
		// assignment.
		addgroup(collabspaceowner, role, request.getSession());

		String rolename = role.getName();
		String tenant = _context.getTenant();
		String spaceURI = ENOCSNotificationServices.getSpaceURIForNotif(tenant, _collabspace, false);

		// The invitation is sent only after addgroup returns without throwing.
		ENOCSNotificationServices.sendGroupInvitationNotification(_context, _groupURI, collabspacetitle, rolename, spaceURI);

		_trace.debug("AddgroupToCollabSpace - Exit");
		return result;
	}

	/**
	 * Requires id, role and collabspace. Returns true only when changeRole actually changed the
	 * group's role.
	 */
	public boolean edit(Map map) throws MatrixException
	{

		_trace.debug("ChangeRole - Enter");
		String collabspacetitle = "";
		String collabspaceowner = "";
		X3DENOIRole role = null;
		HttpServletRequest request = null;

		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			String key = (String) itr.next();
			if ("uri".equals(key))
			{
				_groupURI = (String) map.get("uri");
			}
			if ("id".equals(key))
			{
				_id = (String) map.get("id");
			} else if ("collabspace".equals(key))
			{
				_collabspace = (String) map.get("collabspace");
			} else if ("role".equals(key))
			{
				role = (X3DENOIRole) map.get("role");
			} else if ("request".equals(key))
			{
				request = (HttpServletRequest) map.get(key);
			}
		}

		// Check mandatory parameters
		if ((this._id.isEmpty()) || ("".equals(this._id)))
		{
			throw new MatrixException("Missing mandatory paramater id");
		}
		if (role == null)
		{
			throw new MatrixException("Missing mandatory paramater Role");
		}
		if ((this._collabspace.isEmpty()) || ("".equals(this._collabspace)))
		{
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}

		// Get collabspace info

		try
		{
			Project p = Project.getProject(_context, _collabspace);
			p.open(_context);

			CollaborativeSpaceServices collaborativeSPaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			collabspaceowner = p.getOwner(_context).getName();
			collabspacetitle = collaborativeSPaceServices.getCollaborativeSpaceTitle(_context, p);
		}
		catch (Exception e)
		{
			_trace.error("Can't get Owner of collaborative space", e);
		}

		return changeRole(_id, this._collabspace, collabspacetitle, collabspaceowner, role, request.getSession());
	}

	/**
	 * Requires id and collabspace. Returns true only when the group was unassigned from the space.
	 */
	public boolean remove(Map map) throws MatrixException
	{

		_trace.debug("Removegroup - Enter");
		String collabspacetitle = "";
		String collabspaceowner = "";

		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			String key = (String) itr.next();
			if ("uri".equals(key))
			{
				_groupURI = (String) map.get("uri");
			}
			if ("id".equals(key))
			{
				_id = (String) map.get("id");
			} else if ("collabspace".equals(key))
			{
				_collabspace = (String) map.get("collabspace");
			}
		}

		// Check mandatory parameters
		if ((this._id.isEmpty()) || ("".equals(this._id)))
		{
			throw new MatrixException("Missing mandatory paramater _id");
		}
		if ((this._collabspace.isEmpty()) || ("".equals(this._collabspace)))
		{
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}

		// Get collabspace info
		try
		{
			Project p = Project.getProject(_context, _collabspace);
			p.open(_context);

			collabspaceowner = p.getOwner(_context).getName();
		}
		catch (Exception e)
		{
			_trace.error("Can't get Owner of collaborative space", e);
		}

		return removegroup(collabspacetitle, this._collabspace, collabspaceowner);
	}

	public List<X3DENOIPeople> getPeoples()
	{
		// Always returns a new empty list.
		return new ArrayList<X3DENOIPeople>();
	}

	public X3DENOIRole getRole()
	{
		return _role;
	}

	/**
	 * Recomputes _removeRight and _editRight for a user holding currentUserRole against the
	 * group's current _role, capped at maxRight. Only OCDX spaces other than one named "default"
	 * grant anything.
	 */
	@Override
	public void getUserEditionRights(String useredition, X3DENOIRole currentUserRole, int maxRight)
	{

		if ((ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace)) && (!"default".equalsIgnoreCase(_collabspace)))
		{
			int rightType = 0;

			_removeRight = false;
			String groupRole = "";
			if (_role != null)
			{
				groupRole = _role.getName();
			}

			// 1. Check Edit right
			if (currentUserRole.isOwner())
			{
				rightType = maxRight;
			} else if (currentUserRole.isProjectAdmin())
			{
				if (!_role.isProjectAdmin())
				{
					rightType = maxRight;
				}
			}

			// 2 grants remove and edit rights, 1 grants edit rights only
			switch (rightType)
			{
			case 2:
				_removeRight = true;
			case 1:
				// When either the user or the group is restricted, no edit flag is changed.
				if ((currentUserRole.isRestricted()) || (_role.isRestricted()))
				{
				} else
				{

					for (ENOCSOCDXRoleEnum role : ENOCSOCDXRoleEnum.values())
					{
						String roleName = role.name;
						// A role is grantable only if it differs from the group's current role and
						// is available in this context. For example, a group holding "Leader"
						// never gets "Leader" flagged.
						boolean rightValue = !groupRole.equals(roleName);
						rightValue = (rightValue) && (ENOCSCommonServices.isRoleAvailable(_context, role));
						String key = roleName + (role.restricted ? "restricted" : "");
						_editRight.put(key, rightValue);
					}
				}
				break;
			default:
				break;
			}
		} else
		{
			// Removal is denied and the edit map emptied, so getJson emits no actions for this
			// group.
			_removeRight = false;
			_editRight = new HashMap<String, Boolean>();
		}
	}

	public void unassignSecurityContexts(String collabspace)throws MatrixException
	{
		_trace.debug("unassignSecurityContexts - enter");

		// The group is removed from the given space only when the factory returns a service;
		// otherwise nothing happens.
		CollaborativeSpaceServices collaborativeSPaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (collaborativeSPaceServices != null)
		{
			collaborativeSPaceServices.removeMemberGroup(_context, collabspace, _groupURI);
		}

		_trace.debug("unassignSecurityContexts - exit");
	}

	public void assignSecurityContext(String collabspace, HttpSession httpSession) throws MatrixException
	{
		_trace.debug("assignSecurityContext - enter");

		if (_role == null)
		{
			throw new MatrixException("Unvalid role to assign security context.");
		}

		String role = _role.getRole();
		StringList rolesList = new StringList();
		// Project-admin roles need an extra admin role, the restricted owner variant when
		// restricted. The group's own role is added unless already listed, so no duplicate is
		// sent.
		if (_role.isProjectAdmin())
		{
			if (_role.isRestricted())
			{
				rolesList.add("3DSRestrictedOwner");
			} else
			{
				rolesList.add("VPLMProjectAdministrator");
			}
		}
		if (!rolesList.contains(role))
		{
			rolesList.add(role);
		}

		StringList orgList = new StringList();
		// The organization list holds a single entry, read from the schema property
		// "role_CompanyName".
		orgList.add(PropertyUtil.getSchemaProperty(_context, "role_CompanyName"));

		CollaborativeSpaceServices collaborativeSPaceServices = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		if (collaborativeSPaceServices != null)
		{
			collaborativeSPaceServices.addMemberGroup(_context, collabspace, _groupURI, rolesList, orgList, httpSession);
		}

		_trace.debug("assignSecurityContext - exit");
	}

	/**
	 * Resolves and caches the current user's membership, then computes rights at the full level 2.
	 */
	private void getCurrentUserEditionRights(String collabspace, String owner)
	{

		String currentuser = _context.getUser();
		if (null == _currentUserInCS)
		{
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, collabspace, owner);
		}
		getUserEditionRights(currentuser, _currentUserInCS.getRole(), 2);

	}

	/**
	 * Adds the group to _collabspace with the given role, after checking that it isn't already
	 * there and that the current user may grant the role. On success, it reloads the group and the
	 * current user's rights.
	 */
	private void addgroup(String owner, X3DENOIRole role, HttpSession httpSession) throws MatrixException
	{

		_trace.debug("Session is : " + ((null != httpSession) ? httpSession.toString() : "null"));

		// Step 1 Check groupe is not already in collabspace
		Map map = new HashMap();
		map.put("id", _id);
		map.put("uri", _groupURI);
		map.put("collabspace", _collabspace);
		map.put("editrightuser", null);
		map.put("owner", owner);

		X3DENOIJsonObj x3denoIJsonObj = get(map);
		if ((x3denoIJsonObj != null) && (_role != null))
		{
			throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,
					"emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
		}

		_trace.debug("group not yet in CS");

		// Step 1b Check the current user is eligible to grant the role
		if (null == _currentUserInCS)
		{
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, _collabspace, owner);
		}
		X3DENOIRole currentUserRole = (null != _currentUserInCS) ? _currentUserInCS.getRole() : null;
		// Only the space owner, or a project admin granting a non-admin role, may add the group.
		boolean canGrant = (null != currentUserRole)
				&& (currentUserRole.isOwner() || (currentUserRole.isProjectAdmin() && !role.isProjectAdmin()));
		if (!canGrant)
		{
			throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,
					"emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
		}

		// Step2 switch role to project admin
		String currentRole = _context.getRole();

		boolean switchOK = ENOCSCommonServices.switchToProjectAdmin(_context, _collabspace, true);
		if (!switchOK)
		{
			throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,
					"emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
		}

		try
		{
			// A transaction is started only if none is active, so the work joins a caller's
			// transaction when there is one.
			if (!_context.isTransactionActive())
			{
				_context.start(true);
			}

			// _role must be set first, because assignSecurityContext reads it.
			_role = role;
			assignSecurityContext(_collabspace, httpSession);

			_trace.debug("AddgroupToCollabSpace - Step5 assignSecurityContext OK");

			_context.commit();

			_trace.debug("AddgroupToCollabSpace - Step6 commit OK");

		}
		catch (MatrixException e)
		{
			// The transaction is aborted and the exception rethrown, so no partial assignment is
			// committed and the caller sees the failure.
			_trace.error("Assign security context failed. ", e);
			if (_context.isTransactionActive())
			{
				_context.abort();
			}

			throw e;
		}
		finally
		{
			_context.resetRole(currentRole);

			_trace.debug("AddgroupToCollabSpace - Step8 restoreRole OK");
		}

		get(map);

		// Refresh the edition rights of the current user
		getCurrentUserEditionRights(_collabspace, owner);

	}

	/**
	 * Replaces the group's role in the space with the given one and sends a change-access
	 * notification. Returns true only when the change was made.
	 */
	private boolean changeRole(String userid, String collabspace, String collabspace_title, String collabspace_owner,
			X3DENOIRole role, HttpSession httpSession) throws MatrixException
	{

		// Step 1 get current role in CS
		Map map = new HashMap();
		map.put("id", _id);
		map.put("uri", _groupURI);
		map.put("collabspace", _collabspace);
		map.put("editrightuser", null);
		map.put("owner", collabspace_owner);
		get(map);

		// The change goes ahead only if the group has a role, the new role differs by name, and
		// the rights computed by get flag it as grantable. Otherwise false is returned and nothing
		// is touched.
		boolean result = false;

		// Step 2 Check new role different and eligible to grant
		if ((_role != null) && (!_role.getName().equals(role.getName())) && (Boolean.TRUE.equals(_editRight.get(role.getName()))))
		{
			_trace.debug("Current role : " + _role.getJson().toString());

			// Step3 switch role to project admin
			String currentRole = _context.getRole();
			boolean switchOK = ENOCSCommonServices.switchToProjectAdmin(_context, collabspace, false);
			if (!switchOK)
			{
				throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,
						"emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}

			try
			{
				if (!_context.isTransactionActive())
				{
					_context.start(true);
				}

				// Unassign and assign run in one transaction, so an abort on failure rolls back
				// the removal as well.
				_role = role;
				unassignSecurityContexts(collabspace);
				assignSecurityContext(collabspace, httpSession);

				_context.commit();

				// Send notification
				String rolename = _role.getName();
				String tenant = _context.getTenant();
				String spaceURI = ENOCSNotificationServices.getSpaceURIForNotif(tenant, _collabspace, false);
				// The notification is sent only after the commit succeeds.
				ENOCSNotificationServices.sendGroupChangeAccessNotification(_context, _groupURI, collabspace_title, rolename,
						spaceURI);

				result = true;
			}
			catch (MatrixException e)
			{
				_trace.error("Unassign security context failed. ", e);
				if (_context.isTransactionActive())
				{
					_context.abort();
				}
				throw e;
			}
			finally
			{
				_context.resetRole(currentRole);

				_trace.debug("Change Role - Step8 restoreRole OK");
			}
			// Refresh the edition rights of the current user
			getCurrentUserEditionRights(collabspace, collabspace_owner);
		}
		return result;
	}

	/**
	 * get refreshes _role and _removeRight for the current user. The group is unassigned only when
	 * both allow it, and true is returned only after the commit.
	 */
	private boolean removegroup(String collabspace_title, String collabspace, String collabspace_owner) throws MatrixException
	{

		// Step 1 get current role in CS
		Map map = new HashMap();
		map.put("id", _id);
		map.put("uri", _groupURI);
		map.put("collabspace", _collabspace);
		map.put("editrightuser", null);
		map.put("owner", collabspace_owner);
		get(map);

		_trace.debug(_role == null ? "null" : _role.getName());
		_trace.debug("Remove ? " + _removeRight);
		boolean removeGroup = false;
		if ((_role != null) && (_removeRight))
		{
			_trace.debug("START TO REMOVE");
			String currentRole = _context.getRole();
			boolean switchOK = ENOCSCommonServices.switchToProjectAdmin(_context, collabspace, true);
			if (!switchOK)
			{
				throw new MatrixException(ENOCSCommonServices.getNLSValue(_context,
						"emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}

			try
			{
				if (!_context.isTransactionActive())
				{
					_context.start(true);
				}

				unassignSecurityContexts(collabspace);

				_trace.debug("Removegroup - Step5 unassignSecurityContexts OK");

				_context.commit();

				_trace.debug("Removegroup - Step7 commit OK");

				removeGroup = true;
			}
			catch (MatrixException e)
			{
				_trace.error("Unassign security context failed. ", e);
				if (_context.isTransactionActive())
				{
					_context.abort();
				}
				throw e;
			}
			finally
			{
				_context.resetRole(currentRole);
				_trace.debug("Removegroup - Step8 restoreRole OK");
			}
		}
		return removeGroup;
	}

	/**
	 * With no id, the group is looked up by URI and _id is filled with its physical id, so later
	 * calls open it directly by id. Any exception is logged and yields null, which get turns into
	 * a null result.
	 */
	protected DomainObject getGroup(Context context)
	{
		DomainObject groupObj = null;
		try
		{
			if ("".equals(_id))
			{
				groupObj = GroupProxy.getGroup(_context, _groupURI);
				_id = groupObj.getInfo(_context, "physicalid");
			} else
			{
				groupObj = new DomainObject(_id);
				groupObj.open(context);
			}
		}
		catch (Exception e)
		{
			_trace.error("Erreur while searching for group", e);
			return null;
		}
		return groupObj;
	}
}
