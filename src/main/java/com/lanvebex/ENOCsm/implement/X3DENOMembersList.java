/*
 * Builds a sorted, paged list of the members of a collaborative space, both persons and groups,
 * and turns it into JSON. get reads the request map and resolves the space's owner and OCDX flag,
 * then calls getAllMembers. getAllMembers expands the space into its security contexts and the
 * persons or groups assigned to them, and keeps one entry per member together with every role it
 * holds. It then sorts the entries, keeps the requested page, and wraps each kept entry in a
 * member object through treatMember. Edition rights are set on the kept members only after
 * _members is filled, and getJson emits those members with the total and page counts.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSSortServices;
import com.lanvebex.enocommon.services.ENOCommonUserWrapper;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;
import com.matrixone.vplm.posbusinessmodel.PeopleConstants;
import com.matrixone.vplm.posbusinessmodel.Project;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpandParams;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class encapsulates the Members of a Collabspace.
 */
public class X3DENOMembersList extends X3DENORestListAdaptor{

	//
	// Attributes
	//

	// The members of the collabspace
	private List<X3DENOIMember> _members;

	/** name of the collabspace */
	private String _collabspace = "";

	/**
	 * Set only while get resolves the collabspace, and read by getAllMembers to decide whether
	 * edition rights are computed.
	 */
	private boolean _isOCDXCollabspace = false;
	
	/**
	 * Number of matching members before paging, so the client can page through results that are
	 * not yet loaded.
	 */
	private int _totalCount;
	private int _totalPage;
	/**
	 * Can be given through the "currentuser" request parameter; if still null it is looked up when
	 * edition rights are computed.
	 */
	private X3DENOIMember _currentUserInCS;

	/**
	 * Constructor of the class.
	 *
	 * @param context : context that connected to 3DSpace.
	 */
	public X3DENOMembersList(Context context){
		super(context);
		_members = new ArrayList<X3DENOIMember>();
		_totalCount = 0;
		_totalPage = 0;
		_currentUserInCS = null;
	}


	/**
	 * This function returns the content of the ENOCSMembers as a JSON object builder.
	 * 
	 * @param fields : list of field to return in the object.
	 * @param extended : add extended information to the return if true.
	 * 
	 * @return the json object filled with the Members information.   
	 */
	@Override
	public JsonObjectBuilder getJson(StringList fields, boolean extended) {
		JsonObjectBuilder contentInfos = Json.createObjectBuilder();
		JsonArrayBuilder data = Json.createArrayBuilder();

		// _members already holds only the sorted entries of the requested page, so items keep that
		// order.
		for (X3DENOIJsonObj member : _members)
			data.add(member.getJson(fields, extended)); 
		
		contentInfos.add("items", data);
		contentInfos.add("total", _totalCount);
		contentInfos.add("nbPages", _totalPage);
		
		return contentInfos;
	}




