/*
 * Searches active people through the federated search and keeps the matches as people objects that
 * can be returned as JSON. A caller first gets a JSONAnswer from getPeoplesExalead, which builds a
 * UQL query from the keyword, then passes it to treatResults. For each hit, getInfoPeople turns
 * the attributes into a key/value map, or returns null for a filtered login. The subclass hook
 * addSpecificInfos then adds its own entries, and addPeople creates the person and appends it to
 * _peoples. getJson writes the whole accumulated list under "peoples".
 */
package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.federated_search.exceptions.FederatedSearchException;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 *
 * Base class for X3DENOPeopleListAdaptor
 */
public abstract class X3DENOPeopleListAdaptor extends X3DENORestListAdaptor
{
    /**
     * Attribute prefix shared by the select list and the sort field; a sort field that does not
     * already start with it gets it prepended.
     */
    protected static final String SELECT_DS6W_PREFIX = "ds6w:";
    protected static final String SELECT_IDENTIFIER = "identifier";
    protected static final String SELECT_LABEL = "label";
    protected static final String SELECT_EMAIL = "email";
    protected static final String SELECT_FIRSTNAME = "firstname";
    protected static final String SELECT_LASTNAME = "lastname";
    protected static final String SELECT_SECCTX = "assigned_security_context";
    protected static final String SELECT_DS6W_IDENTIFIER = SELECT_DS6W_PREFIX + SELECT_IDENTIFIER;
    protected static final String SELECT_DS6W_LABEL = SELECT_DS6W_PREFIX + SELECT_LABEL;

    /**
     * Grows with each addPeople call and is not cleared by any shown method, so a second
     * treatResults call appends to the earlier results.
     */
    protected List<X3DENOIPeople>   _peoples;
    /**
     * Logins compared case-insensitively by isFiltered; they are dropped only when _onPremise is
     * false.
     */
    private StringList              _filteredUsers      = null;
    private boolean                 _onPremise          = false;

    /**
     * Constructor
     * 
     * @param iContext
     *            User's Context
     */
    public X3DENOPeopleListAdaptor(Context iContext)
    {
        super(iContext);
        _peoples = new ArrayList<X3DENOIPeople>();
        _filteredUsers = new StringList(3);
        _filteredUsers.add("creator");
        _filteredUsers.add("ENOVIA_CLOUD");
        _filteredUsers.add("3DIndexAdminUser");
        // The exception is swallowed, so a failed check leaves _onPremise false and the login
        // filtering in getInfoPeople stays active.
        try {
            _onPremise = FrameworkUtil.isOnPremise(_context);

        } catch (FrameworkException frameworkException) {
        }
    }

    public JsonObjectBuilder getJson()
    {
        // An empty field list with iAll true asks each person for all of its fields.
        return getJson(new StringList(), true);
    }

    @Override
    public JsonObjectBuilder getJson(StringList iFields, boolean iAll)
    {
        JsonObjectBuilder jOutput = Json.createObjectBuilder();
        JsonArrayBuilder listBuilder = Json.createArrayBuilder();
        // People are serialized in the order addPeople appended them.
        for (X3DENOIPeople people : _peoples)
        {
            listBuilder.add(people.getJson(iFields, iAll));
        }
        jOutput.add("peoples", listBuilder);
        return jOutput;
    }

