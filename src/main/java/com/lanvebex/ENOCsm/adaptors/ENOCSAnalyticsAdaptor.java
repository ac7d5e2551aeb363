package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIAnalytics;
import com.lanvebex.ENOCsm.interfaces.X3DENOIJsonObj;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.federated_search.search_utils.answer.HitFacet;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ENOCSAnalyticsAdaptor implements X3DENOIAnalytics
{

	private static final String ROLE_SELECT = "from[Assigned Security Context].to[Security Context].from[Security Context Role].to.name";
	
	private String _title;
	private String _modified;
	
	private Map<String,Integer> _memberperrole;
	private int _members;
	private int _nbadmin;
	
	private Map<String,Integer> _contentpertype;
	private Map<String,Integer> _contentpermember;
	private int _contents;
	
	private Map<String,Integer> _lastmodifiedpertype;
	private int _modifiedcontents;
	
	protected Context _context;
	
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSAnalyticsAdaptor.class);

	public ENOCSAnalyticsAdaptor(Context iContext)
	{
		_context = iContext;

		_title = "";
		
		_memberperrole = new HashMap<>();
		_members = 0;
		_nbadmin = 0;
		
		_contentpertype = new HashMap<>();
		_contentpermember = new HashMap<>();
		_contents = 0;
		
		_lastmodifiedpertype = new HashMap<>();
		_modifiedcontents = 0;

	}

	public JsonObjectBuilder getJson()
	{
		return getJson(new StringList(), true);
	}

	@Override
	public JsonObjectBuilder getJson(StringList iFields, boolean right)
	{
		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		if(iFields.isEmpty())
		{
			objectBuilder.add("title", _title);
			objectBuilder.add("modified", _modified);

			JsonArrayBuilder mprBuilder = Json.createArrayBuilder();
			for (String roleName : _memberperrole.keySet())
			{
				JsonArrayBuilder roleBuilder = Json.createArrayBuilder();
				roleBuilder.add(roleName);
				roleBuilder.add(_memberperrole.get(roleName).intValue());
				mprBuilder.add(roleBuilder);
			}
			objectBuilder.add("mpr", mprBuilder);
			objectBuilder.add("admins", _nbadmin);

			JsonArrayBuilder cptBuilder = Json.createArrayBuilder();
			for (String key : _contentpertype.keySet())
			{
				JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
				keyBuilder.add(key);
				keyBuilder.add(_contentpertype.get(key).intValue());
				cptBuilder.add(keyBuilder);
			}
			objectBuilder.add("cpt", cptBuilder);

			JsonArrayBuilder cpmBuilder = Json.createArrayBuilder();
			for (String key : _contentpermember.keySet())
			{
				JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
				keyBuilder.add(key);
				keyBuilder.add(_contentpermember.get(key).intValue());
				cpmBuilder.add(keyBuilder);
			}
			objectBuilder.add("cpm", cpmBuilder);

			JsonArrayBuilder lmptBuilder = Json.createArrayBuilder();
			for (String key : _lastmodifiedpertype.keySet())
			{
				JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
				keyBuilder.add(key);
				keyBuilder.add(_lastmodifiedpertype.get(key).intValue());
				lmptBuilder.add(keyBuilder);
			}
			objectBuilder.add("lmpt", lmptBuilder);

			objectBuilder.add("nbmembers", _members);
			objectBuilder.add("nbcontents", _contents);
			objectBuilder.add("nbmodified", _modifiedcontents);
		}
		else
		{
			StringList listtobuild = iFields ;
			if (right)
			{
				listtobuild = new StringList(ENOCSCollabSpaceConstant.ANALYTICS_LISTJSONKEYS);
				listtobuild.removeAll(iFields);
			}
			
			for (String key : listtobuild)
			{
				if ("title".equals(key)) objectBuilder.add("title", _title);
				else if ("modified".equals(key)) objectBuilder.add("modified", _modified);
				else if ("mpr".equals(key)) 
				{
					JsonArrayBuilder mprBuilder = Json.createArrayBuilder();
					for (String roleName : _memberperrole.keySet())
					{
						JsonArrayBuilder roleBuilder = Json.createArrayBuilder();
						roleBuilder.add(roleName);
						roleBuilder.add(_memberperrole.get(roleName).intValue());
						mprBuilder.add(roleBuilder);
					}
					objectBuilder.add("mpr", mprBuilder);
				}
				else if ("admins".equals(key)) objectBuilder.add("admins", _nbadmin);
				else if ("cpt".equals(key)) {
					JsonArrayBuilder cptBuilder = Json.createArrayBuilder();
					for (String key1 : _contentpertype.keySet())
					{
						JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
						keyBuilder.add(key1);
						keyBuilder.add(_contentpertype.get(key1).intValue());
						cptBuilder.add(keyBuilder);
					}
					objectBuilder.add("cpt", cptBuilder);
					
				}
				else if ("cpm".equals(key)) {
					JsonArrayBuilder cpmBuilder = Json.createArrayBuilder();
					for (String key1 : _contentpermember.keySet())
					{
						JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
						keyBuilder.add(key1);
						keyBuilder.add(_contentpermember.get(key1).intValue());
						cpmBuilder.add(keyBuilder);
					}
					objectBuilder.add("cpm", cpmBuilder);
				}
				else if ("lmpt".equals(key)) {
					JsonArrayBuilder lmptBuilder = Json.createArrayBuilder();
					for (String key1 : _lastmodifiedpertype.keySet())
					{
						JsonArrayBuilder keyBuilder = Json.createArrayBuilder();
						keyBuilder.add(key1);
						keyBuilder.add(_lastmodifiedpertype.get(key1).intValue());
						lmptBuilder.add(keyBuilder);
					}
					objectBuilder.add("lmpt", lmptBuilder);
				}
				else if ("nbmembers".equals(key)) objectBuilder.add("nbmembers", _members);
				else if ("nbcontents".equals(key)) objectBuilder.add("nbcontents", _contents);
				else if ("nbmodified".equals(key)) objectBuilder.add("nbmodified", _modifiedcontents);
				
			}
		}
		
		return objectBuilder;
	}

	public void setInformations(Map iFields) {
		Set<String> keys = iFields.keySet();
		for (String key : keys)
		{
			if (key.equals("title")) {
				_title = (String) iFields.get("title");
			} else if (key.equals("modified")) {
				_modified = (String) iFields.get("modified");						
			}
		}
	}

	public X3DENOIJsonObj get(Map iMap) {
		StringList fields = new StringList();
		String temp_fields = "";
		if (iMap.containsKey("fields"))
		{
			temp_fields = (String) iMap.get("fields");
			if (!temp_fields.equals(""))
			{
				fields = new StringList(temp_fields.split(","));
			}						
		}
		
		//We need to format the Modified Date as yyyy/MM/dd HH:mm:ss based on User Locale
		Date dateformat;
		try {
			dateformat = new Date(Long.parseLong(_modified));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",_context.getLocale());
			String formattedDate = sdf.format(dateformat);
			_modified = formattedDate ;
		} catch (Exception e) {
			_trace.error("Error while formatting date " + _modified , e);
		}
			
		//if fields is empty we call all the getters
		if (fields.size() == 0)
		{
			getMemberPerRoleNonExalead();
			getContentAnalyticsFedSearch();
			getLastModifiedInfoFedSearch();
		}
		else
		{
			if (fields.contains("mpr"))
			{
				getMemberPerRoleNonExalead();
			}
			if (fields.contains("cpt") || fields.contains("cpm"))
			{
				getContentAnalyticsFedSearch();
			}
			if (fields.contains("lmpt"))
			{
				getLastModifiedInfoFedSearch();
			}
		}
		return this;
	}

	public String add(Map iFields) throws MatrixException {
		_trace.debug("Cannot Create Analytics.");
		return null;
	}

	public boolean edit(Map iMap) throws MatrixException {
		_trace.debug("Cannot Edit Analytics.");
		return false;
	}

	public boolean remove(Map iFields) throws MatrixException {
		_trace.debug("Cannot remove Analytics.");
		return false;
	}
	
	//Counts the active members of the space per role, without Exalead
	private void getMemberPerRoleNonExalead() {
		String universalMQL = "from[Assigned Security Context].to[*|from[Security Context Project].to.name == const '"+_title+"'].from[Security Context Role].to.name";
        StringList selects = new StringList();
        selects.add(universalMQL);
        Map<String,Integer> finalIntermediate = new HashMap<>();
        
        MapList pmAllSC = null;
        try {
        	pmAllSC = DomainObject.findObjects(_context, 
					"Person", 
					"*", 
					"*", 
					"*", 
					"*", 
				   "current == 'Active' and from[Assigned Security Context].to.from[Security Context Project].to.name == const '"+_title+"'", 
					null, 
					true, 
					selects, 
					(short) 0, 
					"*", 
					"");        
        } catch (FrameworkException e) {
        	e.printStackTrace();
        }
        if (pmAllSC == null) return;
		
        Iterator iterator = pmAllSC.iterator();
		
        _members = pmAllSC.size();
		while (iterator.hasNext()) {
			Map roleMap = (Map) iterator.next();
			String userscs = (String) roleMap.get(ROLE_SELECT);
			String[] poorlysplitscs = userscs.split("\u0007");		
			
			X3DENOIRole role = ENOCSCommonServices.getRoleFromSecurityContexts(new StringList(poorlysplitscs), false);
			if (null != role)
			{
				Integer roleperperson = 0;
				String nlskey = role.getNLSKey();
				if (null == nlskey) nlskey = "Other";
				
				if (finalIntermediate.containsKey(nlskey)) roleperperson = finalIntermediate.get(nlskey);
				finalIntermediate.put(nlskey, roleperperson+1);

				if (role.isProjectAdmin()) 
					_nbadmin++;
			}            
		}
        
        Locale locale = _context.getLocale();
        for (String nlskey : finalIntermediate.keySet())
        {
        	String roleTranslatedNLS = "";
        	if ("Other".equals(nlskey)) roleTranslatedNLS = "Other";
        	else roleTranslatedNLS = EnoviaResourceBundle.getProperty(_context, "emxFrameworkStringResource", locale, nlskey);
        	_memberperrole.put(roleTranslatedNLS,finalIntermediate.get(nlskey));
        }
        finalIntermediate.clear();
    }
	
	private void getContentAnalyticsFedSearch() {
		_trace.debug("Enter getContentAnalyticsFedSearch");
		//Init
		CVSearch xsearch = null;
        try {
        	xsearch = new CVSearch(_context);
        } catch (Exception e) {
       	 _trace.error("Impossible to get Fed Search", e);
        }

        SearchQueryParam params = new SearchQueryParam();
        params.setOrderField("ds6w:" + "modified");
        params.setOrderBy(Order.desc);
        params.setLabel("3DSpace-getContentAnalyticsFedSearch-"+_context.getUser());
        params.setWithNLS(true);

        String query = ENOCSCommonServices.buildUQLQuery(_title, params);
        _trace.debug("Query is : " + query);
        params.setQuery(query);
        
        params.setSelectPredicate(new ArrayList<String>());
        _trace.debug("getContentAnalyticsFedSearch Do Search");
        List<HitFacet> facets_list = null;
        try{
        	JSONAnswer answer = xsearch.run(params);
	        _contents = (int) answer.infos.nhits;
	        facets_list = answer.facets;
        } catch (Exception e) {
            _trace.error("Search on FedSearch Failed", e);
        }
        if (facets_list == null) return;
        for (HitFacet hfacet : facets_list) {
            String sixw = hfacet.getSixw();
            int count = (int) hfacet.getCount() ;
            String disp = hfacet.getDispValue();
            
            if ("ds6w:who/ds6w:responsible".equals(sixw))
            {
                _contentpermember.put(disp, count);		            	
            }
            else if ("ds6w:who/ds6w:responsible/ds6w:originator".equals(sixw))
            {
            	if (!_contentpermember.containsKey(disp)) _contentpermember.put(disp, count);
            }
            else if ("ds6w:what/ds6w:type".equals(sixw))
            {
            	_contentpertype.put(disp, count);
            }
        }
	}
	
	private void getLastModifiedInfoFedSearch() {
		_trace.debug("Enter getLastModifiedInfoFedSearch");
		CVSearch xsearch = null;
        try {
        	xsearch = new CVSearch(_context);
        } catch (Exception e) {
       	 _trace.error("Impossible to get Fed Search", e);
        }

        SearchQueryParam params = new SearchQueryParam();
        params.setOrderField("ds6w:" + "modified");
        params.setOrderBy(Order.desc);
        params.setLabel("3DSpace-getLastModifiedInfoFedSearch-"+_context.getUser());
        params.setWithNLS(true);

        String query = ENOCSCommonServices.buildUQLQuery(_title, params);
        String predicatequery = "[ds6w:modified]>=\""+_modified+"\"";
        query = query + " AND " + predicatequery;
        _trace.debug("Query is : " + query);
        params.setQuery(query);
        
        params.setSelectPredicate(new ArrayList<String>());
        _trace.debug("getLastModifiedInfoFedSearch Do Search");
        List<HitFacet> facets_list = null;
        try{
        	JSONAnswer answer = xsearch.run(params);
        	_modifiedcontents = (int) answer.infos.nhits;
	        facets_list = answer.facets;
        } catch (Exception e) {
            _trace.error("Search on FedSearch Failed", e);
        }
        if (facets_list == null) return;
        for (HitFacet hfacet : facets_list) {
            String sixw = hfacet.getSixw();
            int count = (int) hfacet.getCount() ;
            String disp = hfacet.getDispValue();
            
            if ("ds6w:what/ds6w:type".equals(sixw))
            {
            	_lastmodifiedpertype.put(disp, count);
            }
        }
	}
}
