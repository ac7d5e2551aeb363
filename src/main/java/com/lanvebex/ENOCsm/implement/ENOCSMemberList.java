/*
 * Builds a sorted, paged list of the members of one collaborative space and turns it into JSON
 * with the items, the member total and the page count. get reads the request map and looks up the
 * space owner, then calls getMembers. getMembers expands the space through its security contexts,
 * merges the roles each person holds, sorts and pages the rows, and wraps each row into a member
 * through treatMember. When the space passes ENOCSCommonServices.isOCDXCollabspace and actions or
 * all fields are wanted, getCurrentUserEditionRights then asks every collected member for the
 * connected user's edition rights. getJson only reads _members and the two counters, so it must
 * run after get.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSSortServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.vplm.posbusinessmodel.PeopleConstants;
import com.matrixone.vplm.posbusinessmodel.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Concrete implementation of Member object list
 */

/*package*/ class ENOCSMemberList extends X3DENORestListAdaptor {
	/** List of members */
	private List<X3DENOIMember> _members;
	/** Title of the collab space */
	private String _collabspace = "";
	/** Members count */
	private int _totalCount;
	/** Pages count */
	private int _totalPage;
	/** Current user */
	private X3DENOIMember _currentUserInCS;

	/**
	 * The list starts empty and both counters start at zero, so calling getJson before get gives
	 * empty items, memberTotal 0 and nbPages 0.
	 */
	public ENOCSMemberList(Context iContext) {
		super(iContext);
		_members = new ArrayList<X3DENOIMember>();
		_totalCount = 0;
		_totalPage = 0;
		_currentUserInCS = null;
	}
	
	/**
	 * Each key sets only a local value or a field, so the order of keys in the map does not
	 * matter, and unknown keys are ignored. Members are added to _members, and the same object is
	 * returned.
	 */
	public X3DENOIJsonObj get(Map iMap) {
		/** Title of the collab space passed by argument */
		String paramSecurityContext = "";
		/** Login of the collabspace owner */
		String ownerlogin = "";
		boolean embedMember = false;
		String fields = "";
		short pageSize = 0;
		int pageNumber = 0;
		/** true => Ascending sorting or false => Descending sorting */
		boolean sortOrder = false;
		String sortedField = Person.SELECT_LAST_NAME;
		String MCSurl = "";
		Iterator iter = iMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (key.equals("collabspace")) {
				paramSecurityContext = (String) iMap.get("collabspace");
				_collabspace = paramSecurityContext;
				if(!"".equals(_collabspace)){
					try{
						// Any failure while reading the owner is swallowed and leaves ownerlogin
						// empty, so treatMember flags no member as owner.
						Project cs = Project.getProject(_context, paramSecurityContext);
						cs.open(_context);
						ownerlogin = cs.getOwner(_context).getName();						
					}catch (Exception e) {
					}
				}		
				continue;
			}
			if ("fields".equals(key)) {
				fields = (String) iMap.get("fields");
				continue;
			}	
			if ("embed".equals(key)) {
				String paramEmbed = (String) iMap.get("embed");
				embedMember = "people".equals(paramEmbed);
				continue;
			}	
			if ("limit".equals(key)) {
				String paramLimit = (String) iMap.get("limit");
				// A non-numeric limit or page throws NumberFormatException out of get.
				pageSize = (short) Integer.parseInt(paramLimit);
				continue;
			}	
			if ("page".equals(key)) {
				String paramPage = (String) iMap.get("page");
				pageNumber = Integer.parseInt(paramPage);
				continue;
			}	
			if ("sort".equals(key)) {
				// The first character gives the direction, the rest the field: "alname" sorts
				// ascending on lname, and "dfname" sorts descending on fname. An empty value
				// leaves the field empty, which getMembers turns into a sort by name.
				sortedField = (String) iMap.get("sort");
				if ( sortedField.length() > 0) {
					sortOrder = "a".equals( sortedField.substring(0, 1));
					sortedField = sortedField.substring(1);
				}
				continue;
			}	
			if ("MCSurl".equals(key)) {
				MCSurl = (String) iMap.get("MCSurl");
				continue;
			}	
			if ("currentuser".equals(key)) {
				// A caller that already knows the current user's membership can pass it here, and
				// getCurrentUserEditionRights then skips its own lookup.
				_currentUserInCS = (X3DENOIMember) iMap.get("currentuser");
				continue;
			}	
		}
		// With no collab space nothing is queried, and the result stays empty.
		if (!"".equals(_collabspace) && !_collabspace.isEmpty()){
			getMembers(_collabspace,ownerlogin,
	    			embedMember,MCSurl,
	    			pageSize, pageNumber,
	    			sortedField,sortOrder,
	    			fields);			
			if (ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace) && (fields.isEmpty() || fields.equals("") || fields.contains("actions")))
			{	
				getCurrentUserEditionRights(_collabspace,ownerlogin);
			}	
		}

		return this;
	}	
	
	public JsonObjectBuilder getJson() {
		return getJson(new StringList(),true);
	}
	
	@Override
	public JsonObjectBuilder getJson(StringList iFields, boolean iIncludeChildObjects) {
		// memberTotal counts every member before paging, while items holds only the current page,
		// each serialized with the same field list and flag.
		JsonObjectBuilder lBuilder = Json.createObjectBuilder();
		JsonArrayBuilder lItems = Json.createArrayBuilder();
		for (X3DENOIJsonObj lMember : _members) {
			lItems.add(lMember.getJson(iFields,iIncludeChildObjects));
		}
		lBuilder.add("items", lItems);
		lBuilder.add("memberTotal", _totalCount);
		lBuilder.add("nbPages", _totalPage);	
		return lBuilder;
	}
	
	/**
	 * Get the list of members of the collab space provided as argument
	 * @param paramSecurityContext title of the collab space
	 * @param ownerlogin login of the collab space owner
	 */
    private void getMembers( String paramSecurityContext,String ownerlogin,
    						 boolean iEmbedPerson,String MCSurl,
    						 int pageSize, int pageNumber,
    						 String sortedField,boolean sortOrder, 
    						 String fields) {
    	// Each comma-separated entry is matched by substring, and the first match wins. "fname"
    	// and "lname" set the name flag because they contain "name". An entry such as "actions"
    	// sets no flag, and an empty fields string requests everything.
    	int allRequestedFields = 0;
    	int transversalRequestedFields = 0;
    	int picturesRequestedFields = 0;
    	int nameRequestedFields = 0;
    	if(fields.isEmpty()  || fields.equals("")) {
    		allRequestedFields = 1;
    	}else {
    	    for (String field : fields.split(",")) {
    	    	if (field.contains("name") || field.contains("email")) {
    				nameRequestedFields = 1;
    	    	}else if (field.contains("picture")) {
    	    		picturesRequestedFields = 1;
    			}else if (field.contains("role")) {
    				transversalRequestedFields = 1;
    			}           	
            }    		
    	}
    	boolean lTransactionStarted = false;
    	try {
    		// A read transaction is opened only when none is active, and the flag records that
    		// this method owns it, so only then does it commit or abort.
    		if (!_context.isTransactionActive()) {
    			_context.start(false);
    			lTransactionStarted = true;
    		}
        	Project lSecurityContext = Project.getProject(_context, paramSecurityContext);
        	String relPattern = "";
        	StringList selectObjStmts = new StringList(); 
			String paramRole = "from[" + PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name";
        	selectObjStmts.addElement(paramRole);
        	selectObjStmts.addElement(DomainConstants.SELECT_NAME);
        	selectObjStmts.addElement(Person.SELECT_FIRST_NAME);
        	selectObjStmts.addElement(Person.SELECT_LAST_NAME);
        	selectObjStmts.addElement(Person.SELECT_EMAIL_ADDRESS);
        	
        	StringList selectRelStmts = new StringList();
        	
        	// Both relationships are followed toward the space's "to" side. The loop below handles
        	// level 1 rows as security contexts and level 2 rows as people.
        	String relBasicPattern = PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_PROJECT;
       		relBasicPattern += ",";
       		relBasicPattern += PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT;			
        	
        	relPattern = relBasicPattern;
        	
		    String objPattern = DomainConstants.QUERY_WILDCARD;
			
		    boolean getTo=true, getFrom=false;
		    
		    short recurseToLevel=0;
		    
		    // Keeps objects that are not security contexts, plus security contexts that are the
		    // target of an assigned-security-context link.
		    String objectWhere = "(type.kindof[" + PeopleConstants.TYPE_SECURITY_CONTEXT + "] == 'FALSE') || (to[" + PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT + "] == 'True')" ;
		    String emptyRelationshipWhere = "";

		    short recurseToLevel2 = 0;
		    
		    boolean getRelationships = false;
		    
		    boolean getAttributes = false;
		
		    short limit = 0;
	        _trace.debug("getExpansionIterator - begin");
		    ExpansionIterator ei =  lSecurityContext.getExpansionIterator(_context, relPattern, objPattern, selectObjStmts, selectRelStmts, getTo, getFrom,
		    															 recurseToLevel, objectWhere, emptyRelationshipWhere, recurseToLevel2, getRelationships, getAttributes, limit);
	        _trace.debug("getExpansionIterator - end");
		
		    // Traverse matching paths using the iterator
	        Map lUsers = new HashMap();
	        MapList lUsersRowlList = new MapList();
	        String lRole = "";
	        // This relies on expansion order: each level 1 row sets lRole, and the level 2 rows
	        // after it get that role. A person found under contexts with roles R1 and then R2 ends
	        // up as one row with roles [R1, R2].
	        while(ei.hasNext()){
	        	RelationshipWithSelect lRow = ei.next();
	        	if(lRow.getLevel()==1){
	        		BusinessObjectWithSelect lCS = lRow.getTarget();
	       			lRole = lCS.getSelectData(paramRole);
	        	}else if(lRow.getLevel()==2){
	        		BusinessObjectWithSelect lUser = lRow.getTarget();
		        	String lUsername = lUser.getSelectData(DomainConstants.SELECT_NAME);
	        		StringList lRoles = (StringList) lUsers.get(lUsername);
	        		// The first time a login is seen, its single row and its role list are
	        		// created; later sightings only append the role, so there are no duplicate
	        		// rows.
	        		if(null == lRoles){
			        	String lFirstName = lUser.getSelectData(Person.SELECT_FIRST_NAME);
			        	String lLastName = lUser.getSelectData(Person.SELECT_LAST_NAME);
			        	String lEmail = lUser.getSelectData(Person.SELECT_EMAIL_ADDRESS);
			        	Map lUserRow = new HashMap();
			        	lUserRow.put(DomainConstants.SELECT_NAME, lUsername);
			        	lUserRow.put(Person.SELECT_FIRST_NAME, lFirstName);
			        	lUserRow.put(Person.SELECT_LAST_NAME, lLastName);
			        	lUserRow.put(Person.SELECT_EMAIL_ADDRESS, lEmail);
			        	lUsersRowlList.add(lUserRow);
	        			StringList lRoleList = new StringList();
	        			lRoleList.add(lRole);
	    	        	lUsers.put(lUsername, lRoleList);
	        		}else{
	        			lRoles.add(lRole);
	        		}
	        	}
	        }

	        ei.close();	
	        _trace.debug("getExpansionIterator - close");
	        // The commit happens right after reading, so the sorting and treatMember run outside
	        // this transaction.
	        if (lTransactionStarted) {
	        	_context.commit();
	        	lTransactionStarted = false;
	        }

    		// sort Member if necessary
    		_trace.debug("Starting sort of " + "Member");
    		String lSortedField = sortedField;
    		// "lname" and "fname" map to the person's selects. Any other non-empty value,
    		// including the default last-name select set in get, goes to sortMapList unchanged.
    		if ("".equals(sortedField)) {
    			lSortedField = DomainConstants.SELECT_NAME;
    		}else {
    			if ("lname".equals(sortedField))
    				lSortedField = Person.SELECT_LAST_NAME;
    			if ("fname".equals(sortedField))
    				lSortedField = Person.SELECT_FIRST_NAME;
    		}
    		MapList lMemberList = ENOCSSortServices.sortMapList(lUsersRowlList, lSortedField, sortOrder);
    		_trace.debug("Ending sort of " + "Member");

    		_totalCount = lMemberList.size(); 
    		int iFrom = 0;
    		int iTo = 0;
    		// A pageSize of 0 returns everyone as one page. Otherwise pages are zero-based windows
    		// clamped to the total: with 23 members and pageSize 10, page 2 gives rows 20 to 22
    		// and ((23-1)/10)+1 = 3 pages, while page 5 gives from = to = 23, an empty page. With
    		// no members, _totalPage stays at its earlier value.
    		if (pageSize == 0) {
    			iTo = _totalCount;
    			_totalPage = 1;
    		} else {
    			if (_totalCount > 0) {
    				int lFrom = pageSize*pageNumber;
    				int lTo   = pageSize*(pageNumber+1);
    				iFrom = (_totalCount < lFrom) ? _totalCount : lFrom;
    				iTo   = (_totalCount < lTo) ? _totalCount : lTo;
    				_totalPage = ((_totalCount-1) / pageSize) + 1;
    			}
    		}
    		// People details and the picture need embed=people, but the role is computed whether
    		// or not people are embedded.
    		boolean embedPeopleDetails = iEmbedPerson && (allRequestedFields == 1 || nameRequestedFields == 1);
    		boolean getPeoplePhoto = iEmbedPerson && (allRequestedFields == 1 ||picturesRequestedFields == 1);
    		boolean getMemberRole = (allRequestedFields == 1 || transversalRequestedFields == 1);
    		
    		for (int i=iFrom;i<iTo;i++) {
    			Map lMember = ((Map) lMemberList.get(i));
    			// The merged role list is found again through the row's login, the key used when
    			// the rows were built.
    			X3DENOIMember member = treatMember(lMember, (StringList) lUsers.get((String)lMember.get(DomainConstants.SELECT_NAME)), ownerlogin,MCSurl,embedPeopleDetails,getPeoplePhoto,getMemberRole);
    			_members.add(member);
    		}
    		lUsersRowlList.clear();
    		lMemberList.clear();
    		
    	}catch (MatrixException e) {	
    		e.printStackTrace();
    		try {
    			if (lTransactionStarted) {
    				_context.abort();
    			}
    		} catch (MatrixException e1) {
    			e1.printStackTrace();
    		}
    		throw new RuntimeException(e);

    	}
    	_trace.debug("GetMembers end");
    }

    
	/**
	 * Turns one merged row into a member holding a people object, an optional role, the collab
	 * space title and the embed flag.
	 */
	private X3DENOIMember treatMember(Map iRowMap, StringList iRoles, String ownerlogin, String MCSurl, boolean getPeopleDetails , boolean getPeoplePhoto , boolean getMemberRole) {
		String name = (String)iRowMap.get(DomainConstants.SELECT_NAME);
    	String firstname = (String)iRowMap.get(Person.SELECT_FIRST_NAME);
    	String lastname = (String)iRowMap.get(Person.SELECT_LAST_NAME);
    	String completeName = (String)iRowMap.get(Person.SELECT_FIRST_NAME) + " " + (String)iRowMap.get(Person.SELECT_LAST_NAME);
    	String email = (String)iRowMap.get(Person.SELECT_EMAIL_ADDRESS);

    	Map lPeopleMap = new HashMap();
		// The login is always set; names and email are added only when details are requested.
		lPeopleMap.put("login",name); 
		if(getPeopleDetails){			
			lPeopleMap.put("name",completeName); 
			lPeopleMap.put("lname",lastname); 
			lPeopleMap.put("fname",firstname); 
			lPeopleMap.put("email",email); 
		}
		X3DENOIPeople People = ENOCSObjectFactory.createPeople(_context, lPeopleMap);	
		String fields ="";
		// For a picture, the "picture" field and MCSurl are put into the same map, which then goes
		// to People.get after the people object has been created.
		if(getPeoplePhoto){
			fields="picture";
			lPeopleMap.put("MCSurl", MCSurl);
		}
		if(!"".equals(fields)){
			lPeopleMap.put("fields", fields);
			People.get(lPeopleMap);
		}
		
		X3DENOIRole lRole = null;
		if(getMemberRole){
			 boolean isOwner = false;
			// The owner match ignores case, and this flag is what getRoleFromSecurityContexts gets
			// besides the role list. When no role is requested, the member's role stays null.
			if (name.equalsIgnoreCase(ownerlogin))
			{
				isOwner = true;
			}
			lRole = ENOCSCommonServices.getRoleFromSecurityContexts(iRoles, isOwner);
		}		
		Map lMemberMap = new HashMap();
		lMemberMap.put("people",People); 
		lMemberMap.put("role",lRole); 
		lMemberMap.put("collabspace",_collabspace); 
		lMemberMap.put("embed",getPeopleDetails); 		
		X3DENOIMember lMember = ENOCSObjectFactory.createMember(_context,lMemberMap);		
		
		return lMember;
	}
    
	/**
	 * Get list of users edition rights
	 * @param iSecurityContext Title of the Security Context
	 * @param projectOwner username of project owner
	 */
	private void getCurrentUserEditionRights(String iSecurityContext, String projectOwner) {
		_trace.debug("GetUsersEdition - Enter");
		_trace.debug("GetUsersEdition - Step 1 : Get current user");
		// The rights are computed against the context user's login, while the role comes from that
		// user's membership in the space.
		String lCurrentUserID = _context.getUser();
		if(null == _currentUserInCS){
			_currentUserInCS = ENOCSCommonServices.getCurrentUserInCS(_context, iSecurityContext, projectOwner);
		}
		
		X3DENOIRole role = _currentUserInCS.getRole();
		// A current user with no role in the space gets no rights computed, and the members are
		// left as built.
		if (null == role) {
			return;
		}

		int lEditionLevelLimit = 2;
		_trace.debug("GetUsersEdition - Step2 : get Rights");
		for(X3DENOIMember lMember: _members)
		{
			lMember.getUserEditionRights(lCurrentUserID, role, lEditionLevelLimit, true);
		}
		
	}	
	
}
