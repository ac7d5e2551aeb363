/*
 * Runs a paged federated search for content items, either a full-text query or a listing scoped to
 * one collaborative space, and turns each hit into a content object plus facet tags. get reads the
 * request parameter map and stores the space name and current user in fields. It then calls one of
 * two search methods, each of which builds a SearchQueryParam (page size, start offset,
 * ds6w-prefixed sort field, order, tag refinements, selected attributes), runs it through CVSearch
 * and hands hits and facets to treatSearchResultsFedSearch. That step fills _contents,
 * _subjectTags and _tagValues, while the search methods set _totalCount and _totalPage. getJson
 * reads all of these, so it shows results only after get has run.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIContent;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.federated_search.search_utils.answer.HitFacet;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.RefineTagger;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * One result page of content: state is filled by get and read by getJson, so an instance carries
 * the results of the calls made on it.
 */
class ENOCSContentList extends X3DENORestListAdaptor {

    /**
     * Hit count reported by the search engine for the whole query, not only the returned page; set
     * after each successful search run.
     */
    private int _totalCount = 0;
    /**
     * Page count derived from _totalCount and the limit; stays 0 when the limit is 0 or there are
     * no hits.
     */
    private int _totalPage = 0;
    protected JsonObjectBuilder _subjectTags = null;
    /**
     * Facet summary with counts across the result set; null until getTagValuesFedSearch runs.
     */
    protected JsonArrayBuilder _tagValues = null;
    /**
     * Content objects built from hits, in the order the search returned them, leaving out hits
     * that were skipped or failed.
     */
    private List<X3DENOIContent> _contents = new ArrayList<X3DENOIContent>();
    private ENOCSContentPrivateServices _services;
    /**
     * Space name from the "collabspace" parameter; an empty string means no space scope, which
     * also switches off the per-hit space filter in treatSearchResultsFedSearch.
     */
    private String _collabspace;
    private X3DENOIMember _currentUserInCS;

    /**
     * Starts with an empty space name and no current user, so get can tell whether the parameters
     * supplied them.
     */
    public ENOCSContentList(Context context) {
        super(context);
        _services = new ENOCSContentPrivateServices(context);
        _collabspace = "";
        _currentUserInCS = null;
    }

    /**
     * Every recognised key except "currentuser" is cast to String, and "limit" and "page" must
     * parse as integers, or an exception leaves get before any search. Search failures are logged
     * rather than thrown, so the caller always gets this object back, possibly with partial state.
     */
    public X3DENOIJsonObj get(Map parameters) {
        _trace.debug("Enter getContentsFromQuery");
        // 0 means no limit was given; the search methods then ask for 1000 results.
        short lSize = 0;
        int lPageNumber = 0;
        String lFt2Query = null;
        String lMCS_URL = "";
        String lFilter = "";
        // Defaults give a descending sort on "modified" when no sort parameter arrives.
        boolean lIsAscending = false;
        String lSortColumn = "modified";
        String[] lFields = new String[0];
        String lSortDirection = "";

        // Keys are matched exactly and unknown keys are ignored.
        for (Iterator ite = parameters.keySet().iterator(); ite.hasNext(); ) {
            String key = (String) ite.next();
            if ("collabspace".equals(key)) {
                _collabspace = (String) parameters.get("collabspace");
                _trace.debug("CollabSpace in map: " + _collabspace);
            } else if ("q".equals(key)) {
                lFt2Query = (String) parameters.get("q");
            } else if ("limit".equals(key)) {
                String sLimit = (String) parameters.get("limit");
                lSize = (short) Integer.parseInt(sLimit);
            } else if ("page".equals(key)) {
                String sPage = (String) parameters.get("page");
                lPageNumber = Integer.parseInt(sPage);
            } else if ("MCSurl".equals(key)) {
                lMCS_URL = (String) parameters.get("MCSurl");
            } else if ("tags".equals(key)) {
                lFilter = (String) parameters.get("tags");
            } else if ("sort".equals(key)) {
                lSortColumn = (String) parameters.get("sort");
                // The first character is the direction flag and the rest is the column: "atitle"
                // gives ascending on "label", "dmodified" gives descending on "modified". Any
                // first letter other than "a" means descending.
                if (lSortColumn.length() > 0) {
                    String lOrder = lSortColumn.substring(0, 1);
                    lIsAscending = "a".equals(lOrder);
                    lSortColumn = lSortColumn.substring(1);
                    // Renaming to "label" lets the later ds6w prefix produce ds6w:label.
                    if ("title".equalsIgnoreCase(lSortColumn)) {
                        lSortColumn = "label";
                    }
                }
            } else if ("fields".equals(key)) {
                String sFields = (String) parameters.get("fields");
                // An empty string keeps lFields empty, which makes
                // getSelectableFromFieldsFedSearch select its full default attribute set.
                if (!sFields.equals("")) {
                    lFields = sFields.split(",");
                }
            } else if ("currentuser".equals(key)) {
                _currentUserInCS = (X3DENOIMember) parameters.get("currentuser");
            }
        }
        // A non-empty full-text query takes priority and the space only narrows it; without a
        // query, a space name is required.
        if (lFt2Query != null && !"".equals(lFt2Query)) {
            try {
                // Caught here so get still returns this; _totalCount may already hold the new
                // total if the failure came after the search ran.
                doFTSQueryFedSearch(lFt2Query, _collabspace, lSize, lPageNumber, lFilter, lSortColumn,
                        lIsAscending, lMCS_URL, lFields);
            } catch (Exception e) {
                _trace.error("Error in FTS Query", e);
            }
        } else {
            // CollabSpace empty
            if ("".equals(_collabspace)) {
                // Nothing is searched, so on a fresh instance getJson reports no items,
                // contentTotal 0 and nbPages 0.
                return this;
            }
            try {
                searchContentFedSearch(_collabspace, lSize, lPageNumber, lFilter, lSortColumn, lIsAscending,
                        lMCS_URL, lFields);
            } catch (Exception e) {
                _trace.error("Error in List content", e);
            }
        }
        _trace.debug("Exit getContentsFromQuery");
        return this;
    }