    /**
     * Search the active people through the federated search
     * 
     * @param iKeyword
     * @param sortBy 
     * @param sortDir 
     * @param nbObjectsPerPage 
     * @param noPage 
     * @param iExcludeMe
     * @return the search answer, or null when the keyword contains a bad character
     * @throws MatrixException
     */
    protected JSONAnswer getPeoplesExalead(final String iKeyword, String sortBy, boolean sortDir, short nbObjectsPerPage, int noPage, boolean iExcludeMe) throws MatrixException
    {
        // no search when the keyword contains one of the bad characters
        String[] badChars = EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentral", _context.getLocale(), "emxCollabSpaceCentral.addMemberInput.badcharacters").split(" ");

        // The property value is split on single spaces, and any listed character found in the
        // keyword returns null before a search engine is even created, so callers must handle
        // null; iKeyword itself must not be null.
        for (String c : badChars)
        {
            if (iKeyword.contains(c))
            {
                return null;
            }
        }

        CVSearch searchEngine = null;
        try
        {
            searchEngine = new CVSearch(_context);
        }
        catch (FederatedSearchException e)
        {
            _trace.error("Impossible to get Fed Search", e);
            throw new MatrixException(e);
        }
        SearchQueryParam query = new SearchQueryParam();

        // With iExcludeMe the current user's login is passed, which makes the query exclude that
        // user's own identifier.
        final String uqlQuery = buildUQLQueryPerson(iKeyword, iExcludeMe ? _context.getUser() : null);
        _trace.debug("Query is : " + uqlQuery);
        query.setQuery(uqlQuery);
        // Pages are zero-based: page 2 with 20 per page starts at hit 40 and asks for 20 results.
        query.setStart(noPage * nbObjectsPerPage);
        query.setNresults(nbObjectsPerPage);
        query.setLabel(getQueryLabel());
        query.setWithNLS(true);
        String sortedBy = sortBy;
        // sortBy must not be null; an empty value falls back to label, which becomes the order
        // field ds6w:label.
        if ("".equals(sortBy)) {
            sortedBy = "label";
        }
        // For example "firstname" becomes "ds6w:firstname", while "ds6w:label" is kept as it is.
        query.setOrderField(sortedBy.startsWith(SELECT_DS6W_PREFIX) ? sortedBy : SELECT_DS6W_PREFIX + sortedBy);
        // true sorts ascending, false sorts descending.
        if (sortDir) {
            query.setOrderBy(Order.asc);
        } else {
            query.setOrderBy(Order.desc);
        }
             
        // restrict the returned attributes to the ones needed for this search
        List<String> listSelect = new ArrayList<String>();
        // getInfoPeople reads the returned attributes by these same constant names, so a new
        // selected field also needs a matching branch there.
        listSelect.add(SELECT_DS6W_LABEL);
        listSelect.add(SELECT_DS6W_IDENTIFIER);
        listSelect.add(SELECT_EMAIL);
        listSelect.add(SELECT_FIRSTNAME);
        listSelect.add(SELECT_LASTNAME);
        listSelect.add(SELECT_SECCTX);

        query.setSelectPredicate(listSelect);
        JSONAnswer searchAnswer = null;
        try
        {
            // Any failure is logged and rethrown as a MatrixException, so the method returns null
            // only for the bad-character case.
            searchAnswer = searchEngine.run(query);
        }
        catch (Exception ex)
        {
            _trace.error("Search on FedSearch Failed", ex);
            throw new MatrixException(ex);
        }

        return searchAnswer;
    }

    /**
     * Get the query label according to service called
     * 
     * @return
     */
    protected abstract String getQueryLabel();

    protected void treatResults(final JSONAnswer answers, String securityContextSuffix, final String iFields)
    {
        // compute the fields to return
        boolean addName = false, addPicture = false, addCreateCollabSpace = false;
        // An empty field string selects every optional field; otherwise only the fields named in
        // the comma-separated tokens are added.
        boolean addAll = iFields.isEmpty() || iFields.equals("");
        if (!addAll)
        {
            // Tokens match by substring and only the first branch that matches counts:
            // "email,picture" sets addName and addPicture, but a single token containing both
            // "name" and "picture" sets only addName.
            final String[] as = iFields.split(",");
            for (String s : as)
            {
                if (s.contains("name") || s.contains("email"))
                {
                    addName = true;
                }
                else if (s.contains("picture"))
                {
                    addPicture = true;
                }
                else if (s.contains("createcs"))
                {
                    addCreateCollabSpace = true;
                }
            }
        }

        boolean fullName = addAll || addName;
        boolean fullPicture = addAll || addPicture;
        boolean fullCreateCollabSpace = addAll || addCreateCollabSpace;

        final List<JSONHit> hits = answers.results;
        for (JSONHit hit : hits)
        {
            // A null map marks a filtered user, and that hit is skipped completely.
            Map<String, String> aMap= getInfoPeople(hit, securityContextSuffix);
            if ( null!= aMap)
            {
                // The subclass entries go in before addPeople, so they are already in the map used
                // to create the person.
                addSpecificInfos (aMap);
                addPeople(aMap, fullName, fullPicture, fullCreateCollabSpace);
            }
        }
    }
    

    protected abstract void addSpecificInfos (Map<String, String> aMap);