	/**
	 * This function fills the structure with data from the data base.
	 *
	 * @param params : request parameters (collabspace, fields, limit, page, sort, filters...).
	 * 
	 * @return this list.
	 */
	public X3DENOIJsonObj get(Map params){
      	
      	// Stays empty when the collabspace is missing or its lookup throws; the listing still runs
      	// with an empty owner.
      	String owner = "";
      	int maxMemberNumber = 0;
      	String fields = "";
      	int limit = 0;
      	int page = 0;
      	boolean ascendingOrderSort = false;
      	String filteringPerson = "";
      	String filteringTitle = "";
      	String filteringRole = "";
      	// Default sort key, matching the "sort" entry that getAllMembers stores for every member.
      	String order = "sort";
      	HttpServletRequest httpRequest = null;    

      	for (Iterator it = params.entrySet().iterator() ; it.hasNext() ; ) {
      		Map.Entry entry = (Map.Entry)it.next();
      		String key = (String)entry.getKey();
      		
      		if (key.equals("collabspace")) {
      			_collabspace = (String)entry.getValue();
      			if (!"".equals(_collabspace)) {
      				// get the owner of the cs
      				try {
      					Project cs = Project.getProject(_context, _collabspace);
      					cs.open(_context);
      					owner = cs.getOwner(_context).getName();
      					_isOCDXCollabspace = ENOCSCommonServices.isOCDXCollabspace(_context, cs);
      				}
      				catch (Exception e) {
      					// A failed lookup is only printed; _collabspace keeps its value, so the
      					// members are still listed.
      					e.printStackTrace();
      				}
      			}
      		} else if ( "fields".equals(key) ) {
      			fields = (String)entry.getValue();
      		} else if ("embed".equals(key)) {
      			String value = (String)entry.getValue();
      			if ("people".equals(value)){
      				//NOTHING
      			}
      		} else if ("limit".equals(key)) {
      			String value = (String)entry.getValue();
      			// A value that is not numeric throws NumberFormatException out of get.
      			limit = Integer.parseInt(value);
      		} else if ("page".equals(key)) {
      			String value = (String)entry.getValue();
      			// Page numbers start at zero: page 0 with limit 10 returns entries 0 to 9.
      			page = Integer.parseInt(value);
      		} else if ("sort".equals(key)) {
      			order = (String)entry.getValue();

      			// The first character gives the direction and the rest is the key: "atitle" sorts
      			// ascending on "title", and "dtitle" or any other prefix sorts descending; an
      			// empty value keeps the empty key and sorts descending.
      			if (order.length() > 0) {
      				ascendingOrderSort = "a".equals(order.substring(0, 1));
      				order = order.substring(1);
				}
      		} else if ("request".equals(key)) {
      			httpRequest = (HttpServletRequest)entry.getValue();
      		} else if ("currentuser".equals(key)) {
      			_currentUserInCS = (X3DENOIMember)entry.getValue();
      		} else if ("type".equals(key)) {
      			filteringPerson = (String)entry.getValue();
      		} else if ("title".equals(key)) {
      			filteringTitle = (String)entry.getValue();
      		} else if ("role".equals(key)) {
      			filteringRole = (String)entry.getValue();
      		}

      	}



      	// Without a collabspace nothing is loaded, so getJson reports no items, total 0 and 0
      	// pages.
      	if( !"".equals(_collabspace) && !_collabspace.isEmpty() ){
      		//
      		// list all members of the provided collabspace
      		//
      		getAllMembers(_collabspace, owner, httpRequest, limit, page, order, ascendingOrderSort, fields, filteringPerson, filteringTitle, filteringRole);
      	}

      	return this;
	}

