/*
 * Serves the collection of assigned groups in a collaboration space: GET lists them and POST adds
 * one. Both handlers first authenticate, set the caller's role for the collabspace and resolve the
 * server path; only POST also checks the CSRF header and reads a JSON body. The inputs are
 * gathered into a key-value map, which is passed to the list adaptor's get or to the group's add,
 * and the resulting object's JSON is then built into the response.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.interfaces.X3DENOIGroupAssigned;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.FrameworkException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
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
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Rest interface for assigned groups
 * 
 *
 */
@Path("/collabspaces/{collabspace}/groups")
public class X3DENORestGroupsAssigned extends RestService {

	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestGroupsAssigned.class);

	/**
	 * Request to get all assigned groups
	 * 
	 * @param request
	 *            HttpServlet request
	 * @param collabspace
	 *            Name of the MCS Collaboration Space
	 * @return A JSON Object Http Response
	 * @throws FrameworkException 
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroups(@Context HttpServletRequest request, @DefaultValue("") @PathParam("collabspace") String collabspace, 
			@DefaultValue("") @QueryParam("fields") String fields, @DefaultValue("0") @QueryParam("limit") String limit, @DefaultValue("0") @QueryParam("page") String page, 
			@DefaultValue("true") @QueryParam("embed") String embed, @DefaultValue("a") @QueryParam("sort") String sort) throws MatrixException {

		// Unlike addGroup, the listing performs no CSRF check, so only a failure in authentication
		// or in setting the role can end it early.
		matrix.db.Context context = null;
		X3DENOIMember currentUser = null;
		String mcsURL = "";
		try {
			// A WebApplicationException raised here already carries its response; any other
			// exception, including one from setting the role, becomes AUTHENTIFICATION_FAILED.
			context = getAuthenticatedContext(request, false);
			currentUser = ENOCSCommonServices.setRoleonContext(context,collabspace);
		} catch (WebApplicationException webE) {
			return webE.getResponse() ;
		}  catch (Exception e) {
			_trace.error("Exception in getGroups", e);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}     
		try {
			// A failure to resolve the server path is only printed, which leaves MCSurl empty in
			// the map.
			mcsURL = UIWidgetUtil.getSeverRealPath(request);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The factory is asked for the list kind named GroupAssigned; the query parameters go into
		// the map as the raw strings received, with defaults of empty fields, limit and page 0,
		// embed true and sort a.
		X3DENORestListAdaptor assignedGroups = ENOModelCommonServices.getObjectFactory().createList(context,"GroupAssigned");
		Map<String, Object> inputData = new HashMap<String, Object>();
		inputData.put("collabspace", collabspace);
		inputData.put("fields", fields);
		inputData.put("limit", limit);
		inputData.put("page", page);
		inputData.put("embed", embed);
		inputData.put("sort", sort);
		inputData.put("MCSurl", mcsURL);
		if (null != currentUser) {
			inputData.put("currentuser", currentUser);
		}

		assignedGroups.get(inputData);

		// The fields string is split on commas, so a,b gives two names and the default empty
		// string gives one empty name; the boolean passed with them is true only when the string
		// begins with a minus sign.
		String[] splitFields = fields.split(",");
		JsonObjectBuilder members = assignedGroups.getJson(new StringList(splitFields), fields.startsWith("-"));
		Response response;
		// The limit is compared as text: exactly 0, which is the default, returns only the items
		// array of the built object, while any other value, even 00, returns the whole object.
		if ("0".equals(limit)) {
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, members.build().getJsonArray("items").toString(), request);
		} else {
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR, members.build().toString(), request);
		}
		return response;
	}

	/**
	 * Adds the group given by the uri in the JSON body, using a role object that holds a string
	 * value, a boolean admin flag and an optional restricted flag that defaults to false; the
	 * response carries the new group's JSON.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response addGroup(@Context HttpServletRequest request, @HeaderParam(value="X-DS-CSRFTOKEN") String csrfTokenS, @DefaultValue("") @PathParam ("collabspace") String collabspace, String data) throws FrameworkException {
		Response response = null;
		matrix.db.Context context = null;
		X3DENOIMember currentUser = null;
		String mcsURL = "";
		try {
			context = getAuthenticatedContext(request, false);
			currentUser = ENOCSCommonServices.setRoleonContext(context,collabspace);
		} catch (WebApplicationException webE) {
			return webE.getResponse() ;
		}  catch (Exception e) {
			_trace.error("Exception in addGroup", e);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}     
		try {
			mcsURL = UIWidgetUtil.getSeverRealPath(request);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// check security
		try {
			// If the CSRF token is rejected, which shows as a MatrixException, the request ends
			// with SECURITY_FAILED before the body is parsed.
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenS, mcsURL,null);
		}catch(MatrixException mex) {
			_trace.error("Wrong token", mex);
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SECURITY_FAILED, null, request);
		}

		_trace.debug("Data body : " + data);
		JsonReader reader = Json.createReader(new StringReader(data));
		JsonObject jsonObject = reader.readObject();
		reader.close();

		Map<String, Object> inputData = new HashMap<String, Object>();
		if (null != currentUser) {
			inputData.put("currentuser", currentUser);
		}
		X3DENOIGroupAssigned assignedGroup = ENOModelCommonServices.getObjectFactory().createGroup(context, inputData);

		String uri = jsonObject.getString("uri");

		JsonObject roleObj = jsonObject.getJsonObject("role");
		// A body without a role object is refused as INVALID_PARAMETER before any of the role's
		// fields are read.
		if(null == roleObj) {
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.INVALID_PARAMETER, null, request);
		}
		String role_value = roleObj.getString("value");
		boolean role_admin = roleObj.getBoolean("admin");
		boolean role_restricted = roleObj.getBoolean("restricted", false);
		ENOCSOCDXRole role = null;

		inputData.put("uri", uri);
		inputData.put("collabspace", collabspace);
		inputData.put("MCSurl",mcsURL);
		inputData.put("request", request);
		try {
			// A restricted role is looked up under a name with a suffix: the value abc with
			// restricted true becomes ABCRESTRICTED after upper-casing with the root locale, and
			// that name must match an enum constant.
			if(role_restricted) {
				role_value += "restricted";
			}
			ENOCSOCDXRoleEnum in_Role_old = ENOCSOCDXRoleEnum.valueOf(role_value.toUpperCase(Locale.ROOT));
			role = new ENOCSOCDXRole(in_Role_old, false, role_admin);
		} catch(Exception e) {
			_trace.error("Fail to get role " + role_value, e);
			// Unlike the edit endpoint, an unknown role name here is answered with
			// INVALID_PARAMETER rather than a bare server error.
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.INVALID_PARAMETER, null, request);
		}
		// set role
		inputData.put("role", role);
		try {
			// Add returns nothing, so only a MatrixException marks a failure; on success the
			// response carries the group's JSON as built after the add.
			assignedGroup.add(inputData);
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR,assignedGroup.getJson().build().toString(), request);
		} catch(MatrixException mex) {
			_trace.error("Fail to add Group " + uri, mex);
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return response;        
	}  
}
