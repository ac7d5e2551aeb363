/*
 * Serves one assigned group of a collaboration space, editing it on PUT and removing it on DELETE.
 * Both handlers follow the same order: authenticate and set the caller's role for the collabspace,
 * resolve the server path, then check the CSRF header, returning an error response early if any of
 * these steps fails. They then get a group object from the model factory, fill a key-value map
 * with the id, the collabspace and the other inputs, and pass that map to the group's edit or
 * remove call. A false result or a MatrixException gives a server error, and anything else gives a
 * success response.
 */
package com.lanvebex.ENOCsm.rest;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Rest implementation for an assigned group
 *
 */
@Path("/collabspaces/{collabspace}/groups/{id}")
public class X3DENORestGroupAssigned extends RestService {

	private static XLogger _trace = XLoggerFactory.getXLogger(X3DENORestGroupAssigned.class);

	/**
	 * Edits the group named by the path id using the JSON body, which holds a role object with a
	 * string value and a boolean admin flag; on success the response carries the group's own JSON.
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response editGroup(@Context HttpServletRequest request, @HeaderParam(value="X-DS-CSRFTOKEN") String csrfTokenS, @DefaultValue("") @PathParam ("collabspace") String collabspace, @DefaultValue("") @PathParam ("id") String id,  String data) throws FrameworkException {
		Response response = null;
		matrix.db.Context context = null;
		X3DENOIMember currentUser = null;
		String mcsURL = "";
		try {
			// Authentication comes first because every later call uses the context it returns; a
			// WebApplicationException raised in this block already carries a response, which is
			// returned unchanged.
			context = getAuthenticatedContext(request, false);
			currentUser = ENOCSCommonServices.setRoleonContext(context,collabspace);
		} catch (WebApplicationException webE) {
			return webE.getResponse() ;
		}  catch (Exception e) {
			_trace.error("Exception in editgroup", e);
			// Any other failure here, including one from setting the role, is answered with
			// AUTHENTIFICATION_FAILED.
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}     
		try {
			// If the server path cannot be resolved, the error is only printed and mcsURL stays
			// empty, so the security check and the edit both receive an empty string.
			mcsURL = UIWidgetUtil.getSeverRealPath(request);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// check security
		try {
			// The token from the X-DS-CSRFTOKEN header is checked against the request and the
			// server path; a MatrixException ends the request with SECURITY_FAILED before the body
			// is read.
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenS, mcsURL,null);
		}catch(MatrixException mex) {
			_trace.error("Wrong token", mex);
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SECURITY_FAILED, null, request);
		}

		_trace.debug("Data body : " + data);
		// The body is parsed only after the security check passes; if it is malformed or is not an
		// object, readObject throws and the exception propagates out of this method.
		JsonReader reader = Json.createReader(new StringReader(data));
		JsonObject jsonObject = reader.readObject();
		reader.close();

		Map<String, Object> inputData = new HashMap<String, Object>();
		// The current user is added only when setting the role returned one, so the factory may
		// receive a map without this key.
		if (null != currentUser) {
			inputData.put("currentuser", currentUser);
		}
		X3DENOIGroupAssigned assignedGroup = ENOModelCommonServices.getObjectFactory().createGroup(context, inputData);

		String shortId = id;
		// An id may come in a compound form joined by the literal separator *_*; only an id that
		// splits into exactly two parts is shortened to its second part, so abc*_*123 becomes 123,
		// while a plain id or one with three parts is used unchanged.
		String[] ids = id.split("\\*_\\*");
		if (ids.length == 2) {
			shortId = ids[1]; 
		}
		inputData.put("id", shortId);
		inputData.put("collabspace", collabspace);
		inputData.put("MCSurl",mcsURL);
		ENOCSOCDXRole role = null;
		String role_value = jsonObject.getJsonObject("role").getString("value");
		boolean role_admin = jsonObject.getJsonObject("role").getBoolean("admin");
		try {
			// The role name is upper-cased with the root locale and must then match an enum
			// constant name. A failed lookup throws, and it is answered with a bare server error
			// rather than INVALID_PARAMETER.
			ENOCSOCDXRoleEnum in_Role_old = ENOCSOCDXRoleEnum.valueOf(role_value.toUpperCase(Locale.ROOT));
			role = new ENOCSOCDXRole(in_Role_old, false, role_admin);
		} catch(Exception e) {
			_trace.error("Fail to get role " + role_value, e);
			return Response.serverError().build();
		}
		// set role
		inputData.put("role", role);
		inputData.put("request", request);
		try {
			// Edit can fail either by returning false or by throwing MatrixException; both give
			// SERVER_ERROR, but only the false case is logged with a new exception so that a stack
			// trace is recorded.
			boolean isSuccess = assignedGroup.edit(inputData);
			if (isSuccess) {
				response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR,assignedGroup.getJson().build().toString(), request);
			} else {
				_trace.error("Edit member failed", new Exception());
				response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
			}
		} catch(MatrixException mex) {
			_trace.error("Fail to edit group " + shortId, mex);
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return response;       
	}  

	/**
	 * Removes the group named by the path id; unlike the edit handler it reads no body and puts no
	 * current user in the map, because the value returned by setRoleonContext is discarded.
	 */
	@DELETE
	public Response removeGroup(@Context HttpServletRequest request, @HeaderParam(value="X-DS-CSRFTOKEN") String csrfTokenS, @DefaultValue("") @PathParam ("collabspace") String collabspace, @DefaultValue("") @PathParam ("id") String id) throws FrameworkException {
		Response response = null;
		matrix.db.Context context = null;
		String mcsURL = "";

		try {
			context = getAuthenticatedContext(request, false);
			ENOCSCommonServices.setRoleonContext(context,collabspace);
		} catch (WebApplicationException webE) {
			return webE.getResponse() ;
		}  catch (Exception e) {
			_trace.error("Exception in removeGroup", e);
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}     
		try {
			mcsURL = UIWidgetUtil.getSeverRealPath(request);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// check security
		try {
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenS, mcsURL,null);
		}catch(MatrixException mex) {
			_trace.error("Wrong token", mex);
			return ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SECURITY_FAILED, null, request);
		}


		Map<String, Object> inputData = new HashMap<String, Object>();
		X3DENOIGroupAssigned assignedGroup = ENOModelCommonServices.getObjectFactory().createGroup(context, inputData);

		String shortId = id;
		// The id is shortened the same way as in edit: only an id that splits into exactly two
		// parts on *_* is replaced by its second part.
		String[] ids = id.split("\\*_\\*");

		if (ids.length == 2) {
			shortId = ids[1]; 
		}
		_trace.debug("ID " + id + " splitted : " + Arrays.toString(ids));

		inputData.put("id", shortId);
		inputData.put("collabspace", collabspace);
		try {
			boolean isSuccess = assignedGroup.remove(inputData);
			// On success the response body is an empty JSON object, {}, rather than the group's
			// data.
			JsonObject href = Json.createObjectBuilder().build();
			if (isSuccess) {
				response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.NO_ERROR,href.toString(), request);
			} else {
				_trace.error("Remove group failed", new Exception());
				response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
			}
		} catch(MatrixException mex) {
			_trace.error("Fail to remove group " + shortId, mex);
			response = ENOCommonWSServices.buildResponse(context, ERROR_TYPE.SERVER_ERROR, null, request);
		}
		return response;       
	} 
}
