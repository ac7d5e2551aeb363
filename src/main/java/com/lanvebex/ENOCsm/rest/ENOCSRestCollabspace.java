/*
 * Handles one collaborative space named by the {collabspace} path segment: GET reads it, PUT edits
 * it from a JSON body, and DELETE removes it. Each method first authenticates against that space
 * name and returns the response carried by the WebApplicationException if that fails. It then
 * fills an input map with the name and the server URL and gets an X3DENOICollaborativeSpace from
 * ENOCSObjectFactory. It calls get, edit or remove on it and passes the getJson output or an empty
 * object to ENOCommonWSServices.buildResponse. PUT and DELETE also pass the X-DS-CSRFTOKEN header
 * to authentication, while GET passes null.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.implement.ENOCSVisibility;
import com.lanvebex.ENOCsm.interfaces.X3DENOICollaborativeSpace;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}")
public class ENOCSRestCollabspace extends X3DENORestBase {
	
	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestCollabspace.class);

    /**
     * Get the information of the collaborative space 
     * @param request
     * @param nameCS
     * @param embedded
     * @param fields
     * @return
     * @throws FrameworkException 
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCollabspace (@Context HttpServletRequest request,
								@DefaultValue("") @PathParam("collabspace") String nameCS,
								@DefaultValue("") @QueryParam("embed") String embedded,
								@DefaultValue("") @QueryParam("fields") String fields) throws FrameworkException {
    	
    	matrix.db.Context context=null;
    	
    	try{
        	// Unlike the list endpoints, the space name is passed to authentication; a read passes
        	// no CSRF token.
        	context=doFullAuthentication(request, nameCS, null, false).context;
        }
        catch (WebApplicationException e) {
			return e.getResponse();
        }

    	String serverURL=getMCSUrl(request);
    	Map inputMap = new HashMap();
    	inputMap.put("fields", fields);
    	// embed is stored as a Boolean: only the exact value "contexts" gives true, and any other
    	// value, including the empty default, gives false.
    	inputMap.put("embed", embedded.equals("contexts"));
		inputMap.put("MCSurl", serverURL);
		inputMap.put("name", nameCS);
		
		X3DENOICollaborativeSpace cs = ENOCSObjectFactory.createCollaborativeSpace(context, inputMap);
		// A null result from get becomes SERVER_ERROR with no body; a non-null result is not used
		// further, because the data is read back through cs.getJson.
		if(null == cs.get(inputMap))
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR,null,request);


		//cs.get will get all the attributes
		//if it's empty (all fields) or it has name we don't do anything. If not, add name as a field.
		String[] fieldsArray = {};
		// An empty fields string must stay an empty array, because "".split(",") yields one empty
		// element, which would make the list non-empty and add name.
		if (!"".equals(fields)) {
			fieldsArray = fields.split(",");
		}
		StringList fieldsList = new StringList(fieldsArray);
		// A leading minus turns on exclusion mode, and the minus stays on the first element:
		// fields=-title,description gives [-title, description] with exclude true.
		boolean exclude = fields.startsWith("-");

		// name is added only to an include list that lacks it, so fields=title becomes [title,
		// name]; an empty list or an exclude list is passed as it is.
		if (!exclude && !fieldsList.isEmpty() && !fieldsList.contains("name"))
			fieldsList.add("name");
		
		JsonObjectBuilder jsonLoginObjectBuilder = cs.getJson(fieldsList, exclude);
		JsonObject jsonLogin = jsonLoginObjectBuilder.build();
		return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR,jsonLogin.toString(),request);
    }
    
    /**
     * Edit Collab Space title, description, visibility, owner or thumbnail
     * @param request
     * @param csrftoken
     * @param nameCS
     * @param thumb
     * @param data
     * @return
     * @throws FrameworkException
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public Response editCollabspace (@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrftoken,
			@DefaultValue("") @PathParam("collabspace") String nameCS, 
            @DefaultValue("") @QueryParam("receipt") String thumb,
            String data) throws FrameworkException {

    	matrix.db.Context context=null;
    	
    	try{
        	context=doFullAuthentication(request, nameCS, csrftoken, false).context;
        }
        catch (WebApplicationException e) {
			return e.getResponse();
        }

    	String serverURL=getMCSUrl(request);

		_trace.debug("Data body : " + data);

		// The body must parse as a JSON object; otherwise readObject throws before anything is
		// edited.
		JsonReader jsonReader = Json.createReader(new StringReader(data));
		JsonObject jsonLoginObject = jsonReader.readObject();
		String title, description, owner, visibility,thumbnail;
		jsonReader.close();
		// An absent title, description or thumbnail stays null and is left out of the map below,
		// so only supplied fields reach edit.
		title = jsonLoginObject.getString("title", null);
		description = jsonLoginObject.getString("description", null);
		owner = null;
		thumbnail = jsonLoginObject.getString("thumbnail", null);
		visibility = null;
		// owner and visibility must be nested objects with inner login and value keys; getString
		// throws when the inner key is missing, e.g. for {"owner":{}}.
		if (jsonLoginObject.containsKey("owner")) {
			JsonObject ownerJSON = jsonLoginObject.getJsonObject("owner");
			owner = ownerJSON.getString("login");
		}
		
		if (jsonLoginObject.containsKey("visibility")) {
			JsonObject visibilityJSON = jsonLoginObject.getJsonObject("visibility");
			visibility = visibilityJSON.getString("value");
		}

		Map inputMap = new HashMap();
		inputMap.put("name",nameCS);
		// The space object is created from a map that holds only the name; MCSurl and the edit
		// fields are added to the same map afterwards and passed to edit and get.
		X3DENOICollaborativeSpace cs = ENOCSObjectFactory.createCollaborativeSpace(context, inputMap);
		inputMap.put("MCSurl", serverURL);
		
		if (null != title) {
			inputMap.put("title", title);
		}
		if (null != description) {
			inputMap.put("description", description);
		}
		// The literal string "null" is treated like an absent owner; any other login is wrapped in
		// a people object from the factory.
		if (null != visibility) {
			// The value is upper-cased with the root locale and matched to an ENOCSVisibility
			// constant name. An unknown value makes valueOf throw IllegalArgumentException.
			ENOCSVisibility vis = ENOCSVisibility.valueOf(visibility.toUpperCase(Locale.ROOT));
			inputMap.put("visibility", vis);
		}
		if (null != owner && !"null".equals(owner)) {
			Map inputMapPPL = new HashMap();
			inputMapPPL.put("login", owner);
			inputMap.put("owner", ENOCSObjectFactory.createPeople(context, inputMapPPL));
		}
		// The receipt query value is sent only when the body carries a thumbnail; on its own it is
		// ignored.
		if (null != thumbnail ) {
			inputMap.put("thumbnail", thumbnail);
			inputMap.put("receipt", thumb);
		}

		Response res;
		try {
			// Unlike the GET handler, the result of the get after edit is not checked before the
			// JSON is built.
			cs.edit(inputMap);
			//retrieve all fields after the edition
			cs.get(inputMap);
			
			// getJson is called without a field list here, so no fields selection applies to the
			// reply.
			JsonObjectBuilder jsonLoginObjectBuilder = cs.getJson();
			JsonObject jsonCollabspace = jsonLoginObjectBuilder.build();
			res = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, jsonCollabspace.toString(), request);
			
		} catch (MatrixException ex) {
			// Only MatrixException becomes a SERVER_ERROR response; any other exception leaves the
			// method.
			_trace.error("Exception in editCollaborativeSpace", ex);
			res = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return res;
	}

    /**
     * Delete a collaborative space  
     * @param request
     * @param csrftoken
     * @param nameCS
     * @return
     * @throws FrameworkException 
     */
    @DELETE
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteCollabspace(@Context HttpServletRequest request,
			@DefaultValue("") @HeaderParam("X-DS-CSRFTOKEN") String csrftoken,
			@DefaultValue("") @PathParam("collabspace") String nameCS)
			throws FrameworkException {

    	matrix.db.Context context=null;
    	
    	try{
        	context=doFullAuthentication(request, nameCS, csrftoken, false).context;
        }
        catch (WebApplicationException e) {
			return e.getResponse();
        }
    	String serverURL=getMCSUrl(request);
    	Map inputMap = new HashMap();
		inputMap.put("name", nameCS);
		inputMap.put("MCSurl",serverURL);
		X3DENOICollaborativeSpace cs = ENOCSObjectFactory.createCollaborativeSpace(context, inputMap);

		try {
			// The boolean from remove decides the reply: true sends an empty JSON object {} with
			// NO_ERROR, and false sends SERVER_ERROR with no body.
			boolean res = cs.remove(inputMap);
			JsonObject jObj = Json.createObjectBuilder().build();
			Response resp;
			if (res)
				resp = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.NO_ERROR, jObj.toString(), request);
			else
				resp = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.SERVER_ERROR, null, request);
			return resp;
		} catch (MatrixException ex) {
			_trace.error("Exception in editCollaborativeSpace", ex);
			Response resp = ENOCommonWSServices.buildResponse(context,ERROR_TYPE.SERVER_ERROR, null, request);
			return resp;
		}
	}
}
