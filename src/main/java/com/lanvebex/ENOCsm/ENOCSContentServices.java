/*
 * Serves lists of collaborative-space content to a client, either from a search-index query or
 * from a direct database query. It can also add preview thumbnail URLs to each item.
 * getContentsFromQuery reads the request map and chooses a full-text query, a refined index search
 * or a database find; each path ends by building ENOCSContent items through setContentInformation,
 * which resolves display type names, icons, epoch dates, owner full names and allowed actions.
 * Type-ancestry chains, type-to-icon links and owner names are cached in per-instance maps that
 * are never cleared, so each instance is tied to one Context and one session's lookups.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.common.Document;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.fcs.common.ImageRequestData;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;
import com.matrixone.search.AttributeDimension;
import com.matrixone.search.AttributeRefinement;
import com.matrixone.search.AutonomySearch;
import com.matrixone.search.ComplexRefinement;
import com.matrixone.search.RecordCount;
import com.matrixone.search.SearchRecord;
import com.matrixone.search.SearchRefinement;
import com.matrixone.search.SearchResult;
import com.matrixone.search.SortRefinement;
import com.matrixone.search.TagDimension;
import com.matrixone.search.TagRefinement;
import com.matrixone.search.TaxonomyRefinement;
import com.matrixone.search.TextRefinement;
import com.matrixone.vplm.m1mapping.MappingManager;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds one Context plus lookup caches, so an instance should serve a single user session; none of
 * the maps are synchronized.
 */
class ENOCSContentServices implements ENOICSContentServices {
	/**
	 * Set before listSupportedTypes runs in the constructor, because that lookup reads properties
	 * through this context.
	 */
	private Context _context = null;
	/**
	 * Type names whose icons come from the collaborative-space resource bundle; getIcon takes the
	 * first ancestor of a type that appears here.
	 */
	private StringList _listSupportedTypes = null;
	/**
	 * Cache from a type name to its ancestry chain, the type itself first; filled by
	 * getParentTypes and never evicted.
	 */
	private Map<String, StringList> _mapParentTypes = null;
	/**
	 * Cache from a type to the supported ancestor whose icon it uses; types with no supported
	 * ancestor are never stored, so they are resolved again on each call.
	 */
	private Map<String, String> _mapTypeIcon = null;
	/**
	 * Cache from a login to the full name found for it, including empty names, so each owner is
	 * looked up at most once per instance.
	 */
	private Map<String, String> _mapOwnerName = null;
	/**
	 * Private copy of the platform date format in US locale, used by formatDate to turn date
	 * strings into epoch seconds.
	 */
	private SimpleDateFormat _DateFormatter = null;

	/**
	 * Shared by all instances; it only writes debug and exception traces.
	 */
	private static final Trace _trace = new Trace();