    /**
     * @param hit
     * @param securityContextSuffix
     * @return
     */
    private Map<String, String> getInfoPeople(JSONHit hit, String securityContextSuffix)
    {
        List<JSONHit.HitAttribute> attrs = hit.attributes;
        _trace.debug("getInfoPeople");

        Iterator<JSONHit.HitAttribute> useIt = attrs.iterator();
        JsonObjectBuilder aJsonPerson = Json.createObjectBuilder();
        StringList securityContextsList = new StringList();
        Map<String, String> aMap= new HashMap<String, String>();
        boolean intrudeur = false;

        // stop reading the attributes as soon as the person is a filtered user
        while (useIt.hasNext() & !intrudeur)
        {
            JSONHit.HitAttribute useHit = useIt.next();
            // Only the first value of each attribute is used, so every attribute must carry at
            // least one value.
            String value = useHit.value.get(0);
            String key = useHit.name;
            _trace.debug(key + " as " + useHit.format + " : ( " + value + " ) ");

           if (("resourceid").equals(key))
            {
               aMap.put("id", value);

            }
            else if ((SELECT_DS6W_IDENTIFIER).equals(key))
            {
                // Filtering applies only off premise, for example a login "creator" or "CREATOR"
                // marks the hit as filtered.
                intrudeur = !_onPremise && isFiltered(value);
                if (!intrudeur)
                {
                    aMap.put("login",value);
                }
            }
            else if ((SELECT_DS6W_LABEL).equals(key))
            {
                aMap.put("name", value);
            }
            else if ((SELECT_EMAIL).equals(key))
            {
                aMap.put("email", value);
            }
            else if ((SELECT_FIRSTNAME).equals(key))
            {
                aMap.put("fname", value);
            }
            else if ((SELECT_LASTNAME).equals(key))
            {
                aMap.put("lname", value);
            }
            else if ((SELECT_SECCTX).equals(key))
            {
                // A context is kept only when a suffix was given and the value ends with it, and
                // only the part before the first dot is stored: "A.B.C" with suffix "C" adds "A".
                if (!"".equals(securityContextSuffix) && value.endsWith(securityContextSuffix))
                {
                    String secuConts[] = value.split("\\.");
                    securityContextsList.add(secuConts[0]);
                }
            }

        }
        
        // No role is looked up when the suffix is empty; if the lookup returns null, the map gets
        // no "role" key.
        if (!intrudeur && !"".equals(securityContextSuffix))
        {
            X3DENOIRole role = ENOCSCommonServices.getRoleFromSecurityContexts(securityContextsList, false);
            if (role != null)
            {
                aMap.put("role", role.getName());
            }
        }

        if (!intrudeur)
       {
            return (aMap);
        }
       // Returning null tells treatResults to skip this hit.
       return null;

}

    /**
     * Add a people in result object
     * @param aMap
     * @param fullName
     * @param fullPicture
     * @param fullCreateCollabSpace
     */
    private void addPeople(Map<String, String> aMap, boolean fullName, boolean fullPicture, boolean fullCreateCollabSpace)
    {

        // The person is created from the map before any "fields" entry is put in it.
        X3DENOIPeople aPeople = ENOCSObjectFactory.createPeople(_context, aMap);

        if (fullName || fullPicture || fullCreateCollabSpace)
        {
            // The result is a comma list: picture and createcs together give "picture,createcs".
            // Name alone gives an empty string, so get is not called.
            String aString = "";
            if (fullPicture)
            {
                aString = "picture";
            }
            if (fullCreateCollabSpace)
            {
                if (!"".equals(aString))
                {
                    aString += ",";
                }
                aString += "createcs";
            }
            if (!"".equals(aString))
            {
                aMap.put("fields", aString);
                aPeople.get(aMap);
            }
        }
        // The person is appended whether or not get was called.
        _peoples.add(aPeople);

    }

    /**
     * Generate uql query adapted to people
     * 
     * @param keyword
     * @param userlogin login to exclude from the results, or null
     * @return
     */
    private String buildUQLQueryPerson(final String keyword, final String userlogin)
    {
        String uql = "";
        final String typeKeyword = "[ds6w:type]:";
        final String labelKeyword = "label:";
        final String emailKeyword = "emailaddress:";
        final String nameKeyword = "name:";
        final String andOperator = " AND ";
        final String orOperator = " BOR ";
        // The base query matches every active Person; with an empty keyword and no exclusion it is
        // the whole query.
        uql = typeKeyword + "Person" + andOperator + "current:active";
        if (!keyword.isEmpty())
        {
            // The keyword is tried against label, email and name, joined by BOR. For "ab cd",
            // subQuery2 is emailaddress:ab*cd* and subQuery3 is name:ab cd, while subQuery1 joins
            // the words with "* " inside a quoted wildcard label pattern.
            final String subQuery1 = labelKeyword + "\"*" + new StringList(keyword.split(" ")).join("* ") + "*\"";
            final String subQuery2 = emailKeyword + keyword.replaceAll(" ", "*") + "*";
            final String subQuery3 = nameKeyword + keyword;
            uql += andOperator + "( " + subQuery1 + orOperator + subQuery2 + orOperator + subQuery3 + ")";
        }

        if (null != userlogin)
        {
            // For login "u1" this appends " AND NOT [ds6w:identifier]:u1".
            uql += andOperator + "NOT " + "[ds6w:identifier]:" + userlogin;
        }

        return uql;

    }
    
    /**
     * Returns true at the first case-insensitive match in _filteredUsers, false otherwise.
     */
    private boolean isFiltered(String iLogin)
    {
        boolean bRet = false;
        for (int i = 0; i < _filteredUsers.size(); i++)
        {
            if (((String) _filteredUsers.get(i)).equalsIgnoreCase(iLogin))
            {
                bRet = true;
                break;
            }
        }
        return bRet;
    }
}
