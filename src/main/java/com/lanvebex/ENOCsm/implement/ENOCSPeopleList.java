package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.vplm.posbusinessmodel.PeopleConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Concrete implementation of Peoples object list
 */

/*package*/ class ENOCSPeopleList extends X3DENORestListAdaptor {
	/** List of people */
	private List<X3DENOIPeople> _peoples;
	/** List of filtered users */
	private StringList _filteredUsers = null;
	

	public ENOCSPeopleList(Context iContext) {
		super(iContext);
		_peoples = new ArrayList<X3DENOIPeople>();
		_filteredUsers = new StringList(3);
		_filteredUsers.add("creator");
		_filteredUsers.add("ENOVIA_CLOUD");
		_filteredUsers.add("3DIndexAdminUser");
	}
	
	public X3DENOIJsonObj get(Map iMap) {

		short pageSize = 0;
		int pageNumber = 0;
		String filterTerm	= "";
		String fields = "";
		String [] filterAttributes = { Person.ATTRIBUTE_FIRST_NAME, Person.ATTRIBUTE_LAST_NAME, Person.ATTRIBUTE_EMAIL_ADDRESS };
		String paramSecurityContext = "";
		boolean isSelf = false;
		/** true => Ascending sorting or false => Descending sorting */
		boolean sortOrder = false;
		String sortedField = "";
		Iterator lIterator = iMap.keySet().iterator();
		while (lIterator.hasNext()) {
			String key = (String) lIterator.next();
			if ("filter".equals(key)) {
				filterTerm = (String) iMap.get("filter");
				continue;
			}
			if ("FilterAttr".equals(key)) {
				String strFilterAttrs = (String) iMap.get("FilterAttr");
				filterAttributes = strFilterAttrs.split(",");
				continue;
			}
			if ("limit".equals(key)) {
				String paramLimit = (String) iMap.get("limit");
				pageSize = (short) Integer.parseInt(paramLimit);
				continue;
			}
			if ("page".equals(key)) {
				String paramPage = (String) iMap.get("page");
				pageNumber = Integer.parseInt(paramPage);
				continue;
			}
			if ("sort".equals(key)) {
				sortedField = (String) iMap.get("sort");
				if ( sortedField.length() > 0) {
					sortOrder = "a".equals( sortedField.substring(0, 1));
					sortedField = sortedField.substring(1);
				}
				continue;
			}
			if ("fields".equals(key)) {
				fields = (String) iMap.get("fields");
				continue;
			}
			if ("collabspace".equals(key)) {
				paramSecurityContext = (String) iMap.get("collabspace");
				continue;
			}
			if ("withoutme".equals(key)) {
				String paramWithoutMe = (String) iMap.get("withoutme");
				isSelf = "TRUE".equalsIgnoreCase(paramWithoutMe);
				continue;
			}
		}
		getPeople(filterTerm, filterAttributes, 
				sortedField, sortOrder, 
				pageSize, pageNumber,
				fields,paramSecurityContext,isSelf);
		return this;
	}

	public JsonObjectBuilder getJson() {
		return getJson(new StringList(),true);
	}
	
	@Override
	public JsonObjectBuilder getJson(StringList iFields, boolean iIncludeChildObjects) {
		JsonObjectBuilder lBuilder = Json.createObjectBuilder();
		JsonArrayBuilder lItems = Json.createArrayBuilder();
		for (X3DENOIPeople lPeople : _peoples)
			lItems.add(lPeople.getJson(iFields,iIncludeChildObjects));
		lBuilder.add("peoples", lItems);
		return lBuilder;
	}
	
	private void getPeople(String filterTerm, String[] filteredAttributes, 
							String sortedField, boolean sortOrder, 
							int pageSize, int pageNumber,
							String fields,
							String paramSecurityContext, boolean isSelf){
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
    			}else if (field.contains("createcs")) {
    				transversalRequestedFields = 1;
    			}           	
            }    		
    	}	
		boolean getPeopleDetails = (allRequestedFields == 1 || nameRequestedFields == 1);
		boolean getPeoplePhoto = (allRequestedFields == 1 ||picturesRequestedFields == 1);
		boolean getCreateCSRights = (allRequestedFields == 1 || transversalRequestedFields == 1);
		
		String serviceName = "emxCollabSpaceCentral";
		String strBadCharacters = EnoviaResourceBundle.getProperty(_context, serviceName, _context.getLocale(), "emxCollabSpaceCentral.addMemberInput.badcharacters");
		String[] badchars = strBadCharacters.split(" ");
		if (containsBadCharacter(filterTerm, badchars) || containsBadCharacter(paramSecurityContext, badchars))
		{
			return;
		}
		for(String lAttr : filteredAttributes)
		{
			if (containsBadCharacter(lAttr, badchars))
			{
				return;
			}
		}
		StringList select = new StringList();
		select.add("physicalid");
		select.add(DomainConstants.SELECT_NAME);
		select.add(Person.SELECT_FIRST_NAME);
		select.add(Person.SELECT_LAST_NAME);
		select.add(Person.SELECT_EMAIL_ADDRESS);
		if (!"".equals(paramSecurityContext) ) {
			select.add("from[" + PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT + "]." +
					"to[*|from["+ PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_PROJECT + "].to.name == const '" + paramSecurityContext + "'].from[" + 
					PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name");
		}
		StringList sortByList = new StringList();
		if ("".equals(sortedField)) {
			sortByList.add(Person.SELECT_LAST_NAME);
			sortByList.add(Person.SELECT_FIRST_NAME);
		}
		else {
			if ("lname".equals(sortedField))
				sortByList.add(Person.SELECT_LAST_NAME);
			if ("fname".equals(sortedField))
				sortByList.add(Person.SELECT_FIRST_NAME);
		}
		String whereExpression = getWhereExpression(filterTerm, filteredAttributes);
		
		// Hide myself from the list of user
		if (isSelf){
			whereExpression = whereExpression + " and name != " + _context.getUser();
		}
		
		_trace.debug(whereExpression);
		_trace.debug("Start Query People");
		Query peopleQuery = new Query();
		peopleQuery.setVaultPattern("*");
		peopleQuery.setWhereExpression(whereExpression);
		peopleQuery.setBusinessObjectType(DomainConstants.TYPE_PERSON);

		boolean isOnPremise = false;
		
	    try {
			isOnPremise = FrameworkUtil.isOnPremise(_context);
		} catch (FrameworkException e) {
		}
	    try {
	    	_context.start(false);
	    	// All rows are read, so that the page and the sort order are taken below
	    	QueryIterator queryIterator = peopleQuery.getIterator(_context, select, (short)0, sortByList);
	    	BusinessObjectWithSelectList retResults = null;
	    	int fetchCount = 0;
			try {
				retResults = queryIterator.drainPage();
				queryIterator.nextPage();
	    		fetchCount++;
			} catch (Exception ex) {
				_trace.error("Fail get people", ex);
			}
			finally{
				queryIterator.close();
			}
	    	_trace.debug("Start Treating Peoples");
    		if (retResults != null) {
    			int index = 0;
    			// pages are zero-based: the users of the pages before are skipped
    			int usersBefore = pageSize*pageNumber;
    			while (index < retResults.size() && _peoples.size() < pageSize ){
    				BusinessObjectWithSelect retObj = (BusinessObjectWithSelect) retResults.getElement(sortOrder ? index : retResults.size()-1-index);
    				String nomUserCleanTmp = retObj.getSelectData(DomainConstants.SELECT_NAME);
    				if ((isOnPremise || !isFiltered(nomUserCleanTmp)) && usersBefore-- <= 0) {
    					X3DENOIPeople people  = treatPeople(retObj, paramSecurityContext,getPeopleDetails,getPeoplePhoto,getCreateCSRights);
    					_peoples.add(people) ;
    				}
    				index++;
    			}
    		}
	    } catch (Exception ex) {
	    	_trace.error("Fail get Peoples", ex);
	    }finally {
	    	try {
	    		_context.abort();
	    		peopleQuery.close(_context);
	    	} catch (MatrixException e) {
	    		e.printStackTrace();
	    	}
	    }
	    _trace.debug("End  GetPeople");
	}
	
	private X3DENOIPeople treatPeople(BusinessObjectWithSelect iRowObj, String paramSecurityContext, boolean getPeopleDetails , boolean getPeoplePhoto , boolean getCreateCSRights) {
		
		String id = iRowObj.getSelectData("physicalid");	
        String name = iRowObj.getSelectData(DomainConstants.SELECT_NAME);	        		       	
		String firstname = iRowObj.getSelectData(Person.SELECT_FIRST_NAME);
		String lastname = iRowObj.getSelectData(Person.SELECT_LAST_NAME);
		String completeName = iRowObj.getSelectData(Person.SELECT_FIRST_NAME) + " " + iRowObj.getSelectData(Person.SELECT_LAST_NAME);
		String email = iRowObj.getSelectData(Person.SELECT_EMAIL_ADDRESS);

		Map lPeopleMap = new HashMap();
		lPeopleMap.put("login",name); 
		lPeopleMap.put("id",id); 
		if(getPeopleDetails){			
			lPeopleMap.put("name",completeName); 
			lPeopleMap.put("lname",lastname); 
			lPeopleMap.put("fname",firstname); 
			lPeopleMap.put("email",email); 
		}

		if (!"".equals(paramSecurityContext)) {
			String sCurrRoleNames = iRowObj.getSelectData("from[" + PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT + "]." +
													  "to["+ PeopleConstants.TYPE_SECURITY_CONTEXT  + "].from[" + 
													  PeopleConstants.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name");
			String currRoleNames[] = sCurrRoleNames.split("\u0007");	
			StringList roles = new StringList(currRoleNames);
			X3DENOIRole actualRole = ENOCSCommonServices.getRoleFromSecurityContexts(roles,false);
			String sRole = sCurrRoleNames;
			if (actualRole!=null)
				sRole = actualRole.getName();
			lPeopleMap.put("role",sRole);
		}		
		X3DENOIPeople people = ENOCSObjectFactory.createPeople(_context, lPeopleMap);
		String fields ="";
		if(getPeoplePhoto){
			fields="picture";
		}
		if(getCreateCSRights){
			if(!"".equals(fields)){
				fields+=",";
			}
			fields+="createcs";
		}
		if(!"".equals(fields)){
			lPeopleMap.put("fields", fields);
			people.get(lPeopleMap);
		}
		return people;
	}
	
	/**
	 * Check whether a value contains one of the given characters
	 * @param iValue value to check
	 * @param iBadChars characters not allowed
	 * @return true if one of the characters is found
	 */
	private boolean containsBadCharacter(String iValue, String[] iBadChars) {
		for (String lBadChar : iBadChars) {
			if (iValue.contains(lBadChar)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check user included in filtered list
	 * @param iName
	 * @return
	 */
	private boolean isFiltered(String iName) {
		boolean lIsFiltered = false;
		for (int i=0;i<_filteredUsers.size();i++) {
			String lFiltered = (String) _filteredUsers.get(i);
			if (lFiltered.equalsIgnoreCase(iName)) {
				lIsFiltered = true;
				break;
			}
		}
		return lIsFiltered;
	}

	/**
	 * create a where expression on user attributs
	 * 
	 * @param filterTerm term to filter users
	 * @param filteredAttributes default attributs to filter users
	 * 
	 * @return The where expression
	 */
	private String getWhereExpression(String filterTerm, String[] filteredAttributes) {
		String expression = "current == 'Active'"; 
		if (filterTerm.isEmpty() || "".equals(filterTerm)) {
			return expression;
		}
		expression += " and (";
		
		String conjunction		= " or ";
		String match			= " ~~ ";

		// replace ' ' by '*' in whole filterTerm to manage input of multiword
		String[] terms = filterTerm.split(" ");
		int length = terms.length;
		String mlWordReplace = filterTerm;
		if (length >= 3)
			mlWordReplace = terms[0] + "*"  + terms[1] + "*" + terms[2];
		else
			mlWordReplace = mlWordReplace.replaceAll(" ","*");
	    if (length == 2) {
	    	// manage specific case of first name and last name
	    	String firstName = terms[0] + "*";
	    	String lastName = terms[1] + "*";
	    	String firstLastAlt =  "(" + 
	    				Person.getAttributeSelect(Person.ATTRIBUTE_FIRST_NAME) + match + "'" + firstName + "' && "+
	    				Person.getAttributeSelect(Person.ATTRIBUTE_LAST_NAME)+ match + "'" + lastName + "' ) || ";
	    	expression += firstLastAlt;
	    }
	    String term = mlWordReplace + "*";
		
		for (int i=0;i<filteredAttributes.length;i++) {
			String attr = filteredAttributes[i];
			if (Person.ATTRIBUTE_EMAIL_ADDRESS.equals(attr)) {
				expression = expression + Person.getAttributeSelect(attr) + match + "'" + "*" + term  + "'";
			}			
			else {
				expression = expression + Person.getAttributeSelect(attr) + match + "'" + term  + "'";
			}
			if ( i != (filteredAttributes.length-1))
				expression = expression + conjunction;
		}
		expression = expression + ")";
		return expression;
	}

}