	/**
	 * Prepares the context and caches; failures to set the application or build the date formatter
	 * are only printed, and construction goes on.
	 */
	public ENOCSContentServices(Context iContext) {

		// The application name is set to "VPLM" only when none is set yet, so an existing value on
		// the caller's context is kept.
		try {
			if (iContext.getApplication() == null)
				iContext.setApplication("VPLM");
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		_context = iContext;

		// Must follow the _context assignment above, since the supported-type list is read through
		// _context.
		_listSupportedTypes = listSupportedTypes();
		_mapParentTypes = new HashMap<String, StringList>();
		_mapTypeIcon = new HashMap<String, String>();
		_mapOwnerName = new HashMap<String, String>();

		try {

			// Cloned because SimpleDateFormat holds mutable parse state; a private copy keeps this
			// instance's parsing apart from any other user of the shared formatter.
			_DateFormatter = (SimpleDateFormat) DateFormatUtil.initDateFormat(_context, Locale.US).clone();

		} catch (MatrixException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Every value in paramsMap is read as a String. Precedence is: an FTS key forces the full-text
	 * path and ignores Collabspace and FilterType; otherwise the index search runs when it is
	 * reachable and WithExalead is not turned off, and the database search runs in all other
	 * cases. May return null when the full-text path finds the index unavailable or gets no
	 * result.
	 */
	public ENOCSContentPage getContentsFromQuery(Map paramsMap) throws Exception {
		_trace.debug("Enter getContentsFromQuery");


		ENOCSContentPage oContentPage = null;

		// Default parameters
		short objectsLimit = 0;
		// The page number is passed through to the index search and stored on the page; the
		// database path does not use it to skip results.
		int pageNumber = 0;

		String collabSpace = "";
		String filterType = "";
		String FTS = null;
		boolean thumbnailsWanted = false;
		String mcs = "";
		String tagFilter = "";

		// Default sort key; the empty-key branches inside the search methods are reached only when
		// a caller passes an empty SortedBy.
		String strSortedBy = "modified";
		boolean bSortAscendant = false;
		// new Boolean(String) is true only for "true" in any case, so a WithExalead of "yes" or
		// "1" turns the index search off.
		boolean withExalead = true;

		if (paramsMap.containsKey("WithExalead")) {
			String strWithExalead = (String) paramsMap.get("WithExalead");
			withExalead = new Boolean(strWithExalead);
		}

		// Get Collab Space
		if (paramsMap.containsKey("Collabspace")) {
			collabSpace = (String) paramsMap.get("Collabspace");
			_trace.debug("CollabSpace in map: " + collabSpace);
			// An empty Collabspace is treated like a missing one and falls back to the project of
			// the current security context; if none resolves, the value stays empty.
			if (collabSpace.equals("")) {
				SecurityContext securityContext = ENOCSCommonServices.getCurrentSecurityContext(_context);

				if (securityContext != null) {

					Project project = securityContext.getProject(_context);

					if (project != null) {
						collabSpace = project.getName();
					}
				}
			}

		} else {
			// With no Collabspace key, the current security context's project name is used;
			// "*ALL*" must be passed explicitly to drop the space filter.
			SecurityContext securityContext = ENOCSCommonServices.getCurrentSecurityContext(_context);
			if (securityContext != null) {
				Project project = securityContext.getProject(_context);

				if (project != null) {
					collabSpace = project.getName();
				}
			}

		}

		if (paramsMap.containsKey("FTS"))
			FTS = (String) paramsMap.get("FTS");
		
		if (paramsMap.containsKey("FilterType"))
			filterType = (String) paramsMap.get("FilterType");

		if (paramsMap.containsKey("ObjectLimit")) {
			String strObjectLimit = (String) paramsMap.get("ObjectLimit");
			// Parsed as an int and then narrowed to short, so values above 32767 wrap: "70000"
			// becomes 70000 - 65536 = 4464. A non-numeric value throws NumberFormatException to
			// the caller.
			objectsLimit = new Integer(Integer.parseInt(strObjectLimit)).shortValue();
		}

		if (paramsMap.containsKey("PageNumber")) {
			String strPageNumber = (String) paramsMap.get("PageNumber");
			pageNumber = new Integer(Integer.parseInt(strPageNumber));
		}

		// Only the presence of the key turns thumbnails on; its value is the server URL handed to
		// the image service.
		if (paramsMap.containsKey("MCSForThumbnails")) {
			thumbnailsWanted = true;
			mcs = (String) paramsMap.get("MCSForThumbnails");
		}

		if (paramsMap.containsKey("TagFilter")) {
			tagFilter = (String) paramsMap.get("TagFilter");
		}

		if (paramsMap.containsKey("SortedBy")) {
			strSortedBy = (String) paramsMap.get("SortedBy");
		}

		if (paramsMap.containsKey("SortAscendent")) {
			String strSortAscendent = (String) paramsMap.get("SortAscendent");
			bSortAscendant = new Boolean(strSortAscendent);
		}

		// Exceptions on either path are traced and then rethrown unchanged, so callers see the
		// original error.
		if (FTS != null)
			try {
				oContentPage = (ENOCSContentPage) doFTSQuery(FTS, objectsLimit, pageNumber, tagFilter, strSortedBy,
						bSortAscendant);
			} catch (Exception e) {
				_trace.exception("Error in FTS Query", e);
				throw e;
			}
		else {

			try {
				if (isExaleadAvailable() && withExalead)
					oContentPage = searchContentExalead(filterType, collabSpace, objectsLimit, pageNumber, tagFilter,
							strSortedBy, bSortAscendant);
				else
					oContentPage = searchContent(filterType, collabSpace, objectsLimit, pageNumber, tagFilter,
							strSortedBy, bSortAscendant);

			} catch (Exception e) {
				_trace.exception("Error in List content", e);
				throw e;
			}
		}

		// Each item's id holds a physical id, which is what getPreview resolves. A preview that
		// comes back empty or null leaves the icon thumbnail set earlier in place.
		if (thumbnailsWanted && oContentPage != null) {
			List listEOS = oContentPage.getContentlist();
			List listEOSThumbsUrl = new ArrayList();
			for (Iterator iterator = listEOS.iterator(); iterator.hasNext();) {
				ENOCSContent eos = (ENOCSContent) iterator.next();
				String sThumbUrl = getPreview(eos.getId(), mcs);
				// keep fixed thumbnail if preview has failed
				if (sThumbUrl != null && sThumbUrl.length() > 0)
					eos.setThumbURL(sThumbUrl);
				listEOSThumbsUrl.add(eos);
			}
			oContentPage.setContentlist(listEOSThumbsUrl);
		}

		_trace.debug("Exit getContentsFromQuery");

		return oContentPage;
	}

	/**
	 * Builds one preview URL per id through getPreview; a value can be empty, or null when a
	 * material rendering has no image file.
	 */
	public Map getPreviews(StringList ids, String mcs) {
		Map mapPreviews = new HashMap();

		for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
			String id = (String) iterator.next();
			mapPreviews.put(id, getPreview(id, mcs));
		}
		return mapPreviews;
	}

	/**
	 * Any failure while reaching the search server is printed and reported as unavailable, so
	 * callers fall back rather than fail.
	 */
	private boolean isExaleadAvailable() throws Exception {
		boolean exaleadStatus = false;
		try {
			AutonomySearch worker = new AutonomySearch(_context);
			worker.getServer();
			exaleadStatus = worker.getStatus(_context);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return exaleadStatus;
	}

	/**
	 * Database path: builds a where clause, finds up to sPageSize objects (all when zero) of type
	 * sType, and maps each row to content. The page always reports one page, with a total count
	 * equal to the rows returned.
	 */
	private ENOCSContentPage searchContent(String sType, String strSpaceName, short sPageSize, int nPage,
			String tagFilter, String sSortedBy, boolean bSortAscendant) throws Exception {
		_trace.debug("Enter ListContent");

		List cscContentList = new ArrayList();
		String where_clause = "";

		// "*ALL*" drops the project condition completely; any other value, including empty,
		// becomes a project equality test.
		if (!strSpaceName.equals("*ALL*")) {

			// A single quote would end the quoted literal in the clause, so such names are
			// rejected before the string is built.
			if (strSpaceName.indexOf('\'') >= 0)
				throw new IllegalArgumentException("Invalid collaborative space name: " + strSpaceName);

			String prefix = "project == ";
			// A space named DEFAULT in any case is compared with the prefix "project == const"
			// instead of "project == ".
			if (strSpaceName.equalsIgnoreCase("DEFAULT"))
				prefix += "const";

			where_clause = prefix + "'" + strSpaceName + "' && ";
		}

		String where_clause2 = "attribute[" + ENOCSCommonServices.getSelectString("PLMEntity", "V_usage")
				+ "] == 3DPart && type smatch *rep*";

		// For space Alpha the clause reads project == 'Alpha' && !(attribute[Is Version
		// Object]==True || attribute[...]== 3DPart && type smatch *rep* ), so version objects and
		// 3DPart representations are left out.
		where_clause += "!(" + "attribute[Is Version Object]==True" + " || "
				+ where_clause2 + " )";

		StringList select = new StringList();
		select.add(DomainConstants.SELECT_ID);
		select.add(DomainConstants.SELECT_TYPE);
		select.add(DomainConstants.SELECT_NAME);
		select.add(DomainConstants.SELECT_DESCRIPTION);
		select.add(DomainConstants.SELECT_CURRENT);
		select.add(DomainConstants.SELECT_OWNER);
		select.add(DomainConstants.SELECT_MODIFIED);
		select.add(DomainConstants.SELECT_ORIGINATED);

		String sAttrTitle = DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE);
		String sAttrName = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_Name"));
		String sAttrExternalID = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "PLM_ExternalID"));
		String sAttrEntity = DomainObject.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_usage"));
		String sAttrDesc = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_description"));

		select.add(sAttrTitle);
		select.add(sAttrName);
		select.add(sAttrEntity);
		select.add(sAttrExternalID);
		select.add(sAttrDesc);

		MapList listContent = null;

		// A zero size uses the unlimited find; otherwise the limited overload caps results at
		// sPageSize under a query name built from the size.
		if (sPageSize == 0) {
			listContent = DomainObject.findObjects(_context, sType, "*", where_clause, select);
		} else {
			listContent = DomainObject.findObjects(_context, sType, "*", "*", "*", "*", where_clause,
					"listContentlimit" + sPageSize, true, select, sPageSize);
		}

		if (null != listContent) {
			String username = _context.getUser();
			// The role string without its first five characters is passed as the only role for
			// resolving the user's role, which decides the actions on each item.
			String role = _context.getRole().substring(5);
			StringList listRoles = new StringList();
			listRoles.add(role);
			ENOICSRole erole = ENOCSCommonServices.getRoleFromSecurityContexts(listRoles, false);
			Iterator it_listContent = listContent.iterator();
			while (it_listContent.hasNext()) {
				Map map = (Map) it_listContent.next();
				if (null != map) {
					String itemObjectType = (String) map.get(DomainConstants.SELECT_TYPE);
					String itemObjectName = "";
					String itemObjectDescription = "";
					// PLM entity types take their name from V_Name, falling back to the external
					// id when it is empty; other types use Title, falling back to the object name.
					if (isIRPCorER(itemObjectType)) {
						itemObjectName = (String) map.get(sAttrName);
						itemObjectDescription = (String) map.get(sAttrDesc);
						if (itemObjectName.isEmpty() || itemObjectName.equals("")) {
							itemObjectName = (String) map.get(sAttrExternalID);
						}
					} else {
						itemObjectName = (String) map.get(sAttrTitle);
						itemObjectDescription = (String) map.get(DomainConstants.SELECT_DESCRIPTION);
						if (itemObjectName.isEmpty()) {

							itemObjectName = (String) map.get(DomainConstants.SELECT_NAME);
						}
					}
					String itemObject_id = (String) map.get(DomainConstants.SELECT_ID);
					// One MQL call per row converts the object id to the physical id stored on the
					// content, so cost grows with the number of rows.
					String itemObjectPhysicalid = MqlUtil.mqlCommand(_context,
							"print bus $1 select physicalid dump", new String[] { itemObject_id });

					String itemObjectState = (String) map.get(DomainConstants.SELECT_CURRENT);
					String itemObjectOwner = (String) map.get(DomainConstants.SELECT_OWNER);
					String itemObjectModified = (String) map.get(DomainConstants.SELECT_MODIFIED);
					String itemObjectOriginated = (String) map.get(DomainConstants.SELECT_ORIGINATED);
					String itemObjectEntity = (String) map.get(sAttrEntity);

					// Delete is granted to authors only when the row's owner equals the logged-in
					// user.
					ENOCSContent content = setContentInformation(itemObjectName, itemObjectDescription,
							itemObjectPhysicalid, itemObjectType, itemObjectOwner, itemObjectModified,
							itemObjectOriginated, itemObjectState,
							getContentActions(erole, itemObjectType, itemObjectOwner.equals(username)),
							itemObjectEntity.equals("3DPart"));

					cscContentList.add(content);
				}
			}
		}

		ENOCSContentPage oContentPage = new ENOCSContentPage();

		oContentPage.setContentlist(cscContentList);
		oContentPage.setPageNumber(nPage);
		oContentPage.setTotalCount(cscContentList.size());
		// No paging is computed here: all found rows make up page one.
		oContentPage.setTotalPage(1);
		_trace.debug("Exit ListContent");

		return oContentPage;
	}