    public JsonObjectBuilder getJson() {
        // Default form: no field filter and pagination on, both passed to each content's getJson.
        return this.getJson(new StringList(), true);
    }

    @Override
    public JsonObjectBuilder getJson(StringList fields, boolean isPagination) {
        JsonObjectBuilder result = Json.createObjectBuilder();
        JsonArrayBuilder subresults = Json.createArrayBuilder();
        for (Iterator ite = _contents.iterator(); ite.hasNext(); ) {
            // Each content must also be an X3DENOIJsonObj, or this cast throws ClassCastException.
            X3DENOIJsonObj obj = (X3DENOIJsonObj) ite.next();
            subresults.add(obj.getJson(fields, isPagination));
        }
        result.add("items", subresults);
        result.add("contentTotal", _totalCount);
        result.add("nbPages", _totalPage);

        result.add("subjectsTags", _subjectTags != null ? _subjectTags : Json.createObjectBuilder());
        result.add("tagValues", _tagValues != null ? _tagValues : Json.createArrayBuilder());
        return result;
    }

    /**
     * Lists a space's content: the query comes only from the space name through buildUQLQuery, and
     * hierarchical synthesis is requested, which the full-text path does not ask for.
     */
    private void searchContentFedSearch(String pCollabSpaceName, short pLimit, int pPageNumber,
            String pFilter, String pSortColumn, boolean pIsAscending, String pMCS_URL, String[] pFields)
            throws MatrixException {
        _trace.debug("Enter searchContentFedSearch");

        CVSearch fedSearchWrapper = null;
        try {
            // A wrapper failure becomes a MatrixException, which get catches and logs.
            fedSearchWrapper = new CVSearch(_context);
        } catch (Exception e1) {
            _trace.error("Impossible to get Fed Search", e1);
            throw new MatrixException(e1);
        }

        SearchQueryParam searchParameters = new SearchQueryParam();
        if (pLimit == 0)
            searchParameters.setNresults(1000);
        else
            searchParameters.setNresults(pLimit);
        // Pages are zero-based: page 2 with limit 20 starts at hit 40. With limit 0 the start is 0
        // whatever the page.
        searchParameters.setStart(pPageNumber * pLimit);

        // compute sort column : has to start with ds6w:
        String DS6WPrefix = "ds6w:";
        String lSortFedSearch = pSortColumn;
        // The sort field gets the "ds6w:" prefix unless it already has it: "label" becomes
        // "ds6w:label", "ds6w:modified" is kept as is, and an empty value falls back to
        // ds6w:modified.
        if ("".equals(lSortFedSearch))
            lSortFedSearch = "modified";
        if (lSortFedSearch.startsWith(DS6WPrefix)) {
            searchParameters.setOrderField(lSortFedSearch);
        } else {
            searchParameters.setOrderField(DS6WPrefix + lSortFedSearch);
        }

        // compute order by
        if (pIsAscending)
            searchParameters.setOrderBy(Order.asc);
        else
            searchParameters.setOrderBy(Order.desc);

        // exalead configuration
        searchParameters.setLabel("3DSpace-searchContentFedSearch-" + _context.getUser());
        searchParameters.setWithNLS(true);
        searchParameters.setWithSynthesisHierarchical(true);

        // compute query
        String lFedSearchQuery = ENOCSCommonServices.buildUQLQuery(pCollabSpaceName, searchParameters);
        _trace.debug("Query is : " + lFedSearchQuery);
        searchParameters.setQuery(lFedSearchQuery);

        // add tag refinement if needed
        addTagRefinementFedSearch(pFilter, searchParameters);

        // Compute select attribute
        List<String> lSelectAttributes = getSelectableFromFieldsFedSearch(pFields);
        searchParameters.setSelectPredicate(lSelectAttributes);

        // do search
        _trace.debug("searchContentFedSearch Do Search");
        List<JSONHit> lFinalResults = null;
        List<HitFacet> lFinalFacets = null;

        try {
            JSONAnswer lFinalSearchResults = fedSearchWrapper.run(searchParameters);
            // nhits is cast to int; this total covers all pages and drives _totalPage below.
            _totalCount = (int) lFinalSearchResults.infos.nhits;
            lFinalResults = lFinalSearchResults.results;
            lFinalFacets = lFinalSearchResults.facets;

        } catch (Exception e1) {
            _trace.error("Search on FedSearch Failed", e1);
            throw new MatrixException(e1);
        }

        // handle results
        treatSearchResultsFedSearch(lFinalResults, lFinalFacets, pMCS_URL, pFields);
        // Ceiling division: 45 hits with limit 20 gives (44 / 20) + 1 = 3 pages; with limit 0 or
        // no hits _totalPage keeps its previous value.
        if (pLimit > 0 && _totalCount > 0)
            _totalPage = (_totalCount - 1) / pLimit + 1;
        _trace.debug("Exit searchContentFedSearch");
    }

