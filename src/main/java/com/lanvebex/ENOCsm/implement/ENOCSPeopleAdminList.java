package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENOPeopleListAdaptor;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;

import jakarta.json.JsonObjectBuilder;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

//Manage a List of users with specific information 
//extract from the data model
class ENOCSPeopleAdminList extends X3DENOPeopleListAdaptor {

    /**
     * Left unchanged when the query fails or returns no answer, so a new list reports 0.
     */
    private int _totalCount = 0;
    private int _totalPage = 0;
    /**
     * Kept in a field because addSpecificInfos, not get, puts it into the search parameters.
     */
    private String _mcsurl = "";

    //Different Constructor

    //Constructor with default starting context
    public ENOCSPeopleAdminList(Context c) {
        super(c);
    }

    //Read all information on people and set it inside instances
    //Information in the filter
    public X3DENOIJsonObj get(Map p) {

        short limit = 0;
        int page = 0;
        String search = "";
        String returnedValues = "";
        boolean up = true;
        String sort = "";

        for (String param : (Set<String>)p.keySet()) {
            //Attributes to focused the research with the filter
            if ("filter".equals(param)) {
                search = (String) p.get("filter");
            } else if ("limit".equals(param)) {
                //Number of max elements returned
                String lm = (String) p.get("limit");
                // A non-numeric "limit" or "page" throws NumberFormatException out of get.
                // The cast to short keeps only the low 16 bits, so a limit above 32767 wraps.
                limit = (short) Integer.parseInt(lm);
            } else if ("page".equals(param)) {
                //Page information for this list (aka start from)
                String pg = (String) p.get("page");
                page = Integer.parseInt(pg);
            } else if ("sort".equals(param)) {
                //Ordering attribute and ordering direction
                sort = (String) p.get("sort");
                if (sort.length() > 0) {
                    // The first character sets the direction and is always stripped: "aname" sorts
                    // ascending on "name", any other first character sorts descending.
                    up = "a".equals(sort.substring(0,1));
                    sort = sort.substring(1);
                }
            } else if ("fields".equals(param)) {
                //List of value to be returned
                returnedValues = (String) p.get("fields");
            } else if ("MCSurl".equals(param)) {
               _mcsurl = (String) p.get("MCSurl");
            }
        }

        try {
            //Search for users with previous criteria
            String queryType = "Default"; //Default query
            JSONAnswer answer = getPeoplesExalead(search, sort, up, limit, page, false);
            if (answer != null) {
                _totalCount = (int) answer.infos.nhits;
                // Rounds up: 25 hits with limit 10 give 1 + 24/10 = 3 pages. Zero hits give 1
                // page, and a limit of 0 gives 0 pages.
                _totalPage = (0 == limit) ? 0 : (1 +((_totalCount-1)/limit));
                treatResults(answer,queryType,returnedValues);
            }
        } catch(MatrixException e) {
            _trace.error("Query failed", e);
        }
        return this;
    }

    //JSON information ---------------------------------------------------------
    
    //Specific process to create json object from this Class

    @Override
    public JsonObjectBuilder getJson(StringList infos, boolean exclude) {
        //First process is at upper level (People List Class)
        JsonObjectBuilder jOb = super.getJson(infos,exclude);

        //Add specific information for the list
        jOb.add("total", _totalCount);
        jOb.add("nbpage", _totalPage);

        //Return the JSON Object
        return jOb;
    }

     @Override
    protected String getQueryLabel() {
        return "SearchPeopleAdmin-ENOCSSearchServices-";
    }

    @Override
    protected void addSpecificInfos(Map params) {
        //Specify to search as admin
        //Add the url of MCS
        params.put("AsAdmin",true);
        // Adds a null-free value: _mcsurl is "" when get received no "MCSurl".
        params.put("MCSurl",_mcsurl);

    }
    //----------------------------------------------------------------------------
}
