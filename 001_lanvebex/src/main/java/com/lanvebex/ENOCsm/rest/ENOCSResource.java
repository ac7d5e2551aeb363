/*
 * Serves the REST endpoints under /cstorage for listing and creating collaborative spaces and for
 * full-text content search. Each endpoint first turns the request into a Context through the
 * inherited authenticate call. A null context becomes a 401, an exception while doing the work
 * becomes a 500 carrying the exception text, and success becomes a 200. The listing endpoints copy
 * each ENOCollabSpace into a CSpace inside a CSpaceList. The search endpoints pass a map of
 * criteria to the content services and return a JSON string. The static _trace is shared by every
 * request.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.CATPLMCollabSpaceServices;
import com.lanvebex.ENOCsm.ENOCSContent;
import com.lanvebex.ENOCsm.ENOCSContentPage;
import com.lanvebex.ENOCsm.ENOCSFamily;
import com.lanvebex.ENOCsm.ENOCSMember;
import com.lanvebex.ENOCsm.ENOCSServicesFactory;
import com.lanvebex.ENOCsm.ENOCSVisibility;
import com.lanvebex.ENOCsm.ENOCollabSpace;
import com.lanvebex.ENOCsm.ENOCollabSpaceManagement;
import com.lanvebex.ENOCsm.ENOICSContentServices;
import com.lanvebex.ENOCsm.rest.types.CSpace;
import com.lanvebex.ENOCsm.rest.types.CSpaceList;
import com.lanvebex.ENOCsm.rest.types.User;
import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class extends RestService to have access to Context.
 *
 * This Rest service for interaction with the Collaborative Storage :
 *  - via the client module
 *  - via the server module
 *
 */
@Path("/cstorage")
public class ENOCSResource extends RestService
{ 
    /**
     * This is the Trace class in com.lanvebex.ENOCsm, not the one in this package, and it
     * is shared by every request.
     */
    private static final com.lanvebex.ENOCsm.Trace _trace = new com.lanvebex.ENOCsm.Trace();

    private Context authenticateForFirstManager(HttpServletRequest request, String manager)  {
    	Context ctx = null;	
    	try {    		
    		// The ODT branch is taken only when ODTEnoviaServer is set and non-empty;
    		// ODTEnoviaRootURI is not checked, so an unset root is concatenated as "null".
    		if(System.getenv("ODTEnoviaServer")!=null && !System.getenv("ODTEnoviaServer").equals(""))
    		{
    			_trace.debug("In ODT Mode.");
    			String enoviaServer = System.getenv("ODTEnoviaServer");
    			String enoviaRootURI = System.getenv("ODTEnoviaRootURI");
    			String enoviaURL = "http://" + enoviaServer +"/"+ enoviaRootURI;
    	    
    			ctx = new Context(enoviaURL);
    		}
    		else
    			ctx = new Context("");
    		
    		// With a null or empty manager, the method returns a context with no user, role or
    		// connection set on it.
    		if(manager!=null && !manager.equals("")){
    			
    			String user = "ENOVIA_CLOUD@@"+manager;
    			_trace.debug("authenticateForFirstManager user:" + user);
    			ctx.setUser(user);
    			// The company role name is read through the not-yet-connected context, then
    			// embedded in the role string, e.g. a property value "Acme" yields
    			// "ctx::VPLMAdmin.Acme.Default".
    			String prop_CompanyName = PropertyUtil.getSchemaProperty(ctx,"role_CompanyName");
    			ctx.setRole("ctx::VPLMAdmin."+ prop_CompanyName+".Default");
    			ctx.setPassword("<PASSWORD>");
    			ctx.setLocale(new Locale("en", "US"));
    			// The connect call comes after the user, role, password and locale are set, so the
    			// session opens with all of them applied.
    			ctx.connect();

    		}	    	
    	} catch (Exception ex) {
    		System.out.println("Exception in authenticateForFirstManager");
    		ex.printStackTrace();
    		_trace.exception("Exception in authenticateForFirstManager", ex);
    		// Any failure, including a failed connect, is reported to the caller as null rather
    		// than thrown.
    		ctx = null;				
    	}
        return ctx;
    }

    //Method getting the Collaborative Spaces for current user
    @GET
    @Produces({"application/ds-json", "application/xml"})
	public Response getDefault(@javax.ws.rs.core.Context HttpServletRequest request) throws FrameworkException
	{
	    // Delegates to getUserCollaborativeSpaces, so a GET on /cstorage returns the same response
	    // as /getcspaces.
	    Response res = getUserCollaborativeSpaces(request);
	    return res;
	}