    /**
     * Full-text variant: the caller's query text is used unchanged and, when a space is set,
     * joined with AND to the space query built by buildUQLQuery. Paging, sort, refinement and
     * attribute selection follow the same steps as searchContentFedSearch; only the label and the
     * query differ.
     */
    private void doFTSQueryFedSearch(String pFT2Query, String pCollabSpaceName, short pLimit,
            int pPageNumber, String pFilter, String pSortColumn, boolean pIsAscending, String pMCS_URL,
            String[] pFields) throws MatrixException {
        CVSearch fedSearchWrapper = null;
        try {
            fedSearchWrapper = new CVSearch(_context);
        } catch (Exception e1) {
            _trace.error("Impossible to get Exalead Search", e1);
            throw new MatrixException(e1);
        }

        SearchQueryParam searchParameters = new SearchQueryParam();
        if (pLimit == 0)
            searchParameters.setNresults(1000);
        else
            searchParameters.setNresults(pLimit);
        searchParameters.setStart(pPageNumber * pLimit);

        // compute sort column : has to start with ds6w:
        String DS6WPrefix = "ds6w:";
        String lSortFedSearch = pSortColumn;
        if ("".equals(lSortFedSearch))
            lSortFedSearch = "modified";
        if (lSortFedSearch.startsWith(DS6WPrefix)) {
            searchParameters.setOrderField(lSortFedSearch);
        } else {
            searchParameters.setOrderField(DS6WPrefix + lSortFedSearch);
        }

        // compute order by
        if (pIsAscending)
            searchParameters.setOrderBy(Order.asc);
        else
            searchParameters.setOrderBy(Order.desc);

        // exalead configuration
        searchParameters.setLabel("3DSpace-doFTSQueryFedSearch-" + _context.getUser());
        searchParameters.setWithNLS(true);

        // compute query
        String lFinalQuery = pFT2Query;
        // With an empty space name the query text alone is sent, and treatSearchResultsFedSearch
        // keeps hits from any space because its filter also tests for an empty _collabspace.
        if (!"".equals(pCollabSpaceName))
            lFinalQuery += " AND "
                    + ENOCSCommonServices.buildUQLQuery(pCollabSpaceName, searchParameters);
        _trace.debug("Query is : " + lFinalQuery);
        searchParameters.setQuery(lFinalQuery);

        // add tag refinement if needed
        addTagRefinementFedSearch(pFilter, searchParameters);

        // Compute select attribute
        List<String> lSelectAttributes = getSelectableFromFieldsFedSearch(pFields);
        searchParameters.setSelectPredicate(lSelectAttributes);

        // do search
        _trace.debug("searchContentFedSearch Do Search");
        List<JSONHit> lFinalResults = null;
        List<HitFacet> lFinalFacets = null;
        try {
            JSONAnswer lFinalSearchResults = fedSearchWrapper.run(searchParameters);
            _totalCount = (int) lFinalSearchResults.infos.nhits;
            lFinalResults = lFinalSearchResults.results;
            lFinalFacets = lFinalSearchResults.facets;
        } catch (Exception e1) {
            _trace.error("Search on Exealead Failed", e1);
            throw new MatrixException(e1);
        }

        // handle results
        treatSearchResultsFedSearch(lFinalResults, lFinalFacets, pMCS_URL, pFields);
        if (pLimit > 0 && _totalCount > 0)
            _totalPage = (_totalCount - 1) / pLimit + 1;
    }

