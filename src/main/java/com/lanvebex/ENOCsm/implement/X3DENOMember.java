package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUser;
import com.lanvebex.ENOCsm.interfaces.X3DENOIUserBO;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSNotificationServices;
import com.lanvebex.enocommon.services.ENOCommonUserWrapper;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.lanvebex.enocommon.services.X3DENOSpaceException;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices;
import com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class describing X3DENO Member object.
 *
 */
public class X3DENOMember implements X3DENOIMember  {

	/*
	 * User of member
	 */
	private X3DENOIUser _user;
	
	
	/*
	 * Role of member in CS
	 */
	private X3DENOIRole _role;
	
	
	/*
	 * Edit right of member, as key value of type of role (X3DENOIRole.getName())
	 */
	private Map<String,Boolean> _editRight;
	
	/*
	 * Remove right on member
	 */
	private boolean _removeRight;
	
	/*
	 * Make owner right on member
	 */
	private boolean _makeOwner;
	
	/*
	 * Collabspace 
	 */
	private String _collabspace;
	
	/*
	 * Current user in CS
	 */
	private X3DENOIMember _currentUserInCS;

	/**
	 * the context (license)
	 */
	protected matrix.db.Context _context;

	/**
	 * Logger
	 */
	protected static XLogger _trace = XLoggerFactory.getXLogger(X3DENOMember.class);
		
	/**
	 * Constructor of member
	 * @param context
	 */
	public X3DENOMember(matrix.db.Context context) {
		_context = context;
		_user = null;
		_role = null;
		_editRight = new HashMap<String,Boolean>();
		// Every known role name starts at false, so a lookup by plain role name finds a value
		// instead of null.
		for (ENOCSOCDXRoleEnum roleEnum : ENOCSOCDXRoleEnum.values()) {
			_editRight.put(roleEnum.name, false); 
		}
		_removeRight = false;
		_collabspace = "";
		_currentUserInCS = null;
	}

	public JsonObjectBuilder getJson() {
		return getJson(new StringList(), false);
	}

	@Override
	public JsonObjectBuilder getJson(StringList listKeys, boolean reverseList) {
		
		// _user must already be set by get or setInformations.
		JsonObjectBuilder json = _user.getJson(listKeys, reverseList);
		if (listKeys.isEmpty()) {
			if (_role!= null) {
				JsonObjectBuilder objectBuilderRole = Json.createObjectBuilder();
				objectBuilderRole.add("value", _role.getName());
				objectBuilderRole.add("ocdxvalue", _role.getRole());
				String sRoleNLSKey = _role.getNLSKey();
				try {
					// If the lookup throws, the raw NLS key is sent as the display name.
					sRoleNLSKey = EnoviaResourceBundle.getProperty(_context, "emxFrameworkStringResource", _context.getLocale(), sRoleNLSKey);
				} catch (Exception e) {
					_trace.error("no nls", e);
				}
				objectBuilderRole.add("name", sRoleNLSKey);
				objectBuilderRole.add("admin", _role.isProjectAdmin());
				objectBuilderRole.add("restricted", _role.isRestricted());
				json.add("role", objectBuilderRole);
				json.add("isownercs", _role.isOwner());
			}
			
			JsonArrayBuilder arrayBuilderActions = Json.createArrayBuilder();
			for (String roleName : _editRight.keySet()) {
				if (_editRight.get(roleName) == true ) {
					// The action is the role key lowercased with the context locale, so a key
					// "Xrestricted" gives "edit.role.xrestricted".
					arrayBuilderActions.add("edit.role." + roleName.toLowerCase(_context.getLocale()));
				}
			}
			if (_removeRight) {
				arrayBuilderActions.add("delete");
			}
			if (_makeOwner) {
				arrayBuilderActions.add("edit.owner");
			}
			json.add("actions", arrayBuilderActions);
			json.add("collabspace", _collabspace);
			
		} else {
			StringList listFields = listKeys;
			// With reverseList set, listKeys lists fields to exclude from the member keys instead
			// of fields to include.
			if (reverseList) {
				listFields = new StringList(ENOCSCollabSpaceConstant.MEMBER_LISTJSONKEYS);
				listFields.removeAll(listKeys);
			}
			for (Iterator iterator = listFields.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				
				if ("role".equals(key)) {
					if (_role!= null) {
						JsonObjectBuilder objectBuilderRole = Json.createObjectBuilder();
						objectBuilderRole.add("value", _role.getName());
						objectBuilderRole.add("ocdxvalue", _role.getRole());
						String sRoleNLSKey = _role.getNLSKey();
						try {
							sRoleNLSKey = EnoviaResourceBundle.getProperty(_context, "emxFrameworkStringResource", _context.getLocale(), sRoleNLSKey);
						} catch (Exception e) {
							_trace.error("no nls", e);
						}
						objectBuilderRole.add("name", sRoleNLSKey);
						objectBuilderRole.add("admin", _role.isProjectAdmin());
						objectBuilderRole.add("restricted", _role.isRestricted());
						json.add("role", objectBuilderRole);
						json.add("isownercs", _role.isOwner());
					}
				} else if ("actions".equals(key)) {
					
					JsonArrayBuilder arrayBuilderActions = Json.createArrayBuilder();
					for (String roleName : _editRight.keySet()) {
						if (_editRight.get(roleName) == true ) {
							arrayBuilderActions.add("edit.role." + roleName.toLowerCase(_context.getLocale()));
						}
					}
					if (_removeRight) {
						arrayBuilderActions.add("delete");
					}
					if (_makeOwner) {
						arrayBuilderActions.add("edit.owner");
					}
					json.add("actions", arrayBuilderActions);
				} else if ("collabspace".equals(key)) {
					json.add("collabspace", _collabspace);
				}
				
			}	
		}
		
		return json;
	}