    /**
     * Retrieve the Members of the Collabspace
     * 
     * @param csname
     * @param owner
     * @param httpRequest
     * @param limit
     * @param page
     * @param sort
     * @param ascendingOrderSort
     * @param fields
     * @param filteringPerson
     * @param filteringTitle
     * @param filteringRole
     */
	private void getAllMembers(String csname, String owner, HttpServletRequest httpRequest, int limit, int page, String sort, boolean ascendingOrderSort, String fields, String filteringPerson, String filteringTitle, String filteringRole)
	{
		boolean defaultFields = false; // at true if no fields are requested
		boolean nameField = false; // at true if we need the name/email
		boolean withPicture = false; // at true if we need the picture
		boolean withRole = false;

		boolean bIsOnPremise = ENOModelCommonServices.isOnPremise(_context);
		
		// Fields are matched by substring, so "username" counts as a name field, and the else-if
		// chain sets only one flag per field. No fields at all turns on name, picture and role.
		if (!fields.isEmpty() && !fields.equals(""))
		{
			String [] fieldsArray = fields.split(",");
			
			for (String field : fieldsArray)
			{
				if(field.contains("name")
						|| field.contains("email") )
					nameField = true;
				else if (field.contains("picture"))
					withPicture = true;
				else if (field.contains("role"))
					withRole = true;
			}
		}else 
			defaultFields = true;


		Project cs;
		ExpansionIterator expansionIterator = null;
		try {
			// A transaction is started only when none is active; it is committed after the
			// expansion and aborted on MatrixException.
			if(!_context.isTransactionActive())
			    _context.start(false);
			cs = Project.getProject(_context, csname);

		// level 0 = la cs en cours
		// level 1 = un contexte de sécurité associé à cette cs
		// level 2 = un utilisateur associé à ce contexte
			StringList objSelects = new StringList();
			// Reads, on each security context, the name of the role it is linked to; this becomes
			// the role of the members found under it.
			String role = "from[" + PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name";
			objSelects.add(role);
			objSelects.add("type");
			objSelects.add("name");
			objSelects.add(Person.SELECT_FIRST_NAME);
			objSelects.add(Person.SELECT_LAST_NAME);
			objSelects.add(Person.SELECT_EMAIL_ADDRESS);
			
			objSelects.add(GroupProxy.SELECT_ATTR_GROUP_URI);
			objSelects.add("physicalid");
			objSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
			objSelects.add("from[Group Member].to.name");
			
			_trace.debug("getExpansionIterator - begin");
			ExpandParams expandParams = ExpandParams.getParams();
			expandParams.setId( cs.getObjectId(_context) );
			expandParams.setRelPattern(PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_PROJECT + "," + PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT + "," + GroupProxy.RELATIONSHIP_GROUP_ASSIGNED_SECURITY_CONTEXT);
			expandParams.setTypePattern(PeopleConstants.TYPE_SECURITY_CONTEXT + "," + PeopleConstants.TYPE_GROUP_PROXY + "," + DomainConstants.TYPE_PERSON);
			expandParams.setGetTo(true);
			expandParams.setGetFrom(false);
			expandParams.setRecurse((short)0);
			// The where clause keeps security contexts as level 1 rows and applies the type, title
			// and role filters (see getFilteredWhereClause).
			expandParams.setObjWhere(getFilteredWhereClause(filteringPerson, filteringTitle, filteringRole));
			expandParams.setRelWhere("");
			expandParams.setEndObjWhere("");
			expandParams.setLimit((short)0);
			expandParams.setCheckHidden(false);
			// Duplicates are allowed so that a member assigned through several contexts comes back
			// once per context, and each of its roles can be collected.
			expandParams.setPreventDuplicates(false);
			expandParams.setSubstituteIndxName(true);
			expandParams.setDerivedTypes(true);
			expandParams.setBusSelects(objSelects);
			expandParams.setRelSelects(new StringList());
			expandParams.setPageSize((short)0);
			expandParams.setFixedPoints(null);
			expandParams.setIsList(true);
			expandParams.setFilters(null);// No filter 
			
			expansionIterator = cs.getExpansionIterator(_context, expandParams);
			_trace.debug("getExpansionIterator - end");


			// listOfRoles maps a physical id to all roles found for it, and listWithoutRole holds
			// one map per distinct member; both are keyed by the same physical id.
			Map<String, StringList> listOfRoles = new HashMap<String, StringList>();
			MapList listWithoutRole = new MapList();
			String currentRole = "";

			// user wrapper given to each member
			ENOCommonUserWrapper wrapper = new ENOCommonUserWrapper(_context, httpRequest, _context.getTenant());


			while (expansionIterator.hasNext())
			{
				RelationshipWithSelect relWithSelect = expansionIterator.next();

				// Each level 2 row is paired with the role of the latest level 1 context, so this
				// relies on the iterator returning a context just before the members assigned to
				// it.
				if (relWithSelect.getLevel() == 1)
				{
					BusinessObjectWithSelect bows = relWithSelect.getTarget();
					currentRole = bows.getSelectData(role);
				}
				else if (relWithSelect.getLevel() == 2)
				{
					BusinessObjectWithSelect bows = relWithSelect.getTarget();
					String type = bows.getSelectData("type");
					String physicalId = bows.getSelectData("physicalid");
					StringList listRole = listOfRoles.get(physicalId);

					// The first sighting of a physical id creates its map, and later sightings
					// only add a role: a person under a Reader context and an Author context gives
					// one map with roles [Reader, Author].
					if (null == listRole)
					{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("physicalid", physicalId);
						map.put("type", type);
						map.put("user_wrapper", wrapper);

						if (DomainConstants.TYPE_PERSON.equals(type))
						{
							String identifier = bows.getSelectData("name");
							String firstName = bows.getSelectData(Person.SELECT_FIRST_NAME);
							String lastName = bows.getSelectData(Person.SELECT_LAST_NAME);
							String email = bows.getSelectData(Person.SELECT_EMAIL_ADDRESS);

							map.put("id", identifier);
							// The display title is "First Last", while the sort key "Last First"
							// makes the default sort order persons by last name.
							map.put("title", firstName+" "+lastName);
							map.put("sort", lastName+" "+firstName);
							map.put("email", email);  
						}
						else if (PeopleConstants.TYPE_GROUP.equals(type) || PeopleConstants.TYPE_GROUP_PROXY.equals(type))
						{

							String identifier = bows.getSelectData(GroupProxy.SELECT_ATTR_GROUP_URI);
							String title = bows.getSelectData(DomainConstants.SELECT_ATTRIBUTE_TITLE);

							
							// On premise, the group's members are counted from its Group Member
							// links, and a missing list counts as 0. Otherwise the title is null
							// and the count is -1.
							if (bIsOnPremise) {								
								StringList members = bows.getSelectDataList("from[Group Member].to.name");					
								long nbGroupMembers = (null == members) ? 0 : members.size();
								map.put("title", title);
								map.put("members", nbGroupMembers);    
							}
							else {
								map.put("title", null);
								map.put("members", -1L);
							}	
							map.put("id", identifier);
							// Groups sort on their title attribute even when the title shown is
							// null.
							map.put("sort", title);						
						}

						listWithoutRole.add(map);

						StringList newListRole = new StringList();
						newListRole.add(currentRole);
						listOfRoles.put(physicalId, newListRole);
					}
					else
					{
						listRole.add(currentRole);
					}
				}
			}            

			// Closing the iterator before the commit and setting it to null keeps the catch block
			// from closing it a second time.
			expansionIterator.close();
			expansionIterator = null;
			_trace.debug("getExpansionIterator - close");

			_context.commit();

			/* if we have no order choice */
			_trace.debug("Starting sort of Members");
			// An empty or "title" sort uses the prepared "sort" key, which is "Last First" for
			// persons and the title for groups.
			String sortMember = sort;
			if (null == sortMember || "".equals(sortMember) ||
					"title".equals(sortMember)){
				sortMember = "sort";
			}
			MapList listSorted = ENOCSSortServices.sortMapList(listWithoutRole, sortMember, ascendingOrderSort);
			_trace.debug("Ending sort of Members");


			//Find the content to be kept depending on limit and current page
			int beginning = 0;
			int ending = 0;
			_totalCount = listSorted.size();

			// With limit 0 every entry is kept on one page. Otherwise entries from limit*page up
			// to limit*(page+1) are kept, cut at the total: for 25 entries, limit 10 and page 2
			// this gives 20..24 and (24)/10+1 = 3 pages. Page 5 gives an empty window, and with no
			// entries the page count stays 0.
			if(limit == 0) {
				ending = _totalCount;
				_totalPage = 1;
			} else if (_totalCount > 0){
				int testB = limit*page; 
				int testE = limit*(page+1);

				beginning = (_totalCount < testB) ? _totalCount : testB;
				ending = (_totalCount < testE) ? _totalCount : testE;

				_totalPage = (_totalCount -1)/limit +1;
			}

			boolean addName    = defaultFields || nameField;
			boolean addPicture = defaultFields || withPicture;
			boolean addRole    = defaultFields || withRole;
			// we get map and their roles
			for (int i = beginning ; i < ending ; i++)
			{
				// Roles come from listOfRoles through the same physical id that keyed the map when
				// it was collected.
				Map<String, Object> members = (Map)listSorted.get(i);
				String key = (String)members.get("physicalid");
				StringList roles = listOfRoles.get(key);

				X3DENOIMember member = treatMember( members, roles, owner, addName, addPicture, addRole);
				_members.add(member);
			}
			/* clean */
			listWithoutRole.clear();
			listSorted.clear();
		}
		catch (MatrixException ex)
		{	
			// After a failure the open iterator is closed and the transaction aborted; members
			// added before the failure stay in the list.
			ex.printStackTrace();
			if (null != expansionIterator)
				try { expansionIterator.close(); } catch (Exception ex2) { ex2.printStackTrace(); }
			try { _context.abort(); } catch (MatrixException ex1) { ex1.printStackTrace(); }
		}
		_trace.debug("GetMembers Editions rights");
		// Runs only for OCDX spaces when no fields were asked for or "actions" is among them,
		// including after a failed expansion.
		if (_isOCDXCollabspace && (fields.isEmpty() || fields.equals("") || fields.contains("actions")))
		{
			getCurrentUserEditionRights(_collabspace, owner);
		}
		_trace.debug("GetMembers end");
	}