    /**
     * filterParam must be a JSON object whose "allfilters" member maps each facet type to an array
     * of filters, each with "object" (one value or an array), "type" and an optional "field"
     * array. Every filter becomes a RefineTagger and each facet type gets one addRefine call.
     * Malformed JSON or a missing "allfilters" or "type" raises a runtime exception that get
     * catches.
     */
    protected void addTagRefinementFedSearch(String filterParam, SearchQueryParam lSearchParameters)
            throws MatrixException {
        if (!"".equals(filterParam) && !filterParam.isEmpty()) {
            JsonReader jsonReader = Json.createReader(new StringReader(filterParam));
            JsonObject filterObject = jsonReader.readObject();
            jsonReader.close();

            JsonObject filtersOnFacetType = filterObject.getJsonObject("allfilters");
            for (String lFacetType : filtersOnFacetType.keySet()) {
                JsonArray filters = filtersOnFacetType.getJsonArray(lFacetType);
                List<RefineTagger> lRefineTaggerList = new ArrayList<RefineTagger>();
                // This list object is handed to every RefineTagger of the facet type and keeps
                // growing as filters are read; a filter without "field" adds "implicit".
                List<String> lFields = new ArrayList<String>();
                for (int index = 0; index < filters.size(); index++) {
                    JsonObject filter = filters.getJsonObject(index);
                    JsonArray lFieldsJsonArray = filter.getJsonArray("field");
                    // A single value becomes a one-element list; null when "object" is absent.
                    List<String> lValues = getArrayOfString(filter.get("object"));
                    String lType = filter.getString("type");
                    if (null != lFieldsJsonArray) {
                        for (int idx = 0; idx < lFieldsJsonArray.size(); idx++) {
                            lFields.add(lFieldsJsonArray.getString(idx));
                        }
                    } else {
                        lFields.add("implicit");
                    }
                    lRefineTaggerList.add(new RefineTagger(null, lValues, lType, lFields, false));
                }
                lSearchParameters.addRefine(lFacetType, lRefineTaggerList);
            }
        }
    }