    //Method creating collaborative space
    @PUT
    @Path("/createcspace")
    public Response createCollaborativeSpace(@javax.ws.rs.core.Context HttpServletRequest request,
			@DefaultValue("") @QueryParam("name")String name, 
			@DefaultValue("") @QueryParam("visibility")String visibility,
			@DefaultValue("") @QueryParam("family") String family,
			@DefaultValue("") @QueryParam("description") String description) throws FrameworkException
	{
        // A "name" parameter read from the servlet request replaces the injected query value; when
        // it is absent, getParameter returns null and the injected value is kept.
        String strName = request.getParameter("name");
        if(null != strName) {
		  name = strName;
		}

		// An authentication exception is only traced and leaves ctx null, which produces the 401
		// response below.
		Context ctx = null;
		try {
			ctx = authenticate(request);
		} catch (Exception e) {
	    	_trace.exception("Exception in createCollaborativeSpace", e);
		}
		
		Response res;
		if(ctx!=null)
		{
	    	try {
	    		if(name==null || name.equals("") )
	    			throw new Exception("Invalid parameter");

	    		// Both inputs are upper-cased before lookup, so "private" and "PRIVATE" are
	    		// treated alike; an exception thrown by either lookup, such as for the empty
	    		// default, lands in the 500 branch.
	    		ENOCSFamily cs_family = ENOCSFamily.valueOf(family.toUpperCase());
		    	ENOCSVisibility cs_visibility = ENOCSVisibility.valueOf(visibility.toUpperCase());
		    	// This check covers a lookup that returns null instead of throwing.
		    	if(cs_family==null || cs_visibility==null)
	    			throw new Exception("Invalid parameter");

		    	ENOCollabSpace collabspace = new ENOCollabSpace();
	    		collabspace.setTitle(name);
	    		collabspace.setDesc(description);
	    		collabspace.setFamily(cs_family);
	    		collabspace.setVisibility(cs_visibility);
	    		
	    		ENOCollabSpaceManagement csm = new ENOCollabSpaceManagement(ctx);
	    		csm.CreateNewCollabSpace(collabspace);
	    		
	    		// Success returns a 200 with no body.
	    		res = Response.ok().build();
		    	
	    	} catch (Exception e) {
		    	_trace.exception("Exception in createCollaborativeSpace", e);
		    	// The 500 body is e.toString(), i.e. the exception class name followed by its
		    	// message.
		    	res =  Response.serverError().entity(e.toString()).build();
			}	
		}
		else
		{
			// Reached only when authentication produced no context.
			res =  Response.status(401).build();
		}
		return res;
	}
    
    //Method getting the Collaborative Spaces for current user
    @GET
    @Path("/getcspaces")
    @Produces({"application/ds-json", "application/xml"})
	public Response getUserCollaborativeSpaces(@javax.ws.rs.core.Context HttpServletRequest request) throws FrameworkException
	{
		Context ctx = null;
		try {
			ctx = authenticate(request);
		} catch (Exception e) {
	    	_trace.exception("Exception in createCollaborativeSpace", e);
		}
		
		Response res;
		if(ctx!=null)
		{
	    	try {
	    		ENOCollabSpaceManagement csm = new ENOCollabSpaceManagement(ctx);
	    		List colbspacelist = csm.ListCollabSpaceForWidget((short)0);
	    				
	    		CSpaceList cspace_list = new CSpaceList();
		    	for(int i=0;i<colbspacelist.size(); i++)
		    	{
		    		// The list is untyped, so each element is cast to ENOCollabSpace; an element
		    		// of another type throws ClassCastException and turns the whole response into
		    		// a 500.
		    		ENOCollabSpace colbspace = (ENOCollabSpace) colbspacelist.get(i);
		    		CSpace cspace = new CSpace();
		    		cspace.setTitle(colbspace.getTitle());
		    		cspace.setDesc(colbspace.getDesc());
		    		cspace.setSolution(colbspace.getSolution());
		    		User user = new User();
		    		// If getOwner returns null, the dereference on the next line throws and the
		    		// request ends in a 500 rather than skipping that space.
		    		ENOCSMember owner = colbspace.getOwner();
		        	user.setId(owner.getLogin());
		    		user.setFirstName(owner.getFirstname());
		    		user.setLastName(owner.getLastname());
		    		user.setEmail(owner.getEmail());
		    		cspace.setOwner(user);
		    		cspace.setSecurityctx(colbspace.getSecurityCtx());
		    		cspace_list.getCspace().add(cspace);
		    	}
		    	cspace_list.setSuccess(true);
		    	// The results count equals the number of spaces copied; for example, three spaces
		    	// give three CSpace entries and results set to 3.
		    	cspace_list.setResults(colbspacelist.size());
		    	
		    	res =  Response.ok(cspace_list).build();
	    	} catch (Exception e) {
		    	// Unlike createCollaborativeSpace, this catch does not trace the exception and
		    	// only returns its text.
		    	res =  Response.serverError().entity(e.toString()).build();
			}	
		}
		else
		{
			res =  Response.status(401).build();
		}
		return res;
	}
    
