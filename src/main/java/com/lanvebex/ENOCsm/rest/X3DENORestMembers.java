package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.X3DENOMember;
import com.lanvebex.ENOCsm.implement.X3DENOMembersList;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.X3DENOSpaceException;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * X3DENORestMembers class that call REST for member Space
 * 
 */

@Path("/collabspaces/{collabspace}/allmembers")

public class X3DENORestMembers extends X3DENORestBase 
{
	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestMembers.class);

    /* Method getMembers
     * Call REST service related to getMembers
     * get : GET Method
     * Produces : application/json
     * param : request - parameter mapping of the some metadata for a HTTP servlet request
     * param : collabspace - structure name from REST request (key identifier for collabspace)
     * param : fields - structure name from REST request (key identifier for Fields)
     * param : limit - structure name from REST request (key identifier for limit)
     * param : page - structure name from REST request (key identifier for number of page)
     * param : embed - structure name from REST request (key identifier for embed)
     * param : sort - structure name from REST request (key identifier for sort field)
     * param : type - structure name from REST request (key identifier for type field)
     * param : title - structure name from REST request (key identifier for title field)
     * param : role - structure name from REST request (key identifier for role field)
     * return : HTTP response with the members list in JSON
     */
		
    @GET
    @Produces("application/json")
    public Response getMembers (	@Context HttpServletRequest request,
									@DefaultValue("") @PathParam("collabspace") String collabspace,
									@DefaultValue("") @QueryParam("fields") String fields,
									@DefaultValue("0") @QueryParam("limit") String limit,
									@DefaultValue("0") @QueryParam("page") String page,
									@DefaultValue("true") @QueryParam("embed") String embed,
									@DefaultValue("a") @QueryParam("sort") String sort,
									@DefaultValue("") @QueryParam("type") String type,
									@DefaultValue("") @QueryParam("title") String title,
				                    @DefaultValue("") @QueryParam("role") String role) throws MatrixException
    {
    		
		matrix.db.Context _context = null;
        Response result = null;
        String json;
		X3DENOIMember currentMember = null;	
		
		// Get information
		try
		{
			// Unlike addMember, no CSRF token is passed to authentication here.
			X3DENORestAuthenticateResult authent = doFullAuthentication(request, collabspace, null, false);
			_context = authent.context;
			currentMember = authent.currentUser;
		}
		catch(WebApplicationException wae)
		{
			// The WebApplicationException already carries the HTTP response, so it is returned
			// unchanged and nothing else runs.
			return wae.getResponse();
		}
        // An authenticated call that resolves no member gets SECURITY_FAILED with no body.
        if (null == currentMember) 
        {
        	result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null,request);  
        }
        else
        {
			X3DENORestListAdaptor allMember = new X3DENOMembersList(_context);
			
			// Query values reach the list adaptor as raw strings. limit and page stay unparsed and
			// default to "0", and the servlet request itself travels under the "request" key.
			Map<String, Object> mapInput = new HashMap<>();
			mapInput.put("collabspace" ,collabspace);
			mapInput.put("fields" ,fields);
			mapInput.put("limit" ,limit );
			mapInput.put("page" ,page );
			mapInput.put("embed" ,embed );
			mapInput.put("sort" ,sort);
			mapInput.put("request" ,request );
			mapInput.put("type" ,type );
			mapInput.put("title" ,title );
			mapInput.put("role" ,role );
			if (null != currentMember) 
				mapInput.put("currentuser", currentMember);
				
			// get() fills the list and must run before getJson(). A MatrixException from it is not
			// caught here and leaves the method.
			allMember.get(mapInput);	        	
			// String.split on an empty string gives one empty element, so an empty fields value is
			// kept as an empty array instead.
			String[]  fieldsSplit = new String[0];
			if (!"".equals(fields)) 
				fieldsSplit = fields.split(",");
	        
			StringList fieldsList = new StringList(fieldsSplit);
			// A leading "-" turns the whole list into an exclusion list, e.g. "-title,role". The
			// first entry keeps its dash.
			boolean excludeFields = fields.startsWith("-");
        	// In inclusion mode, id and people.login are always returned, e.g. fields=title gives
        	// [title, id, people.login]. An empty list or an exclusion list is passed on
        	// unchanged, so "-id" can drop id.
        	if (!fieldsList.isEmpty() && !excludeFields)
        	{
        		if (!fieldsList.contains("id"))
        		{
        			fieldsList.add("id");
        		}
        		String login = "people.login";
        		if (!fieldsList.contains(login))
        		{
        			fieldsList.add(login);
        		}
        	}
        	JsonObject outputJson = allMember.getJson(fieldsList, excludeFields).build();
        	json = outputJson.toString();
        	
        	result = ENOCommonWSServices.buildResponse(_context,ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json,request);
		}
       
        return result;
    }
    	
    /* Method addmembers
     * Call REST service related to addmembers
     * get : POST Method
     * Produces : application/json
     * HeaderParam : csrftoken - CSRF token of the session
     * param : request - parameter mapping of the some metadata for a HTTP servlet request
     * param : collabspace - structure name from REST request (key identifier for collabspace)
     * param : body - data in body JSON format 
     *   { 
     * 	   "physicalid": "...", -- leading object physicalid
     *     "id": "...", -- Owner people or Company content
     *     "type": "...", -- type people or company
     *     "company": "...", -- company
     *     "role": { 
     *         "value": "...", -- role value
     *         "admin": true/false, -- true :Manager ,  false :not Manager 
     *         "restricted": true/false,  -- if you want invite restricted role
     *     } 
     *   }
     * return : HTTP response with the added member in JSON
     */

    @POST
    @Produces("application/json")
    @Consumes("application/json")
    public Response addMember(	@Context HttpServletRequest request, 
								@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrftoken, 
								@DefaultValue("") @PathParam("collabspace") String collabspace,
								String body) throws FrameworkException 
    {

        matrix.db.Context _context = null;

        X3DENOIMember currentMember = null;

        Response result = null;
        String json;

        try
		{
			// The POST forwards the X-DS-CSRFTOKEN header to authentication.
			X3DENORestAuthenticateResult authent = doFullAuthentication(request, collabspace, csrftoken, false);
			_context = authent.context;
			currentMember = authent.currentUser;
		}
		catch(WebApplicationException wae)
		{
			return wae.getResponse();
		}
        if (null == currentMember)
            result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null, request);
        else
        {
            // The full request body is written to the debug log.
            _trace.debug("Data body : " + body);

            // readObject throws a JsonException when the body is not a JSON object. That exception
            // is not caught here and leaves the method.
            JsonReader jsonReader = Json.createReader(new StringReader(body));
            JsonObject bodyJson = jsonReader.readObject();
            jsonReader.close();

            Map<String, Object> inputMap = new HashMap<>();
            inputMap.put("currentuser", currentMember);

            X3DENOIMember csMember = new X3DENOMember(_context);

            // A member that is missing or is not a string reads as an empty string.
            String physicalid = bodyJson.getString("physicalid", "");
            String id = bodyJson.getString("id", "");
            String type = bodyJson.getString("type", "");
            String company = bodyJson.getString("company", "");

            // A missing role object is rejected before any other check.
            JsonObject jsonRole = bodyJson.getJsonObject("role");
            if (null == jsonRole)
               return ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);

            // The target is named either by physicalid alone or by both type and id. For example,
            // type without id and without physicalid is rejected.
            if ((physicalid.isEmpty()) && (type.isEmpty() || id.isEmpty()))
               return ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);

            String roleValue = jsonRole.getString("value", "");
            // admin has no default. If it is absent or not a boolean, the request answers
            // INVALID_PARAMETER. restricted defaults to false.
            boolean isAdmin;
            try
            {
                isAdmin = jsonRole.getBoolean("admin");
            }
            catch (NullPointerException | ClassCastException e)
            {
                return ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
            }
            boolean isRestricted = jsonRole.getBoolean("restricted", false);

            _trace.debug("ADD MEMBER {}",type);

            inputMap.put("physicalid", physicalid);
            inputMap.put("id", id);
            inputMap.put("type", type);
            inputMap.put("collabspace", collabspace);
            inputMap.put("request", request);
            inputMap.put("company", company);

            ENOCSOCDXRole role;
            try
            {
                ENOCSOCDXRoleEnum roleEnum = null;
                // The enum name is the role value, followed by "restricted" when requested,
                // upper-cased in the root locale. For example, "reader" with restricted true
                // gives "READERRESTRICTED".
                roleValue = roleValue + (isRestricted ? "restricted" : "");
                // valueOf throws IllegalArgumentException for an unknown name. Any exception in
                // this block answers INVALID_PARAMETER.
                roleEnum = ENOCSOCDXRoleEnum.valueOf(roleValue.toUpperCase(Locale.ROOT));
                role = new ENOCSOCDXRole(roleEnum, false, isAdmin);
            }
            catch (Exception e)
            {
                _trace.error("Fail to get role " + roleValue, e);
                return ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
            }
            inputMap.put("role", role);

            try
            {
                // The JSON is read from csMember after add(), so it describes the member just
                // added.
                csMember.add(inputMap);

                JsonObject outputJson = csMember.getJson().build();
                json = outputJson.toString();
                result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, json, request);
            }
            catch (X3DENOSpaceException ce)
            {
                // An X3DENOSpaceException sends its own JSON as the SERVER_ERROR body. A
                // MatrixException below sends no body.
                _trace.error("Fail to add Member " + physicalid, ce);
                json = ce.toJson().build().toString();
                result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, json, request);
            }
            catch (MatrixException me)
            {
                _trace.error("Fail to add Member " + physicalid, me);
                result = ENOCommonWSServices.buildResponse(_context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
            }

        }
        return result;
    }
	
}