    /**
     * A null hit list returns before any state changes, so _subjectTags and _tagValues stay null.
     * Otherwise it builds the facet summary, looks up the current user's roles by company, and
     * maps each hit's attributes into parameters for ENOCSObjectFactory.createContent.
     */
    private void treatSearchResultsFedSearch(List<JSONHit> listOfFSResults, List<HitFacet> aggregations,
            String pMCSurl, String[] pFields) {
        if (listOfFSResults == null)
            return;// Same as empty
        _trace.debug("treatSearchResultsFedSearch lTotalCount=" + _totalCount);
        _trace.debug("treatSearchResultsFedSearch STEP 1 - TreatTags");
        getTagValuesFedSearch(aggregations);

        // STEP 2 - Get roles associated to the current user in this collaborative space
        String currentUserName = _context.getUser();
        // Roles are keyed by organization and looked up per hit using that hit's organization.
        Map<String, X3DENOIRole> launchInfo = ENOCSCommonServices.getRolesByCompany(_context, currentUserName,
                _collabspace);
        // STEP 3 - list the results
        _trace.debug("treatSearchResultsFedSearch STEP 3 - Results");
        // Actions are computed only for spaces accepted by isOCDXCollabspace whose name is not
        // "default" in any case.
        boolean lTreatActions = ENOCSCommonServices.isOCDXCollabspace(_context, _collabspace)
                && !"default".equalsIgnoreCase(_collabspace);
        Iterator<JSONHit> searchResultsIterator = listOfFSResults.iterator();

        // add the rule for is this user has admin right
        boolean isCurrentUserAdmin = ENOCSCommonServices.isUserAdmin(_context, currentUserName);

        // A new builder on each run, so subjectsTags holds only this page's hits.
        _subjectTags = Json.createObjectBuilder();
        while (searchResultsIterator.hasNext()) {
            // Each hit has its own try, so a failing hit is logged and skipped, and items can be
            // fewer than the hits returned.
            try {
                _trace.debug("treatSearchResultsFedSearch MY RESULT !");
                JSONHit result = searchResultsIterator.next();
                if (null == result) {
                    continue;
                }
                List<JSONHit.HitAttribute> attributes = result.attributes;
                _trace.debug("PRINT RESULT");

                Map<String, Object> parametersForCreate = new HashMap<>();
                parametersForCreate.put("collabspace", _collabspace);

                String objectId = "";
                String objectType = "";
                String policy = "";
                String maturity = "";
                String organization = "";
                String collabspacename = "";
                JsonArrayBuilder facetsJson = Json.createArrayBuilder();

                // Each attribute fills a create parameter by name; for type and maturity both the
                // internal value and the display value are kept.
                for (Iterator<JSONHit.HitAttribute> ite = attributes.iterator(); ite.hasNext(); ) {
                    JSONHit.HitAttribute attribute = ite.next();
                    String value = attribute.getValue();
                    String field = attribute.getName();
                    String dispValueOrValue = attribute.getDispValueOrValue();
                    _trace.debug(field + " as " + attribute.getFormat() + " : " + dispValueOrValue + " ( "
                            + value + " ) ");
                    if ("project".equals(field) || "ds6w:where/ds6w:context/ds6w:project".equals(field)) {
                        collabspacename = value;
                    } else if ("resourceid".equals(field)) {
                        objectId = value;
                        parametersForCreate.put("physicalid", value);
                    } else if ("ds6w:label".equals(field)) {
                        parametersForCreate.put("title", value);
                    } else if ("ds6w:identifier".equals(field)) {
                        parametersForCreate.put("name", value);
                    } else if ("ds6w:what/ds6w:type".equals(field)) {
                        objectType = value;
                        parametersForCreate.put("realtype", objectType);
                        parametersForCreate.put("type", dispValueOrValue);
                    } else if ("ds6w:what/ds6w:status".equals(field)) {
                        maturity = value;
                        parametersForCreate.put(ENOCSCollabSpaceConstant.CONTENT_MATURITYNLS, dispValueOrValue);
                    } else if ("ds6w:what/ds6w:policy".equals(field)) {
                        policy = value;
                    } else if ("ds6w:who/ds6w:responsible".equals(field)) {
                        parametersForCreate.put("fullnameowner", dispValueOrValue);
                    } else if ("type_icon_url".equals(field)) {
                        // Relative paths get the MCSurl base prepended: "/icons/a.png" becomes
                        // MCSurl + "/icons/a.png"; values starting with "http" are kept.
                        if (!value.startsWith("http"))
                            value = pMCSurl + value;
                        parametersForCreate.put("icon", value);
                    } else if ("preview_url".equals(field)) {
                        Map<String, Object> urlMap = new HashMap<>();
                        urlMap.put("MCSurl", pMCSurl);
                        if (!value.startsWith("http"))
                            value = pMCSurl + value;
                        parametersForCreate.put("thumbnail", value);
                    } else if ("flattenedtaxonomies".equals(field)) {
                        // in tag to display
                        String lTaxonomies = (String) parametersForCreate.get("taxonomies");
                        if (null != lTaxonomies) {
                            // Multiple taxonomy attributes are joined with commas: "a" and then
                            // "b" gives "a,b".
                            lTaxonomies += "," + value;
                        } else {
                            lTaxonomies = value;
                        }
                        parametersForCreate.put("taxonomies", lTaxonomies);
                    } else if ("ds6w:when/ds6w:created".equals(field)) {
                        parametersForCreate.put("created", _services.formatDateFedSearch(value));
                    } else if ("ds6w:when/ds6w:modified".equals(field)) {
                        parametersForCreate.put("modified", _services.formatDateFedSearch(value));
                    } else if ("ds6w:description".equals(field)) {
                        parametersForCreate.put("description", value);
                    } else if ("owner".equals(field)) {
                        parametersForCreate.put("owner", value);
                    } else if ("ds6wg:revision".equals(field) || "revision".equals(field)) {
                        parametersForCreate.put("version", value);
                    } else if ("ds6w:organizationResponsible".equals(field)) {
                        // ds6w:organizationResponsible wins in either arrival order: it overwrites
                        // an earlier "organization", and a later "organization" is ignored once a
                        // value is set.
                        organization = value;
                    } else if ("organization".equals(field) && "".equals(organization)) {
                        organization = value;
                    }

                    // process facet
                    if ("ds6w_facet".equals(attribute.getFormat())) {
                        JsonObjectBuilder facetJson = Json.createObjectBuilder();
                        if (attribute.isValueHierarchical() && !attribute.getType().equals("date")) {
                            ENOCSCommonServices.addToJsonOrNull(facetJson, "object",
                                    attribute.getValueHierarchical());
                        } else {
                            ENOCSCommonServices.addToJsonOrNull(facetJson, "object", value);
                        }
                        ENOCSCommonServices.addToJsonOrNull(facetJson, "sixw", field);
                        ENOCSCommonServices.addToJsonOrNull(facetJson, "field", attribute.getField());
                        ENOCSCommonServices.addToJsonOrNull(facetJson, "dispValue", dispValueOrValue);
                        ENOCSCommonServices.addToJsonOrNull(facetJson, "type", attribute.getType());
                        facetsJson.add(facetJson);
                    }
                }
                _trace.debug("END PRINT ATTRIBUTES");

                // the collaborative space in attribute is different from the one on which we make the search,
                // don't take it
                if (!"".equals(_collabspace) && !_collabspace.equals(collabspacename)) {
                    _trace.debug("Skipped search result, CS name not the same {} {}", _collabspace,
                            collabspacename);
                    continue;
                }

                // Put even when the hit lacked them, as empty strings.
                parametersForCreate.put("maturity", maturity);
                parametersForCreate.put("organization", organization);
                parametersForCreate.put("policy", policy);
                _trace.debug("Create Content {} {}", objectType, objectId);
                X3DENOIContent currentContent = ENOCSObjectFactory.createContent(_context,
                        parametersForCreate);
                // Compute action
                _trace.debug("Get Actions");
                if (lTreatActions) {
                    String declaredOrganization = organization;
                    // The role comes from the hit's organization; null when the map has no entry
                    // for it, and it is passed on as is.
                    X3DENOIRole role = launchInfo.get(declaredOrganization);
                    currentContent.getActions(currentUserName, role, isCurrentUserAdmin);
                }
                _contents.add(currentContent);
                String key = "pid://" + objectId;
                _subjectTags.add(key, facetsJson);
            } catch (Exception e) {
                _trace.error("Error while getting object", e);
            }
        }
    }