	/**
	 * Mutates the search map in place, adding the role and the collabspace name, before handing it
	 * to a new member object. A member is the owner when its id equals the owner name, ignoring
	 * case.
	 */
	private X3DENOIMember treatMember(Map<String, Object> mapFromSearch, StringList roles, String ownerCS, boolean addName, boolean addPicture, boolean addRole)
	{
		X3DENOIMember member = null;

		String groupId = (String)mapFromSearch.get("id");

		if (addRole) {
			//find role :
			boolean isOwner = false;
			if (groupId.equalsIgnoreCase(ownerCS)) {
				isOwner = true;
			}
			// The role is derived from all collected security context roles together with the
			// owner flag.
			X3DENOIRole role = ENOCSCommonServices.getRoleFromSecurityContexts(roles, isOwner);
			mapFromSearch.put("role", role);
			
		}
		
		//collabspace
		mapFromSearch.put("collabspace", _collabspace);

		
		member = new X3DENOMember(_context);
		member.setInformations(mapFromSearch);
		
		return member;
	}

	/**
	 * id is the collabspace name. When the current user's role in the space is null, no member
	 * gets edition rights.
	 */
	private void getCurrentUserEditionRights(String id, String ownerCS)
	{
		_trace.debug("GetUsersEdition - Enter");
		// STEP 1 : Get current user
		_trace.debug("GetUsersEdition - Step 1 : Get current user");
		String currentUser = _context.getUser();
		final int EDIT_LEVEL = 2;
		
		// Looked up only when the caller did not supply it, so a member given through the request
		// parameters is reused.
		if (null == _currentUserInCS)
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, id, ownerCS);
		
