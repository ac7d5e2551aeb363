/*
 * Answers a REST list request for the groups assigned to a collabspace. get reads the request
 * parameters, looks up the collabspace owner and calls getGroups, which queries the project's
 * group assignees, sorts them by title, slices out one page and turns each row into a group object
 * through treatGroup. For some collabspaces, getCurrentUserEditionRights then sets the current
 * user's edit rights on the groups that were built. getJson serialises the state that get filled
 * in, so get must run first; a second call to get appends to the same group list.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIGroupAssigned;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSSortServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;
import com.matrixone.vplm.posbusinessmodel.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class X3DENOGroupAssignedList extends X3DENORestListAdaptor{

	/**
	 * Groups for the requested page, in sorted order; filled by getGroups, then read by
	 * getCurrentUserEditionRights and getJson.
	 */
	private List<X3DENOIGroupAssigned> _groups;
	/**
	 * Also used as the suffix that filters security contexts and copied into every group map.
	 */
	private String _collabspace = "";
	/**
	 * Number of assigned groups before paging; _totalPage is the page count for the given limit.
	 */
	private int _totalCount ;
	private int _totalPage;
	/**
	 * Taken from the "currentuser" parameter when present, otherwise looked up on demand in
	 * getCurrentUserEditionRights.
	 */
	private X3DENOIMember _currentUserInCS;

	public X3DENOGroupAssignedList(Context context) {
		super(context);
		_groups = new ArrayList<X3DENOIGroupAssigned>();
		_totalCount = 0;
		_totalPage = 0;
		_currentUserInCS = null;
	}

	public X3DENOIJsonObj get(Map mapParam) {

		String currentOwner = "";
		boolean embedborrowed = false;
		String fields = "";
		int limit = 0;
		int page = 0;
		boolean sortorder = false;
		// Keys may arrive in any order; "sort" overrides this default with its first character as
		// the direction and the rest as the field, e.g. "atitle" gives ascending and "title".
		String sortfield = Person.SELECT_LAST_NAME;
		String mcsURL = "";

		//Iterate on keys
		for (String key : (Set<String>)mapParam.keySet()) {
			if (key.equals("collabspace")) {
				_collabspace = (String) mapParam.get("collabspace");
				if(!"".equals(_collabspace)){
					try{
						//Identify the Owner
						Project prjObj = Project.getProject(_context, _collabspace);
						prjObj.open(_context);
						com.matrixone.apps.common.Person personOwner = prjObj.getOwner(_context);
						currentOwner = personOwner.getName();
					}catch(Exception e){
						//Ignored: the owner stays empty when the collabspace cannot be opened
					}
				}
			}
			else if ("fields".equals(key))
				fields = (String) mapParam.get("fields");
			else if ("embed".equals(key)) 
				embedborrowed = "people".equals((String)mapParam.get("embed"));

			else if ("limit".equals(key)) {
				String strlim = (String) mapParam.get("limit");
				// Non-numeric text throws NumberFormatException out of this method.
				limit = Integer.parseInt(strlim);
			} else if ("page".equals(key)) {
				String strpage=(String) mapParam.get("page");
				// Pages are zero-based: page 0 starts at the first sorted group.
				page = Integer.parseInt(strpage);
			} else if ("sort".equals(key)) {
				sortfield = (String) mapParam.get("sort");
				if (sortfield.length() > 0) {
					sortorder = "a".equals(sortfield.substring(0, 1));
					sortfield = sortfield.substring(1);
				} 
			} else if ("MCSurl".equals(key)) {
				mcsURL = (String) mapParam.get("MCSurl");
			}else if("currentuser".equals(key)){
				_currentUserInCS =(X3DENOIMember) mapParam.get("currentuser");
			}
		}


		// With no collabspace nothing is queried, so getJson returns no items and zero counts.
		if (!"".equals(_collabspace) && !(_collabspace.isEmpty()) ){
			getGroups(_collabspace, currentOwner,embedborrowed,mcsURL,limit,page,sortfield,sortorder,fields);
			//REST Actions
			if(ENOCSCommonServices.isOCDXCollabspace(_context,_collabspace) && (fields.isEmpty() ||fields.equals("") ||fields.contains("actions")) )
				getCurrentUserEditionRights(_collabspace,currentOwner);
		}

		// Returns itself so the caller can go on to getJson.
		return this;
	}



	@Override
	public JsonObjectBuilder getJson(StringList selectables, boolean sortbyinc) {
		jakarta.json.JsonObjectBuilder me = jakarta.json.Json.createObjectBuilder();
		jakarta.json.JsonArrayBuilder meItems = jakarta.json.Json.createArrayBuilder();

		//Build the json mapping
		for (X3DENOIGroupAssigned group : _groups) {
			JsonObjectBuilder toAdd = group.getJson();			
			meItems.add(toAdd);
		}
		//Add the header
		me.add("items", meItems);
		// memberTotal is the count of all assigned groups, not the size of this page.
		me.add("memberTotal", _totalCount);
		me.add("nbPages", _totalPage);

		return me;
	}

	/**
	 * Retrieve the groups assigned to the collabspace, sorted by title and paged
	 */
	private void getGroups(String ownerCS, String currentOwner,boolean withBorrow,String mcsURL,int limit,int page,String sortField,boolean order,String fields) {

		boolean basicsFields =false;
		boolean photoFields = false;
		boolean roleField = false;

		boolean returnRole = false;

		//Manage which fields we need to regroup bus queries
		if(!fields.isEmpty() && !fields.equals("")){
			List<String> splitList = Arrays.asList(fields.split(","));
			Iterator<String> itrLst = splitList.iterator();
			while(itrLst.hasNext()){
				String fieldName = itrLst.next();
				if(fieldName.contains("name") || fieldName.contains("email")){
					basicsFields = true;
				}else if(fieldName.contains("picture")){
					photoFields = true;
				}else if(fieldName.contains("role")){
					roleField = true;
				}
			}
		}else{
			basicsFields = true;
			photoFields = true;
			roleField = true;
		}

		boolean startedTransaction = false;
		try{
			// Opens a transaction only when none is active, and only that one is later committed
			// or aborted, so a caller's transaction is left alone.
			if(!_context.isTransactionActive()){
				_context.start(false);
				startedTransaction = true;
			}
			Project project = Project.getProject(_context, ownerCS);
			StringList slBusSelectable = new StringList();
			slBusSelectable.add(ENOCSCollabSpaceConstant.SELECT_GROUP_SECURITY_CONTEXT_NAME);
			slBusSelectable.add("name");
			slBusSelectable.add(GroupProxy.SELECT_ATTR_GROUP_URI);
			slBusSelectable.add("physicalid");
			slBusSelectable.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			// Member names are selected so treatGroup can count each group's members.
			slBusSelectable.add("from[Group Member].to.name");

			MapList listAssignedGroup =project.getProjectGroupAssignees(_context, "*", slBusSelectable, null, null, null);

			if(startedTransaction){
				_context.commit();
				// Reset so that a failure after the commit does not try to abort a finished
				// transaction.
				startedTransaction = false;
			}

			_trace.debug("Starting sort of Groups");
			//Sort by title
			MapList sortedList= ENOCSSortServices.sortMapList(listAssignedGroup, DomainConstants.SELECT_ATTRIBUTE_TITLE, order);
			_trace.debug("Ending sort of Groups");

			this._totalCount = sortedList.size();

			int startIndex=0;
			int endIndex=0;
			//Check for Pagination
			if(limit==0){
				endIndex=_totalCount;
				_totalPage = 1;
			}else if(_totalCount > 0 ){
				// Example: 25 groups, limit 10, page 2 gives indexes 20 to 25 and 3 pages; page 5
				// gives 25 to 25, so no groups. With 0 groups and a nonzero limit, _totalPage
				// stays 0.
				int pageStartIndex = limit*page;
				int pageEndIndex = limit*(page+1);
				startIndex = _totalCount < pageStartIndex?_totalCount:pageStartIndex;
				endIndex = _totalCount < pageEndIndex?_totalCount:pageEndIndex;
				_totalPage = ((_totalCount-1)/limit)+1;
			}

			//Check if Role need to be sent
			returnRole = roleField;

			for(int i=startIndex ; i < endIndex ; i++){
				Map mapData = (Map) sortedList.get(i);

				//Manage Role: get the information form the security Context
				StringList slRole = new StringList();
				// The selectable yields a StringList when there are several values and a plain
				// String when there is one, so both shapes are handled.
				Object objSecContext = mapData.get(ENOCSCollabSpaceConstant.SELECT_GROUP_SECURITY_CONTEXT_NAME);
				if(objSecContext != null && objSecContext  instanceof StringList) {
					StringList slSecContext = (StringList)objSecContext;
					for (Iterator iRole = slSecContext.iterator(); iRole.hasNext();) {
						String securityContext = (String)iRole.next();
						// Only contexts ending with this collabspace name count, and the text
						// before the first dot is kept, e.g. "R.O.CS" gives "R".
						if(securityContext.endsWith(_collabspace)){
							slRole.add(securityContext.split("\\.")[0]);
						}
					}                   			
				} 
				else {
					String securityContext = (String)mapData.get(ENOCSCollabSpaceConstant.SELECT_GROUP_SECURITY_CONTEXT_NAME);
					if(securityContext != null && securityContext.endsWith(_collabspace)){
						slRole.add(securityContext.split("\\.")[0]);
					}
				} 
				X3DENOIGroupAssigned group = treatGroup(mapData,slRole,returnRole);
				_groups.add(group);
			}

			// The rows have already been copied into group objects and are not needed any more.
			listAssignedGroup.clear();
			sortedList.clear();

		}catch(MatrixException ex){
			// Groups added before the failure stay in _groups, and the transaction is aborted only
			// if this method started it.
			ex.printStackTrace();
			try {
				if(startedTransaction){
					_context.abort();
				}
			} catch (MatrixException e2) {
				e2.printStackTrace();
			}
		}

		_trace.debug("GetMembers end");

	}

	private X3DENOIGroupAssigned treatGroup(Map mapData,StringList securityContexts,boolean giveRole){
		String groupUri = (String)mapData.get(GroupProxy.SELECT_ATTR_GROUP_URI);
		String groupTitle = (String)mapData.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
		String groupID = (String)mapData.get("physicalid");

		// The member count is the list size, 1 for a single non-empty name, and 0 when the value
		// is null or empty.
		Object borrowNameList = mapData.get("from[Group Member].to.name");
		int nbUser =0;

		if(null != borrowNameList){
			if(borrowNameList instanceof StringList) {
				StringList slBNList = (StringList)borrowNameList;
				nbUser = slBNList.size();
			}				
			else{
				String lBorrowName = (String)borrowNameList;
				if(!lBorrowName.isEmpty()) 
					nbUser = 1;				
			}
		}

		//Find the role
		X3DENOIRole role = null;
		// When roles are not requested, the map carries a null role.
		if(giveRole){
			//Manage role
			role = ENOCSCommonServices.getRoleFromSecurityContexts(securityContexts,false);
		}
		// These keys are what the object factory reads to build the group.
		Map mapGroup = new HashMap();
		mapGroup.put("id", groupID);
		mapGroup.put("title", groupTitle);
		mapGroup.put("uri", groupUri);
		mapGroup.put("members", nbUser);
		mapGroup.put("role", role);
		mapGroup.put("collabspace", _collabspace);

		//Return the group
		return ENOModelCommonServices.getObjectFactory().createGroup(_context, mapGroup);
	}

	private void getCurrentUserEditionRights(String ownerCS, String currentOwner) {
		_trace.debug("GetUsersEdition - Enter");
		_trace.debug("GetUsersEdition - Step 1 : Get current user");
		//Get the current User
		String personName = _context.getUser();
		// A user passed in through "currentuser" skips the lookup.
		if(null == _currentUserInCS)
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, ownerCS,  currentOwner);

		X3DENOIRole _currentRole = _currentUserInCS.getRole();
		// A user with no role in the collabspace gets no rights set on any group.
		if(null == _currentRole)
			return;

		_trace.debug("GetUsersEdition - Step2 : get Rights");

		for(X3DENOIGroupAssigned group : _groups){
			// Each group built for this page gets rights for the context user and that user's
			// role.
			group.getUserEditionRights(personName, _currentRole, 2);
		}
	}
}