    /**
     * Builds the tag values (one entry per facet, with its count) from the search facets.
     *
     * @param facets facets returned by the search
     */
    protected void getTagValuesFedSearch(List<HitFacet> facets) {
        // A new array on each call; one entry per facet, in the order returned, each with its
        // count.
        _tagValues = Json.createArrayBuilder();

        for (Iterator<HitFacet> listiterator = facets.listIterator(); listiterator.hasNext(); ) {
            HitFacet facet = listiterator.next();
            JsonObjectBuilder value = Json.createObjectBuilder();
            // Same hierarchical and date rule as per-hit facets, but the flat form uses
            // getConcatenateObject.
            if (facet.isObjectHierarchical() && !facet.getType().equals("date")) {
                ENOCSCommonServices.addToJsonOrNull(value, "object", facet.getObject());
            } else {
                ENOCSCommonServices.addToJsonOrNull(value, "object", facet.getConcatenateObject());
            }
            ENOCSCommonServices.addToJsonOrNull(value, "sixw", facet.getSixw());
            ENOCSCommonServices.addToJsonOrNull(value, "field", facet.getField());
            ENOCSCommonServices.addToJsonOrNull(value, "dispValue", facet.getDispValue());
            ENOCSCommonServices.addToJsonOrNull(value, "type", facet.getType());
            value.add("count", facet.getCount());
            _tagValues.add(value);
        }
    }