	/**
	 * Index path: builds a root refinement group plus a sort refinement, runs a paged search and a
	 * tag-facet query on the same refinements, then fills page totals.
	 */
	private ENOCSContentPage searchContentExalead(String sType, String strSpaceName, short sPageSize, int nPage,
			String tagFilter, String sSortedBy, boolean bSortAscendant) throws Exception {
		_trace.debug("Enter ListContentExalead");

		AutonomySearch worker = new AutonomySearch(_context);

		// A zero limit means no paging, so the page size is set large enough to return everything
		// in one page.
		if (sPageSize == 0)
			worker.setPageSize(99999999);
		else
			worker.setPageSize(sPageSize);

		// Slot 0 holds the root filter group and slot 1 the sort; both search calls below take
		// this same array.
		SearchRefinement refinements[] = new SearchRefinement[2];

		SearchRefinement refinement = null;


		TaxonomyRefinement tr_project = new TaxonomyRefinement("TYPES", "PnOProject", false);

		TaxonomyRefinement tr_sc = new TaxonomyRefinement("TYPES", "Security Context", false);

		// temporary list of material types

		TaxonomyRefinement rgrouptmp = new TaxonomyRefinement("TYPES",
				ENOCSCommonServices.getSelectString("MaterialDomain", ""), false);

		// Combined with the DOCUMENTS taxonomy below in a group built with mode 1, whereas the
		// root group uses mode 0.
		AttributeRefinement attr_refinement = new AttributeRefinement("policy", "Version", 1);

		TaxonomyRefinement taxonomy_refinement_1 = new TaxonomyRefinement("TYPES", "DOCUMENTS", false);
		ComplexRefinement complex_refinement_1 = new ComplexRefinement(1);
		complex_refinement_1.addRefinement(taxonomy_refinement_1);
		complex_refinement_1.addRefinement(attr_refinement);


		AttributeRefinement ar_project = null;
		// With "*ALL*" the project attribute is replaced by an owner refinement with value
		// "creator"; otherwise the space name filters the project attribute.
		if (strSpaceName.equals("*ALL*"))
			ar_project = new AttributeRefinement("owner", "creator", 1);
		else
			ar_project = new AttributeRefinement("project", strSpaceName);

		ComplexRefinement cr_Root = new ComplexRefinement(0);
		if (ar_project != null)
			cr_Root.addRefinement(ar_project);
		cr_Root.addRefinement(complex_refinement_1);
		cr_Root.addRefinement(tr_project);
		cr_Root.addRefinement(tr_sc);
		cr_Root.addRefinement(rgrouptmp);
		// Null when tagFilter is empty, in which case no tag refinement is added.
		refinement = createTagRefinement(tagFilter);

		if (refinement != null) {
			cr_Root.addRefinement(refinement);
		}

		refinements[0] = cr_Root;

		// Sort
		SortRefinement sortRefinement = null;
		// The default sort here is by modified with the flag false, while the full-text path uses
		// true for the same default.
		if (sSortedBy.equals("")) // default
			sortRefinement = new SortRefinement(DomainConstants.SELECT_MODIFIED, false);
		else
			sortRefinement = new SortRefinement(sSortedBy, bSortAscendant);
		refinements[1] = sortRefinement;

		_trace.debug("ListContentExalead " + "Do Search");
		// nPage selects which page of results the search returns, under the page size set above.
		SearchResult oSearchResult = worker.searchWithFullHits(_context, refinements, true, nPage);
		// Tag counts are computed over the same refinements, so facet values match the current
		// filter, not only the returned page.
		TagDimension[] tagDimensions = worker.getTagDimensions(_context, refinements, true);
		ENOCSContentPage oContentPage = treatSearchResults(oSearchResult, tagDimensions);
		if (oContentPage == null)
			return null;

		oContentPage.setPageNumber(nPage);

		int totalCount = oContentPage.getTotalCount();
		int totalPage = 1;
		// Page count is a ceiling division: 25 hits with page size 10 give (24 / 10) + 1 = 3; 20
		// hits give 2. With no limit or no hits it stays 1.
		if (sPageSize > 0 && totalCount > 0) {
			totalPage = ((totalCount - 1) / sPageSize) + 1;
		}
		oContentPage.setTotalPage(totalPage);
		_trace.debug("Exit ListContentExalead");

		return oContentPage;
	}