    //Method using Search service to get list of CollabSpace
    @GET
    @Path("/getcollaborativespaces")
    @Produces({"application/ds-json", "application/xml"})
    public Response getCollaborativeSpaces(@javax.ws.rs.core.Context HttpServletRequest request,
    		@DefaultValue("")@QueryParam("userid") String userid,
    		@DefaultValue("ALL")@QueryParam("CSType") String CSType) throws FrameworkException
	{
    	Context ctx = null;	
    	try {
    		ctx = authenticate(request);
    	} catch (Exception e) {
    		_trace.exception("Exception in getcollaborativespaces", e);
    	}				

    	Response res;
   		if(ctx!=null)
    	{	
    		try {
    			CATPLMCollabSpaceServices csm = new CATPLMCollabSpaceServices(ctx);
    			// The spaces come from CATPLMCollabSpaceServices instead of
    			// ENOCollabSpaceManagement; the copy loop below matches getUserCollaborativeSpaces
    			// except that it also sets visibility.
    			List colbspacelist = csm._ListCollabSpaceWithProperties();
    			
    			CSpaceList cspace_list = new CSpaceList();
    			for(int i=0;i<colbspacelist.size(); i++)
    			{
    				ENOCollabSpace colbspace = (ENOCollabSpace) colbspacelist.get(i);
    				CSpace cspace = new CSpace();
    				cspace.setTitle(colbspace.getTitle());
    				cspace.setDesc(colbspace.getDesc());
    				cspace.setSolution(colbspace.getSolution());
    				// Visibility is taken through two getters; a null visibility object throws
    				// here and produces a 500.
    				cspace.setVisibility( colbspace.getVisibility().getVisibility());
    				User user = new User();
    				ENOCSMember owner = colbspace.getOwner();
    				user.setId(owner.getLogin());
    				user.setFirstName(owner.getFirstname());
    				user.setLastName(owner.getLastname());
    				user.setEmail(owner.getEmail());
    				cspace.setOwner(user);
    				cspace.setSecurityctx(colbspace.getSecurityCtx());
    				cspace_list.getCspace().add(cspace);
    			}
    			cspace_list.setSuccess(true);
    			cspace_list.setResults(colbspacelist.size());
    			res =  Response.ok(cspace_list).build();
    		} catch (Exception e) {
    			res =  Response.serverError().entity(e.toString()).build();
    		}   
    	}
   		else
   		{
   			res =  Response.status(401).build();
   		}    
    	return res;
	}
    