		X3DENOIRole role = _currentUserInCS.getRole();
		
		if (null == role)
			return;
		
		// STEP 2 : get Rights
		_trace.debug("GetUsersEdition - Step2 : get Rights");
		for (X3DENOIMember mem : _members) {
			// Every kept member gets rights computed from the current user's name and role, with
			// level 2 passed as a constant.
			mem.getUserEditionRights(currentUser, role, EDIT_LEVEL, true);
		}//for each member
	}


	
	/**
	 * Builds a where clause with two alternatives: objects that are not security contexts and that
	 * match the type and title filters, or objects linked through either assigned security context
	 * relationship that match the role filter. With no filters this reduces to
	 * "(type.kindof[context] == 'FALSE') || (((to[assigned] == 'True') || (to[group assigned] ==
	 * 'True')))".
	 */
	private String getFilteredWhereClause(String filteringPerson, String filteringTitle, String filteringRole)
	{
		String whereClause = "(type.kindof[" + PeopleConstants.TYPE_SECURITY_CONTEXT + "] == 'FALSE'";

		if (!filteringPerson.isEmpty())
		{
			// A type filter other than person or group, ignoring case, adds no condition.
			if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(filteringPerson))
				whereClause += " && (type=='" + DomainConstants.TYPE_PERSON + "')";
			else if (PeopleConstants.TYPE_GROUP.equalsIgnoreCase(filteringPerson))
				whereClause += " && (type=='" + PeopleConstants.TYPE_GROUP + "' || type=='" + PeopleConstants.TYPE_GROUP_PROXY + "')";
		}

		if (!filteringTitle.isEmpty())
			whereClause += " && " + ENOModelCommonServices.getWhereClauseNameOnUser(filteringTitle);

		whereClause += ")";

		whereClause += " || (((to[" + PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT + "] == 'True') || (to[" + GroupProxy.RELATIONSHIP_GROUP_ASSIGNED_SECURITY_CONTEXT + "] == 'True'))";

		if (!filteringRole.isEmpty())
		{
			String internalRole = "";
			try
			{
				// A role name known to ENOCSOCDXRoleEnum is turned into its internal role name.
				// Any other value throws IllegalArgumentException and is compared as given, with
				// quotes removed.
				ENOCSOCDXRoleEnum eRole = ENOCSOCDXRoleEnum.valueOf(filteringRole.toUpperCase());
				internalRole = eRole.role;
				whereClause += " && (from[" + PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name=='" + internalRole + "'";
			} catch (IllegalArgumentException illEx) {
				// quotes removed so the value cannot leave the string literal
				whereClause += " && (from[" + PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name=='" + filteringRole.replace("'", "") + "'";
			}

			// Filtering on LEADEROWNER also matches contexts whose role is the OWNER internal
			// role.
			if (ENOCSOCDXRoleEnum.LEADEROWNER.name.equalsIgnoreCase(filteringRole))
			{
				ENOCSOCDXRoleEnum eRoleSub = ENOCSOCDXRoleEnum.OWNER;
				whereClause += " || from[" + PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name=='" + eRoleSub.role + "'";
			}

			whereClause += ")";
		}

		// Closes the group opened by the assigned security context alternative.
		whereClause += ")";
		return whereClause;
	}
}