    /**
     * Type, status and both organization attributes are always selected. An empty pFields selects
     * the full default set; otherwise each requested name adds one or more search attributes, and
     * unknown names add nothing.
     */
    private List<String> getSelectableFromFieldsFedSearch(String[] pFields) {
        List<String> pSelectFedSearch = new ArrayList<String>();
        // specific
        pSelectFedSearch.add("ds6w:type");
        pSelectFedSearch.add("ds6w:status");
        pSelectFedSearch.add("ds6w:organizationResponsible");
        pSelectFedSearch.add("organization");
        if (pFields.length == 0) {
            // add extra param
            pSelectFedSearch.add("type_icon_url");
            pSelectFedSearch.add("preview_url");
            pSelectFedSearch.add("project");
            pSelectFedSearch.add("ds6w:label");
            pSelectFedSearch.add("ds6w:identifier");
            pSelectFedSearch.add("ds6w:name");
            pSelectFedSearch.add("ds6w:modified");
            pSelectFedSearch.add("ds6w:created");
            pSelectFedSearch.add("ds6w:responsible");
            pSelectFedSearch.add("ds6w:owner");
            pSelectFedSearch.add("ds6w:originator");
            pSelectFedSearch.add("ds6w:status");
            pSelectFedSearch.add("ds6w:description");
            pSelectFedSearch.add("ds6wg:revision");
            pSelectFedSearch.add("owner");
            pSelectFedSearch.add("flattenedtaxonomies");
        } else {
            for (String lField : pFields) {
                // hack on prefix
                String lAttribute = lField;
                String prefix = "businessobj";
                // "businessobj.title" becomes "title"; the +1 skips the dot after the prefix.
                if (lField.startsWith("businessobj."))
                    lAttribute = lField.substring(prefix.length() + 1);
                if (lAttribute.equals("title")) {
                    pSelectFedSearch.add("ds6w:label");
                } else if (lAttribute.equals("name")) {
                    pSelectFedSearch.add("ds6w:identifier");
                    pSelectFedSearch.add("ds6w:name");
                } else if (lAttribute.equals("description")) {
                    pSelectFedSearch.add("description");
                    pSelectFedSearch.add("ds6w:description");
                } else if (lAttribute.equals("created")) {
                    pSelectFedSearch.add("ds6w:created");
                } else if (lAttribute.equals("modified")) {
                    pSelectFedSearch.add("ds6w:modified");
                } else if (lAttribute.equals("owner")) {
                    pSelectFedSearch.add("ds6w:responsible");
                    pSelectFedSearch.add("ds6w:owner");
                    pSelectFedSearch.add("ds6w:originator");
                    pSelectFedSearch.add("owner");
                } else if (lAttribute.equals("version")) {
                    pSelectFedSearch.add("ds6wg:revision");
                } else if (lAttribute.equals("icon")) {
                    pSelectFedSearch.add("type_icon_url");
                } else if (lAttribute.equals("thumbnail")) {
                    pSelectFedSearch.add("preview_url");
                } else if (lAttribute.equals("taxonomies")) {
                    pSelectFedSearch.add("flattenedtaxonomies");
                }
            }
        }
        return pSelectFedSearch;
    }

    /**
     * JSON strings return their unquoted content, other values their JSON text (for example 5
     * gives "5", true gives "true"); null input gives null.
     */
    private static String getString(JsonValue value) {
        String result = null;
        if (value != null) {
            if (JsonValue.ValueType.STRING.equals(value.getValueType())) {
                result = ((JsonString) value).getString();
            } else {
                result = value.toString();
            }
        }
        return result;
    }

    /**
     * Array elements are converted one by one through getString, and any other value gives a
     * one-element list; null input gives null, which then reaches RefineTagger as the values.
     */
    private static List<String> getArrayOfString(JsonValue value) {
        List<String> result = null;
        if (value != null) {
            result = new ArrayList<String>();
            if (JsonValue.ValueType.ARRAY.equals(value.getValueType())) {
                for (Iterator ite = ((JsonArray) value).iterator(); ite.hasNext(); ) {
                    JsonValue selem = (JsonValue) ite.next();
                    result.add(getString(selem));
                }
            } else {
                result.add(getString(value));
            }
        }
        return result;
    }
}