    //Method using Search service to get list of Content
    @GET
    @Path("/search")
    @Produces({"application/ds-json", "application/xml"})
    public Response getSearchResult(@javax.ws.rs.core.Context HttpServletRequest request,
    		@DefaultValue("") @QueryParam("value") String value) {
    	Context ctx = null;	
    	try {
    		ctx = authenticate(request);
    	} catch (Exception e) {
    		_trace.exception("Exception in getSearchResult", e);
    	}				

    	Response res;
   		if(ctx!=null)
    	{	
    		try {

    			ENOICSContentServices csm = ENOCSServicesFactory.createContentServices(ctx);
	
    			Map searchdata = new HashMap();
    			// The search text always goes under the FTS key; with no value parameter, the
    			// empty default string is sent.
    			searchdata.put("FTS",value);
    			ENOCSContentPage contentpage = csm.getContentsFromQuery(searchdata);
    			String jsontag = contentpage.getSubjectsTags();
    			JSONObject jsContentsTags = new JSONObject(jsontag);
    			JSONObject jsObjectList = new JSONObject();
        		
	    		List contentlist = contentpage.getContentlist();
	    		// When the page has no contents, no "items" key is added and the 200 body is just
	    		// "{}".
	    		if(contentlist!=null && contentlist.size()>0)
	    		{
	    			JSONArray jsContents = new JSONArray();
			    	for(Iterator it = contentlist.iterator(); it.hasNext();)
		    		{
		    			ENOCSContent content = (ENOCSContent)it.next();
		    			JSONObject jsContent = new JSONObject();
		
		    			String strid = content.getId();
		        		String pidcontent = "pid://"+strid;
		        	
		    			jsContent.put("Type", content.getType());
		    			jsContent.put("Title", content.getName());
		    			jsContent.put("Description", content.getDescription());
		    			jsContent.put("Id", strid);
		
		    			JSONArray tagsArray = jsContentsTags.getJSONArray(pidcontent);
		    			if(tagsArray!=null)
		    				jsContent.put("tags", tagsArray);
		
		    			jsContents.put(jsContent);
		    		}
			    	jsObjectList.put("items", jsContents);
	    		}
    			
    			// The entity is the serialized JSON string itself, so the body is the text built
    			// here.
    			res =  Response.ok(jsObjectList.toString()).build();
    		} catch (Exception e) {
    			res =  Response.serverError().entity(e.toString()).build();
    		}   
    	}
   		else
   		{
   			res =  Response.status(401).build();
   		}    
    	return res;
	}

    //Method using Search service to get list of Content
    @GET
    @Path("/query")
    @Produces({"application/ds-json", "application/xml"})
    public Response doSearchQuery(@javax.ws.rs.core.Context HttpServletRequest request,
    		@DefaultValue("") @QueryParam("value") String value,
    		@DefaultValue("") @QueryParam("objectlimit") String objectlimit,
    		@DefaultValue("") @QueryParam("page") String page,
    		@DefaultValue("") @QueryParam("sortedby") String sortedby,
    		@DefaultValue("") @QueryParam("tagfilter")String tagfilter) {
    	Context ctx = null;	
    	try {
    		ctx = authenticate(request);
    	} catch (Exception e) {
    		_trace.exception("Exception in doSearchQuery", e);
    	}				

    	Response res;
   		if(ctx!=null)
    	{	
    		try {
   			// With no role on the context, the first available security context is chosen. A
   			// failure here, such as an empty list at get(0), ends in the 500 response below.
   			String role =ctx.getRole();
			if(role==null){
				_trace.debug("A role must be assigned");
				System.out.println("A role must be assigned");
	            PLMSecurityManager securityManager = new PLMSecurityManager(ctx);
	            StringList requestedRoles = securityManager.getSecurityContextIds();
	            System.out.println("List of available roles :" + requestedRoles);
	            _trace.debug("List of available roles :" + requestedRoles);
	            String requestedRole = (String)requestedRoles.get(0);
	            System.out.println("A role " + requestedRole + " assigned");
	            _trace.debug("A role " + requestedRole + " assigned");
	            // The chosen security context is applied before the content services are created
	            // below, so the search runs under it.
	            securityManager.setUserContext(requestedRole,
	              null);
			}else{
				System.out.println("Security Context already set" + role);
				_trace.debug("Security Context already set" + role);
			}
			

    			ENOICSContentServices csm = ENOCSServicesFactory.createContentServices(ctx);
	
    			Map searchdata = new HashMap();
    			searchdata.put("FTS",value);
    			// Each optional criterion is added only when non-empty, so an omitted parameter
    			// leaves its key absent instead of mapping it to "". For example,
    			// objectlimit=50&page=2 gives FTS, ObjectLimit "50" and PageNumber "2", with the
    			// values kept as unparsed strings.
    			if(!objectlimit.equals(""))
    				searchdata.put("ObjectLimit", objectlimit);
    			if(!page.equals(""))
    				searchdata.put("PageNumber", page);		
    			if(!sortedby.equals(""))
    				searchdata.put("SortedBy", sortedby);
    			if(!tagfilter.equals(""))
    				searchdata.put("TagFilter", tagfilter);
    			
    			ENOCSContentPage contentpage = csm.getContentsFromQuery(searchdata);
    			// The response JSON is built by the content page itself using the same context,
    			// instead of the manual assembly done in getSearchResult.
    			res =  Response.ok(contentpage.getJsonObject(ctx).toString()).build();
    		} catch (Exception e) {
    			res =  Response.serverError().entity(e.toString()).build();
    		}   
    	}
   		else
   		{
   			res =  Response.status(401).build();
   		}    
    	return res;
	}
    
}