	@Override
	public void setInformations(Map mapInfos) {
		for (Iterator iterator = mapInfos.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
				
			if ("role".equals(key)) {
				_role = (X3DENOIRole)entry.getValue();
			} else if ("edit".equals(key)) {
				_editRight = (Map<String,Boolean>)entry.getValue();
			} else if ("remove".equals(key)) {
				// The value must be a Boolean, since the cast unboxes it.
				_removeRight = (boolean)entry.getValue();
			} else if ("collabspace".equals(key)) {
				_collabspace = (String)entry.getValue();
			} else if ("currentuser".equals(key)) {
				_currentUserInCS = (X3DENOIMember) entry.getValue(); //currentuser is stored in member field
			}
			
		}
		
		// The user is created only on the first call. Later calls keep it.
		if (null == _user) {
			_user = ENOModelCommonServices.createUser(_context,  mapInfos);
		}
	}

	/**
	 * Get Member object
	 * @param mapData : map containing the input data
	 * @return this
	 * @throws MatrixException
	 */
	@Override
	public X3DENOIJsonObj get(Map mapData) throws MatrixException {
		String ownerCollab = "";
		X3DENOIMember currentUserinCS = null;
		boolean findUserRole = false;
		boolean getDirectRoleOnly = false;
		// Default cap of 2 is the highest rights level, so remove and role edits are both possible
		// unless the caller lowers it.
		int maxRights = 2;
		String buildKeys = "";
		for (Iterator iterator = mapData.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
				
			if ("collabspace".equals(key)) {
				_collabspace = (String)entry.getValue();
			} else if ("owner".equals(key)) {
				ownerCollab = (String)entry.getValue();
			} else if ("editrightuser".equals(key)) {
				currentUserinCS = (X3DENOIMember)entry.getValue();
				findUserRole = true;
			} else if ("fields".equals(key)) {
				buildKeys = (String)entry.getValue();
			} else if ("direct".equals(key)) {
				String sValue = (String) entry.getValue();
				// Any case of "true" restricts the lookup to direct roles.
				getDirectRoleOnly = "TRUE".equalsIgnoreCase(sValue);
			} else if ("MaxEditRights".equals(key)) {
				maxRights = (int)entry.getValue();
				
			}
		}
		
		//Create empty user, fill with data to find role in CS
		_role = null;		
		X3DENOUserBO userbo = new X3DENOUserBO();
		// The caller's map is modified. The user lookup fills userbo, and getUserRole then reads
		// roles from it.
		mapData.put("userbo", userbo);
		
		_user = ENOModelCommonServices.createUser(_context,  mapData);
		X3DENOIUser returnedUser = (X3DENOIUser) _user.get(_context,  mapData);
		
		// null means no such user. Callers treat it as "not found" and return false or null.
		if ( null == returnedUser) {  
			return null;  //The user is not existing
		}
		
		//Check the return role
		if ("".equals(buildKeys) || buildKeys.isEmpty() || buildKeys.contains("role")) {
			//Get the role in collabspace
			getUserRole(ownerCollab, userbo, currentUserinCS,findUserRole,  maxRights,  getDirectRoleOnly);
		}
		
		return this;
	}

	
	private void getUserRole(String ownerCollab, X3DENOIUserBO userbo, X3DENOIMember currentUserinCS, boolean findUserRole, 
			int maxRights, boolean getDirectRoleOnly) throws MatrixException {
		if (!"".equals(_collabspace) && !_collabspace.isEmpty()) {
			
			String id = _user.getID();
			_trace.debug("Getting role of " + id + " in CS " + _collabspace + " direct : " + getDirectRoleOnly);		
			// The real owner is found by comparing the owner's name with the user's ID.
			boolean realOwner = ownerCollab.equals(id);
			StringList listRoles = new StringList();
			if (ENOCSCollabSpaceConstant.TYPE_GROUP.equals(_user.getType())) {
				StringList listReturnedRoles = userbo.getInfoList(_context, ENOCSCollabSpaceConstant.SELECT_GROUP_SECURITY_CONTEXT_NAME);
				if (null != listReturnedRoles) {
					for (Iterator iterator = listReturnedRoles.iterator(); iterator.hasNext();) {
						String sCotextsSpace = (String) iterator.next();
						
						// A security context is read as dot-separated parts: the first part is the
						// role and the last must equal _collabspace. For example "A.B.C" yields
						// role A when _collabspace is "C". A collabspace name containing a dot
						// never matches.
						String[] arrayRole = sCotextsSpace.split("\\.");
						if (arrayRole[arrayRole.length - 1].equals(_collabspace) ) {
							listRoles.add(arrayRole[0]);
						}
					}
				}
			} else if ("Person".equals(_user.getType())) {
				//Check if user is member or not of the current project or subprojects
				//The returned StringList contains all name of roles
				listRoles = ENOCSCommonServices.getRolesOfUser(_context, userbo, _collabspace, getDirectRoleOnly);
			}
			
			
			_role = ENOCSCommonServices.getRoleFromSecurityContexts(listRoles, realOwner);
				
			_trace.debug(null == _role ? "null" : _role.getName());
			
			if (findUserRole) {
				
				boolean enabled = ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace);
				
				// A null editor means rights are computed for the logged-in user of the context.
				// Otherwise the given member's login and role are used with maxRights as the cap.
				if ( currentUserinCS == null) {
					//Edition rights of the current user in CS
					getCurrentUserEditionRights( _collabspace, ownerCollab, enabled) ;
				}  else { 
					//Edition rights of the given user in CS
					String userName = currentUserinCS.getPeople().getLogin();
					X3DENOIRole editRole = currentUserinCS.getRole();
					getUserEditionRights(userName, editRole, maxRights, enabled);
				}
			}
		}
		
		
	}

	@Override
	public String add(Map mapData) throws MatrixException {
		_trace.debug("AddMemberToCollabspace - Enter");
		
		String physicalId = "";
		String id = "";
		String type = "";
		String company = "";
		boolean AsAdmin = false;
		X3DENOIRole role = null;
		HttpServletRequest request = null;
		
		for (Iterator iterator = mapData.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
				
			if ("physicalid".equals(key)) {
				physicalId = (String)entry.getValue();
			} else if ("id".equals(key)) {
				id = (String)entry.getValue();
			} else if ("type".equals(key)) {
				type = (String)entry.getValue();
			} else if ("collabspace".equals(key)) {
				_collabspace = (String)entry.getValue();
			} else if ("role".equals(key)) {
				role = (X3DENOIRole)entry.getValue();
			} else if ("request".equals(key)) {
				request = (HttpServletRequest)entry.getValue();	
			} else if ("company".equals(key)) {
				company = (String)entry.getValue();
			} else if ("AsAdmin".equals(key)) {
				AsAdmin = (boolean) entry.getValue();	
			}
		}
		
		//Mandatory parameters
		if (physicalId.isEmpty() && (id.isEmpty() || type.isEmpty()) ) {
			throw new MatrixException("Missing mandatory paramater physicalid or id");
		} else if (null == role) {
			throw new MatrixException("Missing mandatory paramater Role");
		} else if (_collabspace.isEmpty() || "".equals(_collabspace)) {
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}
		
		_trace.debug("Request is : " + (null != request ? request.toString() : "null" ));
		
		
		_trace.debug("ADD {} {} {}", new Object[]{type, id, physicalId});
		// The value read from "company" reaches assignSecurityContext as company2. The company
		// parameter receives "".
		String returnedPhysicalID = addMember(type, physicalId, id, "" , role, request, company, AsAdmin);
		_trace.debug("AddMemberToCollabspace - Exit");
		
		return returnedPhysicalID;
	}

	private String addMember(String type, String physicalId, String id, String company, X3DENOIRole role,
			HttpServletRequest request, String company2, boolean AsAdmin) throws MatrixException {
		String ownerCollab = "";
		String collabspaceTitle = "";
		
		try {
			//project of collabspace
			 Project collabspaceProject = Project.getProject(_context, _collabspace);
			 collabspaceProject.open(_context);
			 CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			 ownerCollab = collabspaceProject.getOwner(_context).getName();
			 collabspaceTitle = services.getCollaborativeSpaceTitle(_context, collabspaceProject);
		} catch (Exception e) {
			_trace.error("Can't get Owner of collaborative space", e);
		}
		
		//Search both internal and external user of the pending status
		Map mapInfos = new HashMap();
		mapInfos.put("physicalid", physicalId);
		mapInfos.put("id", id);
		mapInfos.put("type", type);
		mapInfos.put("owner", ownerCollab);
		mapInfos.put("collabspace", _collabspace);
		mapInfos.put("direct", "true");
		ENOCommonUserWrapper wrappedUserServices = new ENOCommonUserWrapper(_context, request, _context.getTenant());
		mapInfos.put("user_wrapper", wrappedUserServices);
		mapInfos.put("withpending", true);
		get(mapInfos);
		
		// A null _role after get means the user or group is not yet a member, including pending
		// users, since withpending is set.
		if (null == _role) { //The user is not yet a member
			_trace.debug("Member not yet in CS");
			
			// The current role is saved so the finally block can restore it after the temporary
			// switch to project admin.
			String oldrole = _context.getRole();
			if (AsAdmin || ENOCSCommonServices.switchToProjectAdmin(_context, _collabspace, true)) {
				//change role to be able to add user to CS
				
				try {
					// An existing transaction is joined, and the commit below ends it whether or
					// not it was started here.
					if (!_context.isTransactionActive()) {
						_context.start(true);
					}
					// _role must be set before assignSecurityContext, which reads it. request must
					// be non-null because its session is passed on.
					_role = role;
					assignSecurityContext(_collabspace, request.getSession(), company2);
					_trace.debug("AddMemberToCollabSpace - Step4 assignSecurityContext OK");
					_context.commit();
					_trace.debug("AddMemberToCollabSpace - Step5 commit OK");
					
					//send notification to the newly added user
					String rolename = _role.getName();
					//get collabspace uri
					String uri = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(),_collabspace,false);
					ENOCSNotificationServices.sendMemberNotification(_context, _user.getType(), _user.getID(), "invite", collabspaceTitle, rolename, uri);
				} catch (MatrixException e) {
					_trace.error("Assign security context failed. ", e);
					if (_context.isTransactionActive()) {
						_context.abort();
					}
					throw e;
				} finally {
					// The role is restored only when it was switched. AsAdmin callers keep their
					// role and skip the rights refresh below.
					if (!AsAdmin) {
						_context.resetRole(oldrole);
						_trace.debug("AddMemberToCollabSpace - Step8 restoreRole OK");
					}
				}
				
				X3DENOIUser returnedUser = (X3DENOIUser) _user.get(_context, new HashMap());
				
				
				if (!AsAdmin) {
					//update roles
					boolean enabled = ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace);
					getCurrentUserEditionRights(_collabspace, ownerCollab, enabled);
				};
				
				return _user.getPhysicalID();
				
			} else {
				throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}
			
		} else {
			// Adding an existing member fails with the error code "alreadyAdded" instead of
			// reassigning roles.
			X3DENOSpaceException errorSpace = new X3DENOSpaceException("User or group is already member of the collabspace", "alreadyAdded");
			throw errorSpace;
		}
		
	}

	public boolean edit(Map mapData) throws MatrixException {
		_trace.debug("EditMember - Enter");

		String physicalId = "";
		String id = "";
		String type = "";
		X3DENOIRole role = null;
		HttpServletRequest request = null;

		for (Iterator iterator = mapData.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
				
			if ("physicalid".equals(key)) {
				physicalId = (String)entry.getValue();
			}
			if ("id".equals(key)) {
				id = (String)entry.getValue();
			} else if ("type".equals(key)) {
				type = (String)entry.getValue();
			} else if ("collabspace".equals(key)) {
				_collabspace = (String)entry.getValue();
			} else if ("role".equals(key)) {
				role = (X3DENOIRole)entry.getValue();
			} else if ("request".equals(key)) {
				request = (HttpServletRequest)entry.getValue();
			}
		}
		
		// Unlike add, type is not required here.
		if (physicalId.isEmpty() && id.isEmpty()) {
			throw new MatrixException("Missing mandatory paramater physicalid or id");
		} else if (null == role) {
			throw new MatrixException("Missing mandatory paramater Role");
		} else if (_collabspace.isEmpty() || "".equals(_collabspace)) {
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}
		
		return changeRole(physicalId, type, id, role, request);
	}

	private boolean changeRole(String physicalId, String type, String id, X3DENOIRole newRole, HttpServletRequest request) throws MatrixException {
		
		String ownerCollab = "";
		String collabspaceTitle ="";
		try {
			//project of collabspace
			 Project collabspaceProject = Project.getProject(_context, _collabspace);
			 collabspaceProject.open(_context);
			 CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			 ownerCollab = collabspaceProject.getOwner(_context).getName();
			 collabspaceTitle = services.getCollaborativeSpaceTitle(_context, collabspaceProject);
		} catch (Exception e) {
			_trace.error("Can't get Owner of collaborative space", e);
		}
		
		Map mapInfos = new HashMap();
		ENOCommonUserWrapper wrappedUserServices = new ENOCommonUserWrapper(_context, request, _context.getTenant());
		mapInfos.put("physicalid",physicalId);
		mapInfos.put("id",id);
		mapInfos.put("type",type);
		mapInfos.put("owner",ownerCollab);
		mapInfos.put("collabspace",_collabspace);
		mapInfos.put("user_wrapper", wrappedUserServices);
		// A present but null editrightuser makes get compute the logged-in user's edit and remove
		// rights on this member. changeRole and removeMember depend on those rights.
		mapInfos.put("editrightuser", null);
		mapInfos.put("direct", "true");
		
		X3DENOIMember returnedUser = (X3DENOIMember) get(mapInfos);
		if (null == returnedUser) {
			return false;
		}
	
		boolean save = false;
		
		X3DENOIRole changeRole = newRole;
		
		//Special management for Leader / Leader Owner
		if (newRole.getName().equals(ENOCSOCDXRoleEnum.LEADER.name) && newRole.isProjectAdmin()) {
			changeRole = new ENOCSOCDXRole(ENOCSOCDXRoleEnum.LEADEROWNER,  false,  true);
		}
		
		// A write happens only when the role name or the admin flag differs. Requesting the
		// member's current role returns false without touching the database.
		if (_role != null && ! (_role.getName().equals(changeRole.getName()) && changeRole.isProjectAdmin() == _role.isProjectAdmin()) ) {
			save = true;
		}
				
		
		// Needs an edit right computed by get for the target role name. The looked-up value is
		// unboxed, so the key must be present with a non-null value.
		if (_role != null && save == true && Boolean.TRUE.equals(_editRight.get(changeRole.getName()))) {
			//change role to be able to add user to CS
			String oldrole = _context.getRole();
			if (ENOCSCommonServices.switchToProjectAdmin(_context, _collabspace, true) ) {
				
				try {
					if (!_context.isTransactionActive()) {
						_context.start(true);
					}
					_role = newRole;
					// Unassigning all roles and assigning the new one share one transaction, so an
					// abort leaves the previous roles in place.
					unassignSecurityContexts(_collabspace);
					_trace.debug("ChangeRole - unassignSecurityContexts OK");
					assignSecurityContext(_collabspace, request.getSession(), "");
					_trace.debug("ChangeRole - assignSecurityContexts OK");
					_context.commit();
					_trace.debug("ChangeRole - commit OK");
					
					//send notification to the modified user
					String rolename = _role.getName();
					boolean enabled = ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace);
					getCurrentUserEditionRights(_collabspace, ownerCollab, enabled);
					
					//get collabspace uri
					String uri = ENOCSNotificationServices.getSpaceURIForNotif(_context.getTenant(),_collabspace,false);
					ENOCSNotificationServices.sendMemberNotification(_context,  _user.getType(), _user.getID(), "changeaccess", collabspaceTitle, rolename, uri);
					
					return true;
				} catch (MatrixException e) {
					_trace.error("ChangeRole failed. ", e);
					if (_context.isTransactionActive()) {
						_context.abort();
					}
					throw e;
				} finally {
					_context.resetRole(oldrole);
					_trace.debug("ChangeRole - restoreRole OK");
				}
				
			} else {
				throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}
		} 
		
		return false;
	}

	public boolean remove(Map mapData) throws MatrixException {
		_trace.debug("RemoveMember - Enter");

		String physicalId = "";
		String id = "";
		for (Iterator iterator = mapData.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
				
			if ("physicalid".equals(key)) {
				physicalId = (String)entry.getValue();
			} if ("id".equals(key)) {
				id = (String)entry.getValue();
			} else if ("collabspace".equals(key)) {
				_collabspace = (String)entry.getValue();
			}
		}

		//Mandatory parameters
		if (physicalId.isEmpty() && id.isEmpty()) {
			throw new MatrixException("Missing mandatory paramater physicalid or id");
		} else if (_collabspace.isEmpty() || "".equals(_collabspace)) {
			throw new MatrixException("Missing mandatory paramater Collabspace");
		}

		return removeMember(physicalId, id);
	}

	private boolean removeMember(String physicalId, String id) throws MatrixException {
		
		String ownerCollab = "";
		try {
			//project of collabspace
			Project collabspaceProject = Project.getProject(_context, _collabspace);
			collabspaceProject.open(_context);
			ownerCollab = collabspaceProject.getOwner(_context).getName();
		} catch (Exception e) {
			_trace.error("Can't get Owner of collaborative space", e);
		}
		
		Map mapInfos = new HashMap();			
		mapInfos.put("physicalid",physicalId);
		mapInfos.put("id",id);
		mapInfos.put("owner",ownerCollab);
		mapInfos.put("collabspace",_collabspace);
		mapInfos.put("editrightuser", null);
		mapInfos.put("direct", "true");
		
		X3DENOIMember returnedUser = (X3DENOIMember) get(mapInfos);
		if (null == returnedUser) {
			return false;
		}
		
		boolean removed = false;
		// Removal needs a current role and the remove right computed by get. Otherwise the result
		// is false with no change.
		if (_role != null && _removeRight) {
			String oldrole = _context.getRole();
			if (ENOCSCommonServices.switchToProjectAdmin(_context, _collabspace, true)) {
				
				try {
					if (!_context.isTransactionActive()) {
						_context.start(true);
					}
					unassignSecurityContexts(_collabspace);
					_trace.debug("RemoveMember - Step5 unassignSecurityContexts OK");
					_context.commit();
					_trace.debug("RemoveMember - Step7 commit OK");
					removed = true;
					
				} catch (MatrixException e) {
					_trace.error("Unassign security context failed. ", e);
					if (_context.isTransactionActive()) {
						_context.abort();
					}
					throw e;
				} finally {
					_context.resetRole(oldrole);
					_trace.debug("RemoveMember - Step8 restoreRole OK");
				}
				
			} else {
				throw new MatrixException(ENOCSCommonServices.getNLSValue(_context, "emxCollabSpaceCentral.Model.SpaceManagement.ErrorAddPrivilege"));
			}
		}
		
		return removed;
	}
	
	@Override
	public X3DENOIPeople getPeople() {
		
		return ENOCSObjectFactory.createPeople(_context, _user.getInfos());
	}
	
	@Override
	public X3DENOIRole getRole() {
		return _role;
	}
	
	@Override
	public void getUserEditionRights(String name, X3DENOIRole roleTarget, int amImin, boolean enable) {
		_trace.debug("getUserEditionRights");
		
		// On a non-OCDX collabspace or "default" in any case, all edit rights are dropped by
		// replacing the map with an empty one.
		if (!enable || "default".equalsIgnoreCase(_collabspace)) {
			//Not an OCDX collabspace, or root collabspace: no remove or edit
			_removeRight = false;
			_editRight = new HashMap<String,Boolean>();
			return;
		}
		
		// Rights are reset first, so results from an earlier call never carry over.
		int rights = 0;
		_removeRight = false;
		_makeOwner = false;
		
		//Not a member of the collabspace: no remove or edit
		if (_role == null) {
			return;
		}
		
		String currentRole = "";
		if (_role != null) {
			currentRole = _role.getName();
			// A Leader with project admin is compared as LEADEROWNER, so that is the role excluded
			// from the edit choices.
			if (currentRole.equals(ENOCSOCDXRoleEnum.LEADER.name) && _role.isProjectAdmin()) {
				currentRole = ENOCSOCDXRoleEnum.LEADEROWNER.name ;
			}
		}
		
		// roleTarget is the role of the acting user named by name. An owner gets the capped rights
		// over everyone but itself. An admin that is not the owner gets them only over non-admin
		// members. Everyone else gets level 0.
		if (roleTarget.isOwner()) {
			if (_user.getID().equals(name)  ) {	//me
				rights = 0;
			} else {
				//get maximum rights as a CS admin
				rights = amImin;
				// _role must be non-null whenever this branch, the admin branch or case 1 is
				// reached. Owner transfer is offered only for non-restricted Person members.
				if (_user.getType().equals("Person") && !_role.isRestricted()) {	//other person are editable
					_makeOwner = true;
				} 
			}
		} else if ( roleTarget.isProjectAdmin() && !_role.isProjectAdmin()) {	//me is not an admin
			rights = amImin;
		}
		//edition rights : 
		//I'm owner ==> only if not me else nothing
		//I'm admin ==> only if target is not admin
		switch (rights) {
			// The missing break is deliberate: level 2 grants remove and then falls into case 1 to
			// also grant role edits. Level 1 grants role edits only, and 0 or any other value
			// grants nothing.
			case 2: 
				if (!roleTarget.isRestricted())  {
					_removeRight = true;
				}
			case 1: 
				if (!roleTarget.isRestricted() && ! _role.isRestricted()) { //The restricted users can't be edited by anyone
					for (ENOCSOCDXRoleEnum otherRoleEnum : ENOCSOCDXRoleEnum.values()) {	//Any available role except the current one
						String otherRoleName = otherRoleEnum.name;
						// The member's current role is never offered, and roles that are not
						// available are stored as false rather than left out.
						boolean currentRoleOK = !(currentRole.equals(otherRoleName)) && ENOCSCommonServices.isRoleAvailable(_context,otherRoleEnum);
						// A restricted role's key gets the suffix "restricted", so role "X"
						// flagged restricted is stored as "Xrestricted", separate from the plain
						// "X" entry set in the constructor.
						String keyName = otherRoleName + (otherRoleEnum.restricted ? "restricted" : "");
						_editRight.put(keyName, currentRoleOK);
					}
				}
			//0 => no action
			default: 
				break;
		}
	}
	
	private void getCurrentUserEditionRights(String collabspace, String ownerCollab, boolean enabled) {
		
		String currentUserName = _context.getUser();
		
		// The logged-in user's membership is looked up once and cached. setInformations can preset
		// it through "currentuser".
		if (null == _currentUserInCS) {
			//Find current user role in collabspace
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, collabspace, ownerCollab);
		} 
		// 2 is the full cap, so the logged-in user may get both edit and remove rights.
		getUserEditionRights(currentUserName, _currentUserInCS.getRole(), 2, enabled);
		
	}
	
	/**
	 * Suppress all roles on a collabspace for a user or a group
	 * @param collabspace collabspace name
	 * @throws MatrixException
	 */
	public void unassignSecurityContexts(String collabspace)  throws MatrixException  {
		// Null role and company remove every role of the user or group on the collabspace.
		unassignSecurityContext(collabspace, null, null);
	}
	
	/**
	 * Suppress the role on the collabspace for the user or group. If role is null,
	 * all roles are suppressed
	 * @param collabspace collabspace name
	 * @param role of the user to be suppressed in the collabspace (can be null)
	 * @param company represented by the user or group (can be null)
	 * @throws MatrixException
	 */
	@Override
	public void unassignSecurityContext(String collabspace, String role, String company)  throws MatrixException  {	
		_trace.debug("unassignSecurityContext - enter");
		if (null != _user) {
			// Remove the generic member using Collaborative Space Services
			CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
			// Without services nothing is removed and no error is raised.
			if (services != null) {
	
		        String id = _user.getID();
				_trace.debug("{} {}", _user.getType(), id);
				
				// Groups are removed with no role argument, so role is ignored for them.
				if (ENOCSCollabSpaceConstant.TYPE_GROUP.equals(_user.getType())) {
					services.removeMemberGroup(_context, collabspace, id, company);
				
				} else {
					services.removeMember(_context, collabspace, id, role, company);
				}
			} 
		}else {
			throw new MatrixException("Unvalid user to unassign security context.");
		}
		_trace.debug("unassignSecurityContext - exit");		
	}
	
	/**
	 * Set the role for the user or group on the collabspace
	 * @param collabspace collabspace name
	 * @param session http servlet session
	 * @param company represented by the user or group (can be null)
	 * @throws MatrixException
	 */
	@Override
	public void assignSecurityContext(String collabspace, HttpSession session, String company)  throws MatrixException { 
		_trace.debug("assignSecurityContext - enter");
		
		if (_user == null) {
			throw new MatrixException("Unvalid user to assign security context.");
		} else if (_role == null) {
			throw new MatrixException("Unvalid role to assign security context.");
		}
		
		//role to assign 
		String roleAdd = _role.getRole();
		StringList SecurityContexts = new StringList();
		// Admin roles add an admin context before the role itself: "3DSRestrictedOwner" when
		// restricted, "VPLMProjectAdministrator" otherwise.
		if (_role.isProjectAdmin()) {
			if (_role.isRestricted()) {
				SecurityContexts.add("3DSRestrictedOwner");
			} else {
				SecurityContexts.add("VPLMProjectAdministrator");
			}
		}
		
		//avoid adding the same role twice
		if (!SecurityContexts.contains(roleAdd)) {
			SecurityContexts.add(roleAdd);
		}

		// Add the generic member using Collaborative Space Services
		CollaborativeSpaceServices services = CollaborativeSpaceServicesFactory.getCollaborativeSpaceServices();
		
		if (services != null) {

			String id = _user.getID();
			_trace.debug("{} {}", _user.getType(), id);
			StringList companies = new StringList();
			// company must be non-null. An empty value means no company is passed for a person.
			if ( ! company.isEmpty()) {
				companies.add(company);
			}
			if (ENOCSCollabSpaceConstant.TYPE_GROUP.equals(_user.getType())) {
				// A group with no company gets the company name from the schema property
				// role_CompanyName.
				if (companies.isEmpty()) {
					companies.add(PropertyUtil.getSchemaProperty(_context, "role_CompanyName"));
				}
				services.addMemberGroup(_context, collabspace, id, SecurityContexts, companies, session);
			
			} else {
				services.addMember(_context, collabspace, id, SecurityContexts, companies);
			}
			
		}
		_trace.debug("assignSecurityContext - exit");	
	}
}
