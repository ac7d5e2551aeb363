package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * <p>
 * ENOCSTagsList (extends ENOCSContentList)<br>
 * This Class allow to get a list of Tags matching a search. Used in Filters list for example
 * </p>
 */
class ENOCSTagsList extends ENOCSContentList
{
	private String _collabspace;

	/**
	 * CONSTRUCTOR
	 * @param context matrix context
	 */
	public ENOCSTagsList(Context context) {
		super(context);
		// These stay null until a search succeeds. getJson adds them with JsonObjectBuilder.add,
		// which throws on null, so calling getJson before a successful get fails.
		_subjectTags = null;
		_tagValues = null;
		_collabspace = "";
	}
	
	/**
	 * @param mapParams Map<String>
	 */
	@Override
	@SuppressWarnings("unused")
	public X3DENOIJsonObj get(Map mapParams) {

		_trace.debug("Enter getTags");
		
		short limit = 0;
		int page = 0;
		String query = "";
		String tags = "";
		String sort = "modified";
		boolean order = false;	// ascending=true, descending=false
		
		// Parse FedSearch  params
		// Get the param for FedSearch
		Set<String> keys = mapParams.keySet();
		for(String key : keys){
			if("collabspace".equals(key)){
				_collabspace = (String)mapParams.get("collabspace");
			}
			else if("q".equals(key)){
				query = (String)mapParams.get("q");
			}
			else if("limit".equals(key)){
				String strLimit = (String)mapParams.get("limit");
				// A non-numeric value throws NumberFormatException, which is not caught here.
				// The cast to short keeps only the low 16 bits, so 40000 becomes -25536.
				limit = (short) Integer.parseInt(strLimit);
			}
			else if("page".equals(key)){
				String strPage = (String)mapParams.get("page");
				page = Integer.parseInt(strPage);
			}
			else if("tags".equals(key)){
				tags = (String)mapParams.get("tags");
			}
			else if("sort".equals(key)){
				sort = (String)mapParams.get("sort");
				if (sort.length() > 0) {
					// The first character gives the direction and is always stripped. "amodified"
					// sorts ascending on "modified", and "dmodified" or any other prefix sorts
					// descending.
					order = ("a".equals(sort.substring(0, 1))) ? true : false;
					sort = sort.substring(1); 
				}
			}
		}

		try {
			this.getTagsFedSearch(query, _collabspace, limit, page, tags, sort, order);
		}
		catch (Exception e) {
			_trace.error("Error in getTags", e);
		}
		_trace.debug("Exit getTags");
		return this;
	}
		
	@Override
	public JsonObjectBuilder getJson(StringList filter, boolean fcomplete ){
		JsonObjectBuilder job = Json.createObjectBuilder();

		job.add("subjectsTags", _subjectTags);
		job.add("tagValues", _tagValues);

		return job;
	}
	
	/**
	 *
	 * @param strStartQuery initial query
	 * @param strCollabSpace collabspace to restrict the search to
	 * @param limit number of results (0 means 1000)
	 * @param page page index
	 * @param tags tag refinements
	 * @param sort sort field
	 * @param order true for ascending order
	 * @throws MatrixException
	 */

	private void getTagsFedSearch(String strStartQuery,
			String strCollabSpace, short limit, int page,
			String tags, String sort, boolean order)
					throws MatrixException {
    	JSONAnswer answer = null;
        List<JSONHit> results = null;
        List facets = null;
		CVSearch cvSearch = null;

        try {
            cvSearch = new CVSearch(_context);
		} catch (Exception e) {
			_trace.error("Impossible to get FedSearch", e);
			throw new MatrixException(e);
		}
		SearchQueryParam cvParam  = new SearchQueryParam();

		// Set the limit
		if (limit == 0) {
			// A limit of 0 asks for 1000 results.
			cvParam.setNresults(1000);
		}
		else {
			cvParam.setNresults(limit);
		}
        // Get the pages disp
    	int ipage = page * (limit == 0 ? 1000 : limit);
    	cvParam.setStart(ipage);
        // Bare field names get the "ds6w:" prefix, so "modified" becomes "ds6w:modified". Already
        // prefixed names are left unchanged.
        if (!sort.startsWith("ds6w:")) {
            sort = "ds6w:" + sort;
        }
		cvParam.setOrderField(sort);
    	if (order) {
    		//ascending order
    		cvParam.setOrderBy(Order.asc);
    	}
    	else {
    		//descending order
    		cvParam.setOrderBy(Order.desc);
    	}

		cvParam.setLabel("3DSpace-getTagsFedSearch-"+_context.getUser());
		cvParam.setWithNLS(true);
		
		String strQueryRequest = strStartQuery;
		
		//if not empty add the result in the collabspace
		if (!"".equals(strCollabSpace)) {
			// " AND " is added only when there is a start query, so a collabspace-only search has
			// no leading operator.
			if (!"".equals(strQueryRequest)) {
				strQueryRequest += " AND ";
			}
			strQueryRequest += ENOCSCommonServices.buildUQLQuery(strCollabSpace, cvParam);
		}
		
		_trace.debug("Query is : "+strQueryRequest);

		cvParam.setQuery(strQueryRequest);

		//manage tags
		addTagRefinementFedSearch(tags, cvParam);

        // Just compute the result in order to get the facets
		cvParam.setSelectPredicate(new ArrayList<>());
		
		_trace.debug("searchTagsFedSearch Do Search");

		try {
			answer = cvSearch.run(cvParam);

            results = answer.results;
            facets = answer.facets;
		 } catch (Exception e) {
			_trace.error("Search on FedSearch Failed", e);
			throw new MatrixException(e);
		 }
		 
		 // Facets fill the tag values, and the hits below fill the per-object subject tags.
		 getTagValuesFedSearch(facets);
		 
		 getSubjectTagsFedSearch(results);
	}
	
	/**
	 * @param alResults search hits
	 */
	private void getSubjectTagsFedSearch(final List<JSONHit> alResults){
	
		Iterator<JSONHit> it = alResults.iterator();
		_subjectTags = Json.createObjectBuilder();

		while(it.hasNext()) {
			_trace.debug("getSubjectTagsFedSearch MY RESULT !");

			JSONHit jh = it.next();
			if (null != jh) {
				List<JSONHit.HitAttribute> hitList = jh.attributes;
				String strFacetValue =  "";
				String strFacetName =  "";
				String strId = "";
				
				JsonArrayBuilder jabTags = Json.createArrayBuilder();
				
				for (JSONHit.HitAttribute ha : hitList) {
					
					strFacetValue = ha.getValue();
					strFacetName = ha.getName();
					// The "resourceid" attribute gives the object id. Only attributes in
					// "ds6w_facet" format become tag entries, and all others are skipped.
					if ("resourceid".equals(strFacetName)) {
						strId = strFacetValue;
					}
					else if ("ds6w_facet".equals(ha.getFormat())) {
						JsonObjectBuilder job = Json.createObjectBuilder();
						
						ENOCSCommonServices.addToJsonOrNull(
								job, "object", strFacetValue);
						ENOCSCommonServices.addToJsonOrNull(
								job, "sixw", strFacetName);
						ENOCSCommonServices.addToJsonOrNull(
								job, "field", ha.getField());
						ENOCSCommonServices.addToJsonOrNull(
								job, "dispValue", ha.getDispValueOrValue());
						ENOCSCommonServices.addToJsonOrNull(
								job, "type", ha.getType());
						jabTags.add(job);
					}
				}
				String strPid = "pid://" + strId;
				_subjectTags.add(strPid, jabTags);
			}
	    }	
		return;
	}
}