	/**
	 * Full-text path: returns null, without error, when the search server is unavailable, so
	 * getContentsFromQuery then returns a null page.
	 */
	private ENOCSContentPage doFTSQuery(String sFTSExpression, short sPageSize, int nPage, String tagFilter,
			String sSortedBy, boolean bSortAscendant) throws Exception {

		if (!isExaleadAvailable())
			return null;

		AutonomySearch worker = new AutonomySearch(_context);

		if (sPageSize == 0)
			worker.setPageSize(99999999);
		else
			worker.setPageSize(sPageSize);

		SearchRefinement refinements[] = new SearchRefinement[2];

		SearchRefinement refinement;

		// Holds the text query plus any tag refinements, in a group built with mode 0.
		ComplexRefinement complex_refinement_1 = new ComplexRefinement(0);


		complex_refinement_1.addRefinement(new TextRefinement(sFTSExpression));

		refinement = createTagRefinement(tagFilter);

		if (refinement != null) {
			complex_refinement_1.addRefinement(refinement);
		}

		// Sort
		SortRefinement sortRefinement = null;
		// The default sort here passes true, unlike the false used by searchContentExalead.
		if (sSortedBy.equals("")) // default
			sortRefinement = new SortRefinement(DomainConstants.SELECT_MODIFIED, true);
		else
			sortRefinement = new SortRefinement(sSortedBy, bSortAscendant);

		refinements[0] = complex_refinement_1;
		refinements[1] = sortRefinement;

		_trace.debug("doFTSquery Do Search");
		SearchResult oSearchResult = worker.searchWithFullHits(_context, refinements, true, nPage);
		TagDimension[] tagDimensions = worker.getTagDimensions(_context, refinements, true);
		ENOCSContentPage oContentPage = treatSearchResults(oSearchResult, tagDimensions);
		if (oContentPage == null)
			return null;

		oContentPage.setPageNumber(nPage);
		int totalCount = oContentPage.getTotalCount();
		int totalPage = 1;
		if (sPageSize > 0 && totalCount > 0) {
			totalPage = ((totalCount - 1) / sPageSize) + 1;
		}
		oContentPage.setTotalPage(totalPage);

		return oContentPage;

	}

	/**
	 * Expects JSON shaped as {"allfilters":{key:[{"field":[...],"object":...,"type":...}]}}. Each
	 * key becomes the first TagRefinement argument, and each entry's type is prefixed with "xsd:".
	 * Malformed JSON throws out of the search call. Returns null for an empty filter, and
	 * tagFilter must not be null.
	 */
	private SearchRefinement createTagRefinement(String tagFilter) throws Exception {
		ComplexRefinement complex = null;

		// Both tests check for the empty string; either one alone would give the same result.
		if (!tagFilter.equals("") && !tagFilter.isEmpty()) {
			complex = new ComplexRefinement(0);
			// Only the "allfilters" object is read; other top-level keys are ignored.
			JSONObject json = new JSONObject(tagFilter).getJSONObject("allfilters");
			for (Iterator iterator = json.keys(); iterator.hasNext();) {
				String object_type = (String) iterator.next();
				JSONArray obj_type_array = json.getJSONArray(object_type);
				for (int i = 0; i < obj_type_array.length(); i++) {
					JSONObject item_filter_obj = obj_type_array.getJSONObject(i);
					JSONArray item_value = item_filter_obj.getJSONArray("field");
					String item_object_type = item_filter_obj.getString("object");
					String item_object_sixw = item_filter_obj.getString("type");
					// For example type "x" becomes "xsd:x" before being passed to each
					// TagRefinement.
					item_object_sixw = "xsd:" + item_object_sixw;

					int sizeFilter = item_value.length();

					// Zero values add a refinement with an empty value; one value adds it
					// directly. For field ["a","b"], two refinements are wrapped in one group
					// built with mode 1.
					if (sizeFilter <= 1) { // no filter value or a single one
						String filter = "";
						if (sizeFilter == 1) {
							filter = item_value.getString(0);
						}
						complex.addRefinement(
								new TagRefinement(object_type, item_object_sixw, filter, item_object_type));
					} else { // several filter values grouped together
						ComplexRefinement cr_andfilters = new ComplexRefinement(1);
						for (int j = 0; j < item_value.length(); j++) {
							String item_json = item_value.getString(j);
							cr_andfilters.addRefinement(
									new TagRefinement(object_type, item_object_sixw, item_json, item_object_type));
						}

						complex.addRefinement(cr_andfilters);

					}
				}

			}
		}

		// Stays null when the filter string was empty; callers add it only when non-null.
		return complex;

	}

