/*
 * Builds the list of collaborative spaces that a REST call returns, then writes it out as JSON.
 * get reads paging, sort, field, filter and embed options from the request map and takes one of
 * two paths. With a user id, listCollabspaces reads that person's security contexts, sorts them
 * and groups them into one collabspace per project. Without one, listAllCollabspaces pages a
 * PnOProject query directly. Both paths fill the shared _collabspaces list and the _totalCount and
 * _totalPage counters, which getJson writes out later, so get must run before getJson.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIPeople;
import com.lanvebex.ENOCsm.interfaces.X3DENOISecurityContext;
import com.lanvebex.ENOCsm.services.ENOCSContentServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSSortServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

class ENOCSCollabspaceList extends X3DENORestListAdaptor {
    /**
     * Stays empty in this class; getJson writes it out as the storage value.
     */
    private String _storage = "";
    /**
     * Items from either listing path, in output order. getJson writes them out in this order.
     */
    private List<X3DENOICollaborativeSpace> _collabspaces = new ArrayList<>();
    /**
     * On the per-user path, the number of distinct projects over all pages. On the all-spaces
     * path, a figure worked out from the limit and the page count.
     */
    private int _totalCount = 0;
    /**
     * Reported as nbPages. The per-user path sets it to 1 when no limit is given.
     */
    private int _totalPage = 0;

    /**
     * Owner people objects keyed by login, so each distinct owner is built and fetched only once
     * per list instance.
     */
    private Map<String, X3DENOIPeople> _ownersbyname = new HashMap<>();

    public ENOCSCollabspaceList(Context context) {
        super(context);
    }

    /**
     * Keys that are not recognised are ignored. Only a present userid key selects the per-user
     * path: an empty userid value falls back to the logged-in user, so only an absent key lists
     * all collaborative spaces. Returns this so the caller can then call getJson.
     */
    public X3DENOIJsonObj get(Map inMap) {
        String userid = "";
        int iLimit = 0;
        int iPage = 0;
        String sort = "attribute[Title]";
        boolean bAscending = true;
        String fields = "";
        boolean embed = false;
        String ServletPath = "";
        String filter = "";

        Set keys = inMap.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();

            if ("userid".equals(key)) {
                userid = (String) inMap.get("userid");
                _trace.debug("Get collaborative space of " + userid);
                if ("".equals(userid)) {
                    userid = _context.getUser();
                }
            } else if ("limit".equals(key)) {
                String sLimit = (String) inMap.get("limit");
                iLimit = (short) Integer.parseInt(sLimit);
            } else if ("page".equals(key)) {
                String sPage = (String) inMap.get("page");
                iPage = Integer.parseInt(sPage);
            } else if ("sort".equals(key)) {
                // The first character carries the direction and the rest is the field. "a" means
                // ascending and any other character descending, so "dmodified" sorts by modified,
                // descending. An empty value keeps ascending with an empty field, which
                // listCollabspaces maps to the title.
                sort = (String) inMap.get("sort");
                if (sort.length() > 0) {
                    bAscending = "a".equals(sort.substring(0, 1));
                    sort = sort.substring(1);
                }
            } else if ("fields".equals(key)) {
                fields = (String) inMap.get("fields");
            } else if ("embed".equals(key)) {
                // True only when the value is exactly "contexts".
                embed = "contexts".equals((String) inMap.get("embed"));
            } else if ("MCSurl".equals(key)) {
                ServletPath = (String) inMap.get("MCSurl");
            } else if ("filter".equals(key)) {
                filter = (String) inMap.get("filter");
            }
        }
        if ("".equals(userid)) {
            listAllCollabspaces(filter, ServletPath, iLimit, iPage, fields, embed);
        } else {
            listCollabspaces(userid, iLimit, iPage, fields, embed, ServletPath, sort, bAscending,filter);
        }
        return this;
    }

    /**
     * Delegates with an empty field list and the all-fields flag set.
     */
    public JsonObjectBuilder getJson() {
        StringList sl = new StringList();
        return getJson(sl, true);
    }

    @Override
    public JsonObjectBuilder getJson(StringList fields, boolean bAllfields) {
        JsonObjectBuilder result = Json.createObjectBuilder();
        JsonArrayBuilder collabspaceArrayBuilder = Json.createArrayBuilder();

        for (@SuppressWarnings("rawtypes")
             Iterator iterator = _collabspaces.iterator(); iterator.hasNext(); ) {
            X3DENOIJsonObj collabspace = (X3DENOIJsonObj) iterator.next();
            collabspaceArrayBuilder.add(collabspace.getJson(fields, bAllfields));
        }
        result.add("items", collabspaceArrayBuilder);
        result.add("storage", _storage);
        result.add("csTotal", _totalCount);
        result.add("nbPages", _totalPage);
        return result;
    }

    /**
     * Reads the user's security contexts with their project, organization and role values,
     * optionally filtered by project title, and sorts them on a project attribute.
     * filterSecurityContext2 then keeps one page of projects. When no fields are requested, or any
     * field other than contexts is, each kept collabspace then loads its own properties.
     */
    private void listCollabspaces(String userid, int iLimit, int iPage, String sfields, boolean embed, String sServletPath, String sort, boolean bAscending,String filter) {

        StringList fields = new StringList(0);
        // fields is comma-separated, and an empty string means no restriction.
        if (!sfields.equals(""))
            fields = new StringList(sfields.split(","));

        String selRole = "from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name";
        // Ends in ".to." so that a project attribute name can be appended, as in selProject +
        // "modified".
        String selProject = "from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_PROJECT + "].to.";

        StringList objectSelect = new StringList(7);
        objectSelect.add("name");
        objectSelect.add(selProject + "attribute[Title]");
        objectSelect.add(selProject + "modified");
        objectSelect.add(selProject + "originated");
        objectSelect.add(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME);
        objectSelect.add(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE);
        objectSelect.add(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME);

        objectSelect.add(selRole);

        String sTrueProjectTitle = selProject + "attribute[Title]";

        String sRelWherexpression = "";

        // The title match wraps the filter in wildcards on both sides. For example, filter abc
        // gives the project title selectable followed by ~~"*abc*".
        if (null != filter && !filter.isEmpty()) {
            // Double quotes become single-character wildcards so the filter cannot close the literal
            sRelWherexpression = sTrueProjectTitle +"~~\"*"+filter.replace("\"", "?")+"*\"";
        }

        // Get the Person object for this user
        _trace.debug("ListCollabSpace - Get Person " + userid + " Begin");
        Person p = null;
        // If the lookup fails, p stays null and the error is only logged.
        try {
            p = Person.getPerson(_context, userid);
        } catch (FrameworkException e1) {
            _trace.error("Could not retreive person " + userid, e1);
        }
        _trace.debug("ListCollabSpace - Get Person End");
        _trace.debug("ListCollabSpace - Get SecurityContext Begin");
        // List Security Contexts
        MapList ml = null;
        try {
            ml = SecurityContext.getSecurityContexts(_context, p, "*", objectSelect, sRelWherexpression, false);
        } catch (FrameworkException e) {
            _trace.error("Error while getting collabspaces of " + userid, e);
            // A failed lookup gives an empty list, so the later steps find no items.
            ml = new MapList();
        }
        _trace.debug("ListCollabSpace - Get SecurityContext End");

        //  Sort the security contexts (collabspaces)
        boolean bChangeDateFormat = false;
        _trace.debug("ListCollabSpace - Sort the collabspaces");
        String sFieldMap = sort;
        // The date flag is set from the raw sort value, before it is mapped. Empty or "title" maps
        // to attribute[Title], "created" maps to originated, and any other value, such as
        // modified, is used as given. The result is then prefixed with the project path.
        if ("modified".equals(sort) || "created".equals(sort))
            bChangeDateFormat = true;
        if ("".equals(sFieldMap))
            sFieldMap = "attribute[Title]";
        else if ("title".equals(sFieldMap))
            sFieldMap = "attribute[Title]";
        else if ("created".equals(sFieldMap))
            sFieldMap = "originated";
        String sSortField = selProject + sFieldMap;

        /* Modifying the Date Format  */
        if (bChangeDateFormat) {
            _trace.debug("ListCollabSpace - Change date format");
            ENOCSContentPrivateServices contentServices = new ENOCSContentPrivateServices(_context);
            String sDate = "";
            for (@SuppressWarnings("rawtypes")
                 Iterator iteUpdate = ml.iterator(); iteUpdate.hasNext(); ) {
                @SuppressWarnings("unchecked")
                Map<String, String> pdt = (Map<String, String>) iteUpdate.next();
                sDate = pdt.get(sSortField);

                if (null != sDate) {
                    sDate = contentServices.formatDate(sDate);
                }
                pdt.put(sSortField, sDate);
            }

        }


        _trace.debug("ListCollabSpace - Do the sort");
        // The sorted list returned here replaces ml for the steps that follow.
        ml = ENOCSSortServices.sortMapList(ml, sSortField, bAscending);


        _trace.debug("ListCollabSpace - Start Filterting");
        // Fills _collabspaces with one page of projects and sets _totalCount and _totalPage.
        filterSecurityContext2(ml, iLimit, iPage, fields, embed);
        _trace.debug("Get properties of collabspaces");
        // Fields "contexts" alone gives false, so no per-item loading is done; "contexts,title"
        // gives true.
        boolean getProp = false;
        if (fields.size() == 0)
            getProp = true;
        else {
            StringList slfields = (StringList) fields.clone();
            slfields.remove("contexts");
            if (slfields.size() > 0)
                getProp = true;
        }

        if (getProp) {
            int nbElem = _collabspaces.size();
            // _collabspaces already holds at most one page, so this cap only matters when iLimit
            // is smaller than the list.
            if (iLimit != 0 && iLimit < nbElem) {
                nbElem = iLimit;
            }

            // Each item gets the raw fields string and the servlet path.
            Map inMap = new HashMap();
            inMap.put("fields", sfields);
            inMap.put("MCSurl", sServletPath);
            for (int i = 0; i < nbElem; i++) {
                X3DENOICollaborativeSpace collab = _collabspaces.get(i);
                if (collab != null) {
                    collab.get(inMap);
                }
            }
        }

    }

    /**
     * Lists all collaborative spaces, one page at a time.
     */
    private void listAllCollabspaces(String sFilter, String sServletPath, int iLimit, int iPage, String sfields, boolean embed) {
        // Maps the requested field names onto groups of selectables and builds a where clause over
        // PnOProject objects. It then runs a query paged by iLimit and sorted by title, keeps the
        // requested page, and turns each object into a collabspace that shares one default admin
        // context.
        _trace.debug("listAllCollabspaces - Enter");

        boolean bAllfields = false;

        boolean bOwner = false;
        boolean bcontext = false;
        boolean bfamily = false; /* family and visibility */
        boolean bDate = false; /* description, solution & date */
        boolean bThumbnail = false;
        boolean bActions = false;

        StringList slFields = new StringList();
        // Matching is by substring, and each field sets at most one flag, tested in the order
        // shown. For example, "owner,created" sets bOwner and bDate.
        if (sfields.isEmpty() || sfields.equals("")) {
            bAllfields = true;
        } else {
            String[] fArray = sfields.split(",");
            for (int i = 0; i < fArray.length; i++) {
                String field = fArray[i];
                if (field.contains("owner")) {
                    bOwner = true;
                } else if (field.contains("contexts")) {
                    bcontext = true;
                } else if (field.contains("family") || field.contains("visibility")) {
                    bfamily = true;
                } else if (field.contains("created") || field.contains("solution") || field.contains("description")) {
                    bDate = true;
                } else if (field.contains("thumbnail")) {
                    bThumbnail = true;
                } else if (field.contains("actions")) {
                    bActions = true;
                }
            }
        }
        if (bAllfields) {
            bOwner = true;
            bcontext = true;
            bfamily = true;
            bDate = true;
            bThumbnail = true;
            bActions = true;
        }

        // Name and title are always selected; the other selectables are added for each flag that
        // is set.
        slFields.add("name");

        String sTitleSelectable = "attribute[Title]";
        String sOwnerSelectable = "owner";
        String sDateSelectable = "originated";
        String sDescSelectable = "description";


        slFields.add(sTitleSelectable);

        if (bOwner) {
            slFields.add(sOwnerSelectable);
        }
        if (bfamily) {
            slFields.add(Project.SELECT_VISIBILITY);
            slFields.add(Project.SELECT_FAMILY);
        }
        if (bDate) {
            slFields.add(Project.SELECT_SOLUTION);
            slFields.add(sDateSelectable);
            slFields.add(sDescSelectable);
        }

        String titleFilter = "*"+sFilter+"*";
        String sWhereClause = "";
        if (null != sFilter && !sFilter.isEmpty()) {
            // Single quotes become single-character wildcards so the filter cannot close the literal
            sWhereClause = sTitleSelectable + " ~~ '" + titleFilter.replace("'", "?") + "' && ";
        }
        // The clause requires a non-empty visibility and the PnOProject policy, and excludes the
        // names DEFAULT and Default. With filter abc, it starts with attribute[Title] ~~ '*abc*'
        // &&.
        sWhereClause += "(attribute[PnO Visibility] != '') && ";
        sWhereClause += "(policy == 'PnOProject'";
        sWhereClause +=   ") &&";
        sWhereClause += " !(name == const'DEFAULT'"
                        + " || name == const'Default'" + ")";

        // Searches every vault and every name of type PnOProject, restricted by the where clause.
        Query query = new  Query();
        query.setVaultPattern("*");
        query.setWhereExpression(sWhereClause);
        query.setBusinessObjectType("PnOProject");
        query.setBusinessObjectName("*");
        StringList sortProjectSelectList = new StringList(1);
        sortProjectSelectList.add(sTitleSelectable);

        boolean bStartedHere = false;
        try{
            // A transaction is started only if none is active. The finally block below aborts
            // it only when it was started here.
            if(!_context.isTransactionActive()){
                _context.start(false);
                bStartedHere = true;
            }
            // The iterator's page size is iLimit, and results are sorted on the title.
            QueryIterator qitr = query.getIterator(_context,slFields,(short)iLimit,sortProjectSelectList);
            BusinessObjectWithSelectList busSelectItemList =  null;
            BusinessObjectWithSelectList busSelectNextBatchItemList = null;
            int iPaginIterator  = 0;
            boolean bIsNextpage = false;
            try {
                // Each pass drains the current page and advances, so the loop ends holding page
                // iPage. For example, iPage 2 drains three pages and leaves iPaginIterator at 3.
                while (iPaginIterator <= iPage) {
                    busSelectItemList = qitr.drainPage();
                    qitr.nextPage();
                    iPaginIterator ++;
                }
                // Keep the requested page, then check whether a further page exists
                busSelectNextBatchItemList = new BusinessObjectWithSelectList(busSelectItemList);
                busSelectItemList = qitr.drainPage();
                if(busSelectItemList.size() != 0){
                    bIsNextpage = true;
                }
            } catch (Exception e) {
                // If this fails before the copy, busSelectNextBatchItemList stays null, and no
                // items or counts are set below.
                _trace.error("Fail get collabspaces", e);
            }finally{
                qitr.close();
            }
            // qitr is closed, so work on the kept page elements

            _trace.debug("Start Treating Collabspaces");
            List<X3DENOISecurityContext> contexts = new ArrayList<>();
            // A single default context is built from the VPLMAdmin role and the company name read
            // from the schema property role_CompanyName, and every item shares it.
            String nlsServiceAdmin = PropertyUtil.getSchemaProperty(_context, "role_CompanyName");
            String defaultContextName = "VPLMAdmin." + nlsServiceAdmin + ".Default";
            contexts.add(new ENOCSSecurityContext(defaultContextName, "VPLMAdmin", nlsServiceAdmin, "VPLMAdmin", nlsServiceAdmin));
            X3DENOICollaborativeSpace collab = null;
            if(null != busSelectNextBatchItemList){
                for (int i = 0; i < busSelectNextBatchItemList.size(); i++) {
                    BusinessObjectWithSelect pItemBWS = (BusinessObjectWithSelect) busSelectNextBatchItemList
                        .getElement(i);
                    collab = treatCollabspace(pItemBWS, sServletPath, contexts, bOwner, bcontext, bfamily, bDate,
                                              bThumbnail, bActions, embed);
                    _collabspaces.add(collab);
                }

                if(bIsNextpage){
                    // Pages drained, plus one when a further non-empty page exists. For example,
                    // iPage 1 with more data gives 2 + 1 = 3.
                    _totalPage =  iPaginIterator + 1;
                }else{
                    _totalPage =  iPaginIterator;
                }
                // With a limit, this count is page size times page count, not an exact number. For
                // example, a limit of 20 over 2 pages reports 60.
                _totalCount = iLimit == 0 ? _collabspaces.size() : iLimit * _totalPage;
            }
        }catch(Exception e){
            _trace.error("Fail while getting collabspaces info", e);
        }finally{
            try {
                if (bStartedHere) {
                    // Nothing here writes, so a transaction started here is ended by an abort. The
                    // query is closed in either case.
                    _context.abort();
                }
                query.close(_context);
            } catch (MatrixException e) {
                e.printStackTrace();
            }
        }
        _trace.debug("listAllCollabspaces - End");
    }

    /**
     * Builds the creation map from the selected values of one project object for the enabled
     * groups, and creates the collabspace. It then reuses the cleared map to ask the collabspace,
     * as admin, for its thumbnail, actions and created fields.
     */
    private X3DENOICollaborativeSpace treatCollabspace(BusinessObjectWithSelect pItemBWS, String sServletPath,
                                                       List<X3DENOISecurityContext> contexts, boolean bOwner,
                                                       boolean bcontext, boolean bfamily, boolean bDate, boolean bThumbnail,
                                                       boolean bActions, boolean embed) {
        Map<String, Object> inMap = new HashMap<>();
        String sOwnerSelectable = "owner";
        String sTitleSelectable = "attribute[Title]";
        String sDateSelectable = "originated";
        String sDescSelectable = "description";

        // START Treating of each collab and it roles
        String cco_name = pItemBWS.getSelectData("name");
        String sprojectTitle = pItemBWS.getSelectData(sTitleSelectable);
        _trace.debug("TREATING COLLABSPACE " + cco_name + " - " + sprojectTitle);
        inMap.put("name", cco_name);
        inMap.put("title", sprojectTitle);
        inMap.put("embed", embed);
        if (bOwner) {
            inMap.put("owner", getOwner(pItemBWS.getSelectData(sOwnerSelectable)));
        }
        if (bfamily) {
            String colVisibility = pItemBWS.getSelectData(Project.SELECT_VISIBILITY);
            // The visibility value is uppercased to look up the ENOCSVisibility constant.
            inMap.put("visibility", ENOCSVisibility.valueOf(colVisibility.toUpperCase()));
            colVisibility = pItemBWS.getSelectData(Project.SELECT_FAMILY);
            colVisibility = colVisibility.toUpperCase();
            Object family = null;
            // A family name listed in ENOCSOCDXFamily._names gives that constant. Any other name
            // gives an ENOCSFamily built from the uppercased name and an empty string.
            if (ENOCSOCDXFamily._names.contains(colVisibility))
                family = ENOCSOCDXFamily.valueOf(colVisibility);
            else
                family = new ENOCSFamily(colVisibility, "");
            inMap.put("family", family);
        }
        if (bDate) {
            String desc = pItemBWS.getSelectData(sDescSelectable);
            String colRepresentative = pItemBWS.getSelectData(Project.SELECT_SOLUTION);
            String colCreationDate = pItemBWS.getSelectData(sDateSelectable);

            inMap.put("description", desc);
            inMap.put("solution", colRepresentative);
            // The creation date is reformatted through content services before it is stored.
            colCreationDate = ENOCSContentServices.formatDate(_context, colCreationDate);
            inMap.put("created", colCreationDate);
        }

        if (bcontext) {
            if (null != contexts) {
                // The same context list object goes to every collabspace of this listing.
                inMap.put("contexts", contexts);
            }
        }
        X3DENOICollaborativeSpace collab = ENOCSObjectFactory.createCollaborativeSpace(_context, inMap);
        // Cleared so that the second call sees only the fields, MCSurl and AsAdmin keys.
        inMap.clear();
        String sfields = "";
        // The field string is built in the order thumbnail, actions, created: all three give
        // "thumbnail,actions,created". MCSurl is added only with the thumbnail. When none of the
        // three is enabled, no second call is made.
        if(bThumbnail){
            sfields += "thumbnail";
            inMap.put("MCSurl", sServletPath);
        }

        if(bActions){
            if(!"".equals(sfields)){
                sfields += ",";
            }
            sfields += "actions";
        }

        if(bDate){
            if(!"".equals(sfields)){
                sfields += ",";
            }
            sfields += "created";
        }

        if(!"".equals(sfields)){

            inMap.put("fields", sfields);
            inMap.put("AsAdmin", true);
            collab.get(inMap);
        }

        return collab;
    }

    /**
     * Returns the cached person for the login. Otherwise it creates one, loads its name field and
     * caches it under that login.
     */
    private X3DENOIPeople getOwner(String login) {
        X3DENOIPeople owner = null;
        if (_ownersbyname.containsKey(login))
            owner = _ownersbyname.get(login);
        else {
            Map<String, String> inMap = new HashMap<>();
            inMap.put("login", login);
            inMap.put("fields", "name");
            owner = ENOCSObjectFactory.createPeople(_context, inMap);
            owner.get(inMap);
            _ownersbyname.put(login, owner);
        }
        return owner;
    }

    /**
     * Fill _collabspaces with collaborative objects and return a string list
     * containing the names of the returned collabspace
     *
     * @param ml        List of collabspaces
     * @param cols      String list containing the names of the returned fields
     * @param bcontexts Boolean specifying whether we should fill the security contexts
     * @return List of collabspace names
     */
    @SuppressWarnings("rawtypes")
    private StringList filterSecurityContext2(MapList ml, int iLimit, int iPage, StringList cols, boolean bcontexts) {
        // cosc maps each project name to its security contexts, and mrole caches role lookups for
        // this call. projNames holds each project name once, in first-seen order from the sorted
        // list, so a project's index is its position for paging.
        Map<String, List<X3DENOISecurityContext>> cosc = new HashMap<>();
        HashMap<String, String> mrole = new HashMap<>();
        Iterator it = ml.iterator();
        StringList projNames = new StringList();
        int iLength = 0;
        Map<String, Object> inMaq = new HashMap<>();
        int iOffset = 0, iStop = 0;
        // Page iPage covers the indices from iLimit*iPage up to, but not including,
        // iLimit*(iPage+1). For example, limit 10 and page 2 cover 20 to 29.
        if (iLimit == 0)
            _totalPage = 1;
        else {
            iOffset = iLimit * iPage;
            iStop = iLimit * (iPage + 1);
        }

        boolean bcol = false;
        // When true, contexts are grouped per project. Otherwise, collabspaces carrying only their
        // name are created during the scan.
        if (cols.size() == 0 || cols.contains("contexts"))
            bcol = true;

        while (it.hasNext()) {
            Map pdt = (Map) it.next();
            String cco_name = (String) pdt.get("name");
            String colName = (String) pdt.get(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME);
            String orgaName = (String) pdt.get(SecurityContext.SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME);
            String orgTitle = (String) pdt.get(ENOCSCollabSpaceConstant.SECURITYCONTEXT_SELECT_ORGANIZATION_TITLE);

           	String empTitle = orgTitle;
           	// The organization title falls back to the organization name when it is missing or
           	// empty.
           	if(null == orgTitle || orgTitle.isEmpty()){
           		empTitle =orgaName;
            }

            String role = (String) pdt.get(ENOCSCollabSpaceConstant.SELECT_ROLE_NAME);
            // Rows whose project is named default, in any case, are skipped and not counted.
            if ("default".equalsIgnoreCase(colName))
                continue;
            if (bcol) {
                int idx = projNames.indexOf(colName);
                if (idx == -1) {
                    idx = projNames.size();
                    projNames.add(colName);
                }
                // Only rows whose project index falls inside the window are kept. The parent role
                // is looked up only when contexts are embedded.
                if (iLimit == 0 || (idx >= iOffset && idx < iStop)) {
                    String mappedRole = "";
                    if (bcontexts)
                        mappedRole = getOCDXParentRole(role, mrole);
                    X3DENOISecurityContext sc = new ENOCSSecurityContext(cco_name, role, orgaName, mappedRole, empTitle);
                    List<X3DENOISecurityContext> scs;
                    if (cosc.containsKey(colName)) {
                        scs = cosc.get(colName);
                        // Contexts whose names start with neither VPLMProjectAdministrator nor
                        // 3DSRestrictedOwner are moved to the front, so those two kinds sink to
                        // the end. The first row seen for a project is added as it is.
                        if (!cco_name.startsWith("VPLMProjectAdministrator") && !cco_name.startsWith("3DSRestrictedOwner"))
                            scs.add(0, (sc));
                        else
                            scs.add(sc);
                    } else {
                        scs = new ArrayList<>();
                        scs.add(sc);
                        cosc.put(colName, scs);
                    }
                }
            } else {
                // A project is created the first time it is seen, if iLength falls in the window.
                // iLength equals the number of projects seen before this one.
                if (!projNames.contains(colName)) {
                    projNames.add(colName);
                    if (iLimit == 0 || (iLength >= iOffset && iLength < iStop)) {
                        inMaq.put("name", colName);
                        X3DENOICollaborativeSpace c = ENOCSObjectFactory.createCollaborativeSpace(_context, inMaq);
                        _collabspaces.add(c);
                    }
                    iLength = projNames.size();
                }
            }
        }
        int iMax = 0;
        // Distinct projects over all pages, not counting default.
        _totalCount = projNames.size();

        if (iLimit == 0) {
            iMax = _totalCount;
        } else {
            // Clamps the window to the total. For example, a total of 25 with limit 10 and page 2
            // gives offset 20, max 25 and ((25-1)/10)+1 = 3 pages.
            iOffset = _totalCount < iOffset ? _totalCount : iOffset;
            iMax = _totalCount < iStop ? _totalCount : iStop;
            _totalPage = ((_totalCount - 1) / iLimit) + 1;
        }

        if (bcol) {
            // Collabspaces are created only after the scan, in projNames order, each with its
            // grouped contexts. inMaq is reused, with every key overwritten on each pass.
            for (int i = iOffset; i < iMax; i++) {
                String colName = projNames.get(i);
                inMaq.put("name", colName);
                inMaq.put("contexts", cosc.get(colName));
                inMaq.put("embed", bcontexts);

                X3DENOICollaborativeSpace c = ENOCSObjectFactory.createCollaborativeSpace(_context, inMaq);
                _collabspaces.add(c);
            }
        }
        _trace.debug("Found " + projNames.size() + " collabspaces");

        return projNames;
    }

    /**
     * Looks each role up once per filterSecurityContext2 call, using the map that call passes in.
     */
    private String getOCDXParentRole(String role, Map<String, String> mrole) {
        String mappedRole = "";
        if (mrole.containsKey(role))
            mappedRole = mrole.get(role);
        else {
            mappedRole = ENOCSOCDXRole.getOCDXParentRole(_context, role);
            mrole.put(role, mappedRole);
        }
        return mappedRole;
    }
}