	/**
	 * Turns a search result into a page in four steps: per-record tags as a JSON object string,
	 * facet values with counts as a JSON array string, a batch read of object data, and content
	 * building. Returns null only when result is null.
	 */
	private ENOCSContentPage treatSearchResults(SearchResult result, TagDimension[] tagDimLists) {
		if (result == null)
			return null;
		String strLanguage = _context.getLocale().getLanguage();
		// The total comes from the search engine, not from the number of records read below, so it
		// can exceed the list size.
		int lTotalCount = result.getTotalCount();
		_trace.debug("TreatSearchResults lTotalCount=" + lTotalCount);

		// each record found holds the physical id and the MX id of an object
		int i;
		SearchRecord[] searchRecordList = result.getRecords();

		_trace.debug("TreatSearchResults STEP 1 - SubjectTags");
		String strAllObjectTag = "";
		for (i = 0; i < searchRecordList.length; i++) {
			String subject_uri = searchRecordList[i].getPhysId();
			String sAttributeTag = "";
			List attributeDims = searchRecordList[i].getAttributeDimension();
			if (attributeDims != null) {
				for (AttributeDimension oAttrDimension : (List<AttributeDimension>) attributeDims) {
					if ((Object) oAttrDimension instanceof TagDimension) {
						TagDimension oTagDimension = (TagDimension) (Object) oAttrDimension;
						String sSixWType = oTagDimension.get_sixw();
						String sAttrName = oTagDimension.getName(); // field
						TagDimension.getDataType(oTagDimension.getType());

						// Holds the fixed middle of one tag entry; the field name is lower-cased,
						// so a dimension named "Type" gives "type".
						String sObjectTag = "\",\"sixw\":\"" + jsonEscape(sSixWType) + "\", \"field\":\""
								+ jsonEscape(sAttrName.toLowerCase()) + "\", \"dispValue\":\"";

						for (RecordCount oReccount : (RecordCount[]) oTagDimension.getRecordCount()) {
							String strValue = oReccount.getValue();
							String strValueNLS = getNLSValueForTag(sSixWType, strValue, strLanguage);
							strValue = "{\"object\":\"" + jsonEscape(strValue) + sObjectTag + jsonEscape(strValueNLS);

							if (!sAttributeTag.isEmpty())
								sAttributeTag += ", ";
							sAttributeTag += strValue + "\"}";
						}

					}
				}
			}

			// Records are joined with ", " and the whole is wrapped in braces below, giving one
			// JSON object keyed by pid URI.
			String strObjectTag = "\"pid://" + subject_uri + "\":[" + sAttributeTag + "]";

			if (!strAllObjectTag.isEmpty()) {
				strAllObjectTag += ", ";
			}

			strAllObjectTag += strObjectTag;
		}
		// With no records the result is "{}".
		strAllObjectTag = "{" + strAllObjectTag + "}";

		_trace.debug("TreatSearchResults STEP 2 - TagValues");
		String strTagValue = "";
		// When tagDimLists is null the tag values stay an empty string rather than "[]".
		if (tagDimLists != null) {
			int sizeDimLists = tagDimLists.length;
			for (TagDimension oTagDimension : tagDimLists) {

				String sSixWType = oTagDimension.get_sixw();
				String sAttrName = oTagDimension.getName(); // field
				TagDimension.getDataType(oTagDimension.getType());

				String strTagField = "\",\"sixw\":\"" + jsonEscape(sSixWType) + "\", \"field\":\"" + jsonEscape(sAttrName.toLowerCase())
						+ "\", \"dispValue\":\"";

				for (RecordCount oReccountDim : (RecordCount[]) oTagDimension.getRecordCount()) {
					String strValue = oReccountDim.getValue();
					String strValueNLS = getNLSValueForTag(sSixWType, strValue, strLanguage);
					// no {""} around output as getting a list of JSON
					strValue = "{\"object\":\"" + jsonEscape(strValue) + strTagField + jsonEscape(strValueNLS);

					// The facet count is appended as a bare JSON number, so each facet entry is
					// the tag entry plus "count".
					int nCount = oReccountDim.getCount();
					strValue += "\", \"count\":" + nCount + "}";

					if (!strTagValue.isEmpty())
						strTagValue += ", ";

					strTagValue += strValue;
				}
			}

			// Example output: [{"object":"v","sixw":"s", "field":"f", "dispValue":"d",
			// "count":3}].
			strTagValue = "[" + strTagValue + "]";
		}

		_trace.debug("TreatSearchResults STEP 3 - Get Objects Information");
		// Records carry both ids; the database read uses the MX id while the content keeps the
		// physical id selected below.
		String[] aMatrix_ID = new String[searchRecordList.length];
		for (i = 0; i < searchRecordList.length; i++)
			aMatrix_ID[i] = searchRecordList[i].getMXId();

		// Selects
		StringList sListSelect = new StringList(12);
		sListSelect.add(DomainConstants.SELECT_PHYSICALID);
		sListSelect.add(DomainConstants.SELECT_TYPE);
		sListSelect.add(DomainConstants.SELECT_DESCRIPTION);
		sListSelect.add(DomainConstants.SELECT_NAME);
		sListSelect.add(DomainConstants.SELECT_CURRENT);
		sListSelect.add(DomainConstants.SELECT_OWNER);
		sListSelect.add(DomainConstants.SELECT_MODIFIED);
		sListSelect.add(DomainConstants.SELECT_ORIGINATED);

		String sAttrTitle = DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE);
		String sAttrName = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_Name"));
		String sAttrExternalID = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "PLM_ExternalID"));
		String sAttrIsVersionObject = DomainObject.getAttributeSelect(Document.ATTRIBUTE_IS_VERSION_OBJECT);
		String sAttrEntity = DomainObject.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_usage"));
		String sAttrDesc = DomainObject
				.getAttributeSelect(ENOCSCommonServices.getSelectString("PLMEntity", "V_description"));

		sListSelect.add(sAttrTitle);
		sListSelect.add(sAttrName);
		sListSelect.add(sAttrExternalID);
		sListSelect.add(sAttrIsVersionObject);
		sListSelect.add(sAttrEntity);
		sListSelect.add(sAttrDesc);

		// Get corresponding objects data
		BusinessObjectWithSelectList listObjects = new BusinessObjectWithSelectList();
		// A read failure is only printed and leaves an empty list, so the page then has no items
		// while still carrying the engine's total and tags.
		try {
			listObjects = BusinessObject.getSelectBusinessObjectData(_context, aMatrix_ID, sListSelect);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		_trace.debug("TreatSearchResults STEP 4 - Get Content List");
		List cscContentList = new ArrayList();
		String user = _context.getUser();
		// Same role derivation as the database path, computed once per page and not per object.
		String role = _context.getRole().substring(5);
		StringList listRoles = new StringList();
		listRoles.add(role);
		ENOICSRole erole = ENOCSCommonServices.getRoleFromSecurityContexts(listRoles, false);

		if (null != listObjects) {
			Iterator it_listObjects = listObjects.iterator();
			while (it_listObjects.hasNext()) {
				BusinessObjectWithSelect buswithselect = (BusinessObjectWithSelect) it_listObjects.next();

				if (null != buswithselect) {
					String itemType = buswithselect.getSelectData(DomainConstants.SELECT_TYPE);
					String itemName = "";
					String itemDescription = "";

					// Same naming rule as searchContent: V_Name, then external id, for PLM entity
					// types; Title, then name, for the rest.
					if (isIRPCorER(itemType)) {
						itemName = buswithselect.getSelectData(sAttrName);
						itemDescription = buswithselect.getSelectData(sAttrDesc);
						if (itemName.isEmpty() || itemName.equals(""))
							itemName = buswithselect.getSelectData(sAttrExternalID);
					} else {
						itemName = buswithselect.getSelectData(sAttrTitle);
						itemDescription = buswithselect.getSelectData(DomainConstants.SELECT_DESCRIPTION);
						if (itemName.isEmpty())
							itemName = buswithselect.getSelectData(DomainConstants.SELECT_NAME);

					}

					String itemPhysicalid = buswithselect.getSelectData(DomainConstants.SELECT_PHYSICALID);
					String itemCurrent = buswithselect.getSelectData(DomainConstants.SELECT_CURRENT);
					String itemOwner = buswithselect.getSelectData(DomainConstants.SELECT_OWNER);
					String itemEntity = buswithselect.getSelectData(sAttrEntity);
					String itemModified = buswithselect.getSelectData(DomainConstants.SELECT_MODIFIED);
					String itemOriginated = buswithselect.getSelectData(DomainConstants.SELECT_ORIGINATED);

					// Delete rights depend on the item's owner matching the current user.
					Map map = getContentActions(erole, itemType, itemOwner.equals(user));

					ENOCSContent content = setContentInformation(itemName, itemDescription, itemPhysicalid, itemType,
							itemOwner, itemModified, itemOriginated, itemCurrent, map, itemEntity.equals("3DPart"));
					cscContentList.add(content);
				}
			}
		}

		ENOCSContentPage oContentPage = new ENOCSContentPage();
		oContentPage.setContentlist(cscContentList);
		// Page number and page count are set by the calling search method, not here.
		oContentPage.setTotalCount(lTotalCount);
		oContentPage.setSubjectsTags(strAllObjectTag);
		oContentPage.setTagValues(strTagValue);

		return oContentPage;
	}

	/**
	 * Fills one content item. The type display name comes from the framework string resource key
	 * emxFramework.Type.<type without "VPLMtyp/">; when the lookup returns the key itself, meaning
	 * no translation, the bare type is used. Icons come from getIcon, except that 3DPart items
	 * then get their fixed icon, which overrides it.
	 */
	private ENOCSContent setContentInformation(String name, String description, String id, String type, String owner, String modified, String originated, String state, Map map, boolean entity3DPart) {
		ENOCSContent content = new ENOCSContent();
		content.setName(name);
		content.setDescription(description);
		content.setId(id);
		content.setType(type);
		// "VPLMtyp/X" becomes X, so the resource key is emxFramework.Type.X.
		String adminType = type;

		adminType = adminType.replace("VPLMtyp/", "");

		String typePropertyName = "emxFramework.Type." + adminType;
		String resource = "emxFrameworkStringResource";
		String typeName = EnoviaResourceBundle.getProperty(_context, resource, _context.getLocale(), typePropertyName);
		if (typeName.equals(typePropertyName))
			typeName = adminType;
		content.setTypename(typeName);

		// get local icons associated to content (only limited subset)
		getIcon(content);

		// Dates become epoch-second strings (null if unparsable), and the owner full name comes
		// from the per-instance cache.
		content.setOwner(owner);
		String utcmodified = formatDate(modified);
		content.setModified(utcmodified);
		String utcoriginated = formatDate(originated);
		content.setOriginated(utcoriginated);
		content.setOwnerFullname(getOwnerFullname(owner));

		// recognize 3DPart from ER (really SW & 3DPart)
		if (entity3DPart) {
			// Runs after getIcon, so for 3DPart items this icon replaces the type-based one as
			// both icon and thumbnail.
			String icon3DPart = EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentral", _context.getLocale(),
					"emxCollabSpaceCentral.contentTypes.icons.3dpart");
			icon3DPart = "../csmCentral/images/" + icon3DPart;
			content.setIconType(icon3DPart);
			content.setThumbURL(icon3DPart);
		}
		// The actions map is stored as built by getContentActions, holding Boolean delete and
		// download flags.
		Map contentActionsMap = map;
		content.setMapActions(contentActionsMap);
		return content;
	}

	/**
	 * Parses from position 0 with the shared formatter and returns whole seconds since the epoch:
	 * a parse to 1700000000123 ms gives "1700000000". Returns null when the text does not parse,
	 * and date must not be null.
	 */
	private String formatDate(String date) {
		String DateString = null;
		Date toDate = _DateFormatter.parse(date, new ParsePosition(0));
		if (toDate != null) {
			DateString = Long.toString(toDate.getTime() / 1000);
		}
		return DateString;
	}

	/**
	 * Resolves the icon for a content's type. A cached supported ancestor is used directly;
	 * otherwise the ancestry chain, which starts with the type itself, is searched for the first
	 * supported type, and that link is cached. With no supported ancestor, the type's small icon
	 * from framework properties is used, or a default thumbnail, and nothing is cached.
	 */
	private void getIcon(ENOCSContent content) {
		// get local icons associated to content (only limited subset)
		String iconType = "";
		String inherit = "";
		String type = content.getType();

		// special case of 3DPart is dealt before
		if (_mapTypeIcon == null || !_mapTypeIcon.containsKey(type)) {
			// Order matters: the type itself is checked before its parents, so a supported type
			// uses its own icon.
			for (Iterator iterator = getParentTypes(type).iterator(); iterator.hasNext();) {
				String strParentType = (String) iterator.next();
				if (_listSupportedTypes.contains(strParentType)) {
					inherit = strParentType;
					break;
				}
			}
			// Types with no supported ancestor end here and return early, skipping the bundle
			// lookup below.
			if (inherit.equals("")) {
				// Try to get a type specific icon
				String sAdminTypeICON = null;
				String sFileTypeALIAS = null;
				try {
					// Any FrameworkException makes the icon null, which leads to the default
					// thumbnail.
					sFileTypeALIAS = PropertyUtil.getAliasForAdmin(_context, "type", type, true);
					sAdminTypeICON = EnoviaResourceBundle.getProperty(_context,
							"emxFramework.smallIcon." + sFileTypeALIAS);
				} catch (FrameworkException e1) {
					sAdminTypeICON = null;
				}
				// Set specific icon path / default for all the rest
				if (null == sFileTypeALIAS || sFileTypeALIAS.isEmpty() || null == sAdminTypeICON || sAdminTypeICON.isEmpty()) {
					// Used when the alias or its icon property is missing or empty.
					sAdminTypeICON = "I_DefaultThumbnail.png";
					sAdminTypeICON = "../csmCentral/images/" + sAdminTypeICON;
				} else
					sAdminTypeICON = "../common/images/" + sAdminTypeICON;

				content.setIconType(sAdminTypeICON);
				content.setThumbURL(sAdminTypeICON);
				return;
			} else {
				_mapTypeIcon.put(type, inherit);
			}
		} else
			inherit = _mapTypeIcon.get(type);

		// Builds the bundle key from the ancestor name: "VPLMtyp/My Type" becomes "mytype", read
		// as emxCollabSpaceCentral.contentTypes.icons.mytype.
		inherit = inherit.replaceAll("VPLMtyp/", "");
		inherit = inherit.replaceAll(" ", "").toLowerCase();
		iconType = "emxCollabSpaceCentral.contentTypes.icons." + inherit;
		String resource = "emxCollabSpaceCentral";
		iconType = EnoviaResourceBundle.getProperty(_context, resource, _context.getLocale(), iconType);
		iconType = "../csmCentral/images/" + iconType;
		content.setIconType(iconType);
		content.setThumbURL(iconType);
	}

	/**
	 * Reads a comma-separated property into the supported-type list; entries are not trimmed, so
	 * spaces around commas stay part of the names.
	 */
	private StringList listSupportedTypes() {

		String categoryName = "emxCollabSpaceCentral.contentTypes.list";

		// Under name mapping a different property key is read.
		if (MappingManager.nameMapping())
			categoryName = "emxCollabSpaceCentral.contentTypes.listold";

		String strTypes = EnoviaResourceBundle.getProperty(_context, "emxCollabSpaceCentral", _context.getLocale(), categoryName);

		String[] values = strTypes.split(",");
		StringList listTypes = new StringList(values);

		return listTypes;
	}

	private static String jsonEscape(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Translates a tag value for display. Only type, business type, policy and status fields are
	 * translated; any other field returns the value unchanged.
	 */
	private String getNLSValueForTag(String sixw_field, String value, String strLanguage) {

		String nlsValue = value;
		String i18NtagGroup = "";
		String i18NtagName = "";

		// Business type and type both use the Type group.
		if ("ds6w:what/ds6w:businessType".equals(sixw_field)) {

			i18NtagGroup = "Type";
		} else if ("ds6w:what/ds6w:type".equals(sixw_field)) {

			i18NtagGroup = "Type";
		} else if ("ds6w:what/ds6w:policy".equals(sixw_field)) {

			i18NtagGroup = "Policy";
		} else if ("ds6w:what/ds6w:status".equals(sixw_field)) {

			i18NtagGroup = "State";
			i18NtagName = "VPLM_SMB_Definition";
		}

		// Policy and type use the admin translation; status uses the state definition first, then
		// a full-text-search lookup.
		if (!i18NtagGroup.equals(""))
			try {
				if (i18NtagName.equals("")) {
					nlsValue = EnoviaResourceBundle.getAdminI18NString(_context, i18NtagGroup, value, strLanguage);
				} else {
					nlsValue = EnoviaResourceBundle.getMXI18NString(_context, value, i18NtagName, strLanguage,
							i18NtagGroup);
					// A result starting with "emxFramework" means the key was not found, which
					// triggers the second lookup.
					if (nlsValue.startsWith("emxFramework"))
						nlsValue = EnoviaResourceBundle.getMXI18NString(_context, value, i18NtagGroup, strLanguage,
								"FullTextSearch");

				}
			} catch (MatrixException e) {
				nlsValue = value;
			}

		// If every lookup still gives an unresolved key, the raw value is shown instead.
		if (nlsValue.startsWith("emxFramework"))
			nlsValue = value;

		return nlsValue;

	}

	/**
	 * Chooses a preview source by the object's type ancestry: document preview first, then
	 * material rendering, then product representation; other types give "". The literal string
	 * "null" is turned into "".
	 */
	private String getPreview(String objectId, String mcs) {
		String objectid = objectId;
		// An empty type from a failed lookup still goes through getParentTypes, which then yields
		// a chain with only the empty string.
		String objectType = getTypeFromID(objectid);
		StringList listParentTypes = getParentTypes(objectType);
		String url = "";
		// Documents or rendering available
		if (listParentTypes.contains("DOCUMENTS"))
			url = getPreviewDocument(objectid, mcs);
		// case doc or rendering available
		else if (listParentTypes.contains(ENOCSCommonServices.getSelectString("CATMatReference", ""))) {
			// Case Material take big thumbnail as material thumbnails are
			// generalized
			url = getPreviewMaterial(objectid, mcs);
		} else if (listParentTypes.contains(ENOCSCommonServices.getSelectString("PLMReference", ""))) {
			// if no doc attached try to access the geometric representation
			url = getPreviewProduct(objectid, mcs);
		}

		// fix null views
		if ("null".equals(url))
			url = "";

		// Can be null when getPreviewMaterial finds a rendering without an image file name.
		return url;
	}

	/**
	 * Reads the file name held in the "mxMedium Image" format and asks the image service at mcs
	 * for its URL. Every failure is swallowed and yields "".
	 */
	private String getPreviewDocument(String objectId, String mcs) {
		String url = "";
		try {
			String mql = "";
			String strId = objectId;
			String strProgram = "|";
			String strSelectImageName = "";
			String strImageName = "";
			String strCommand = "print bus $1 select $2 dump $3";

			// Output is dumped with "|" as separator; the whole output is used as the file name.
			mql = MqlUtil.mqlCommand(_context, strCommand,
					new String[] { strId, "format[mxMedium Image].file.name", strProgram });
			if (null != mql && !mql.isEmpty()) {
				strSelectImageName = mql;
				strImageName = strSelectImageName;
				// The proxy names the object, format and file that the image service should serve.
				BusinessObjectProxy proxy = new BusinessObjectProxy(strId, "mxMedium Image", strImageName, false,
						false);
				ArrayList list = new ArrayList();
				list.add(proxy);
				// One proxy is sent, so only the first URL is read.
				String[] imageUrls = ImageRequestData.getImageURLS(_context, mcs, list);
				if (imageUrls[0] != null && imageUrls[0].length() > 0)
					url = imageUrls[0];
				else
					url = "";
			}
		} catch (Exception exception) {
		}
		return url;

	}

	/**
	 * Finds the material's rendering representation, reads its image file name, and asks the image
	 * service for a URL. Returns "" when no rendering is found or on error, and null when the
	 * rendering has no file in that format.
	 */
	private String getPreviewMaterial(String objectId, String mcs) {
		String url = "";
		String strSelectRepId = "";
		try {
			String mql = "";
			String strId2 = objectId;
			String strProgram2 = "|";
			String strCommand2 = "expand bus $1 from rel $2 type $3 select bus $4 dump $5";

			// Expands from the material through the domain-instance relationship to the rendering
			// type and dumps physical ids separated by "|".
			mql = MqlUtil.mqlCommand(_context, strCommand2,
					new String[] { strId2, ENOCSCommonServices.getSelectString("MaterialDomainInstance", "VPLMrel"),
							ENOCSCommonServices.getSelectString("dsc_matref_rep_Rendering", ""), "physicalid", strProgram2 });
			if (!mql.isEmpty()) {
				// The text after the last "|" is used, i.e. the physical id on the final output
				// row.
				strSelectRepId = mql.substring(mql.lastIndexOf("|") + 1);
			}
		} catch (FrameworkException e1) {
		}
		if (!strSelectRepId.equals("")) {
			try {
				String strId = strSelectRepId;
				String strProgram = "|";
				String strSelectImageName = "";
				String strImageName = "";
				String strCommand = "print bus $1 select $2 dump $3";
				String mql = "";
				try {
					// A failure here is rethrown into the surrounding catch, which leaves url as
					// "".
					mql = MqlUtil.mqlCommand(_context, strCommand,
							new String[] { strId, "format[6].file.name", strProgram });
				} catch (FrameworkException e) {
					throw e;
				}
				if (null == mql || mql.isEmpty())
					return null;

				strSelectImageName = mql;

				// Takes the last "|"-separated file name; the object id for the proxy is the part
				// before its first "_".
				String[] aImageName = strSelectImageName.split("\\|");
				strImageName = aImageName[aImageName.length - 1];
				// A name without "_" makes indexOf return -1, which throws and is swallowed,
				// leaving "".
				strId = strImageName.substring(0, strImageName.indexOf("_"));

				// Format "6" and the parsed id and file name form the image request.
				BusinessObjectProxy proxy = new BusinessObjectProxy(strId, "6", strImageName, false, false);

				ArrayList list = new ArrayList();
				list.add(proxy);

				String[] imageUrls = ImageRequestData.getImageURLS(_context, mcs, list);
				if (imageUrls[0] != null && imageUrls[0].length() > 0) {
					url = imageUrls[0];
				} else {
					url = "";
				}
			} catch (Exception excption) {

			}

		}
		return url;
	}

	/**
	 * Tries the object's own derived representation first; when it returns null, tries the
	 * representation reached through getRepID. Always returns a non-null string.
	 */
	private String getPreviewProduct(String objectId, String mcs) {
		String url = null;

		try {
			// null here means no image file was found; "" means a lookup or image request failed.
			url = getPreviewPathProduct(objectId, mcs);

		} catch (Exception exception) {
			url = null;
		}

		// Only the null case triggers the linked-representation fallback; an empty string from the
		// first try is returned as is.
		if (url == null) {
			url = "";
			// try to get preview of linked representations
			String strId = getRepID(objectId);
			// An empty id means no linked representation, and the result stays "".
			if (!strId.isEmpty()) {
				try {
					url = getPreviewPathProduct(strId, mcs);
				} catch (Exception exception) {
					url = "";
				}
			}

			if (url == null) {
				url = "";
			}

		}
		return url;
	}

	/**
	 * Queries objects of the derived-representation type, passing the id in the name position,
	 * reads the format "6" file name, and requests its URL. Returns null when the query yields
	 * nothing, and "" on any exception.
	 */
	private String getPreviewPathProduct(String objectId, String mcs) {
		String url = "";
		try {
			String strId = objectId;
			String strProgram = "|";
			String strSelectImageName = "";
			String strImageName = "";
			String whereClause = "";
			String strCommand = "temp query bus $1 $2 $3 select $4 dump $5 ";
			String mql = "";

			// The where argument is an empty string and the results are dumped with "|".
			mql = MqlUtil.mqlCommand(_context, strCommand,
					new String[] { ENOCSCommonServices.getSelectString("PLMDerivedObjRepresentation", ""), strId, whereClause, "format[6].file.name", strProgram });
			if (null == mql || mql.isEmpty()) {
				return null;
			}

			strSelectImageName = mql;

			// Same parsing as the material case: last "|" field as file name, proxy id from the
			// text before its first "_".
			String[] aImageName = strSelectImageName.split("\\|");
			strImageName = aImageName[aImageName.length - 1];
			strId = strImageName.substring(0, strImageName.indexOf("_"));
			BusinessObjectProxy proxy = new BusinessObjectProxy(strId, "6", strImageName, false, false);

			ArrayList list = new ArrayList();
			list.add(proxy);

			String[] imageUrls = ImageRequestData.getImageURLS(_context, mcs, list);
			if (imageUrls[0] != null && imageUrls[0].length() > 0) {
				url = imageUrls[0];
			} else {
				url = "";
			}
		} catch (Exception errorException) {

		}

		return url;

	}

	/**
	 * Returns the object's type from MQL, or "" when the lookup fails for any reason.
	 */
	private String getTypeFromID(String id) {
		String objectType = "";

		try {
			objectType = MqlUtil.mqlCommand(_context, "print bus $1 select $2 dump $3",
					new String[] { id, "type", "|" });
		} catch (Exception e) {
		}
		return objectType;
	}

	/**
	 * Returns the ancestry chain for a type, itself first, by repeatedly reading its "derived"
	 * parent until the result is empty: a type C derived from B derived from A gives [C, B, A].
	 * Results are cached per type, and the returned list is the cached object itself.
	 */
	private StringList getParentTypes(String type) {
		StringList listTypes = null;
		if (_mapParentTypes == null || !_mapParentTypes.containsKey(type)) {
			String mxType = type;
			String VPMTypeOID = "";
			listTypes = new StringList();
			// The loop runs at least once, so even an empty or unknown type yields a one-element
			// chain.
			do {
				listTypes.add(mxType);
				try {
					VPMTypeOID = MqlUtil.mqlCommand(_context, "print type $1 select $2 dump $3",
							new String[] { mxType, "derived", "|" });

				} catch (Exception e) {
					// stop walking up the hierarchy when the type can't be read
					VPMTypeOID = "";
				}

				mxType = VPMTypeOID;
			} while (!mxType.equals("") && !mxType.isEmpty());

			// The chain is cached even when a lookup failed partway through, so that type is not
			// retried on later calls.
			_mapParentTypes.put(type, listTypes);
		} else
			listTypes = (StringList) _mapParentTypes.get(type);

		return listTypes;
	}

	/**
	 * Expands the object through the representation-instance relationship and returns the physical
	 * id after the last "|", i.e. from the final row. Returns "" when there is nothing or the MQL
	 * fails.
	 */
	private String getRepID(String strBusId) {
		String strId = "";

		try {
			String mql = "";
			String strCommand2 = "expand bus $1 from rel $2 select bus $3 dump $4";

			mql = MqlUtil.mqlCommand(_context, strCommand2,
					new String[] { strBusId, ENOCSCommonServices.getSelectString("VPMRepInstance", "VPLMrel"), "physicalid", "|" });

			if (!mql.isEmpty())
				strId = mql.substring(mql.lastIndexOf("|") + 1);
		} catch (FrameworkException e1) {
		}

		return strId;

	}

	/**
	 * Returns the cached full name for a login, or looks it up through the member service once and
	 * caches whatever name comes back.
	 */
	private String getOwnerFullname(String strLogin) {
		_trace.debug("Enter GetOwnerFullName for " + strLogin);
		String OwnerFullname = "";

		// Check if Owner already in cache
		if (_mapOwnerName != null && _mapOwnerName.containsKey(strLogin))
			OwnerFullname = (String) _mapOwnerName.get(strLogin);
		else {
			// The member object serves only as a carrier for the login and the name filled in by
			// getPersonInfos.
			ENOCSMember oMember = new ENOCSMember();
			oMember.setLogin(strLogin);

			ENOCSCommonServices.getPersonInfos(_context, oMember);
			OwnerFullname = oMember.getName();
			_mapOwnerName.put(strLogin, OwnerFullname);
		}

		_trace.debug("End GetOwnerFullName for " + strLogin + " : " + OwnerFullname);

		return OwnerFullname;
	}

	/**
	 * Grants actions only for objects whose type is exactly "Document": leaders may delete and
	 * download, authors may download and delete only their own items, and contributors and viewers
	 * may only download. Every other role or type gets both flags false. itemRole must not be
	 * null.
	 */
	private Map getContentActions(ENOICSRole itemRole, String ObjectType, boolean isOwner) {
		_trace.debug("Enter GetContentActions");

		Map actionsMap = new HashMap();
		boolean isDeletable = false;
		boolean isDownloadable = false;

		String strRole = itemRole.getRole();
		// The comparison is exact and case-sensitive, so subtypes of Document get no actions.
		if (ObjectType.equals("Document")) {
			if (strRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.LEADER.role)) {
				isDeletable = true;
				isDownloadable = true;
			} else if (strRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.AUTHOR.role)) {
				isDownloadable = true;
				if (isOwner)
					isDeletable = true;
			} else if (strRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.CONTRIBUTOR.role) || strRole.equals(ENOCSRaceRole.ENOCSRaceRoleEnum.VIEWER.role)) {
				isDownloadable = true;
			}
		}

		actionsMap.put("delete", isDeletable);
		actionsMap.put("download", isDownloadable);

		_trace.debug("Exit GetContentActions");

		return actionsMap;
	}

	// true when the type is a PLM entity type
	private boolean isIRPCorER(String id) {
		boolean isIRPCorER = false;
		// Under name mapping the test is whether the type name contains "VPLMtyp/"; otherwise
		// PLMEntity must appear in the type's cached ancestry chain.
		if (MappingManager.nameMapping()) {
			isIRPCorER = id.contains("VPLMtyp/");
		} else {
			StringList listParentTypes = getParentTypes(id);
			if (listParentTypes.contains("PLMEntity"))
				isIRPCorER = true;
		}
		return isIRPCorER;

	}

}
