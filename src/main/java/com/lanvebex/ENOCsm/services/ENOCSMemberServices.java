/*
 * Adds members to a collaborative space in bulk from a JSON array sent in the request body, and
 * reports each entry that failed. A non-admin call without a current member is refused as
 * SECURITY_FAILED before the body is read. Each array element is checked for a role and an
 * identity, its role object is turned into an ENOCSOCDXRoleEnum, and a new X3DENOMember is asked
 * to add the member. Failures are gathered into failedObjects, so one bad entry does not stop the
 * others. The response is NO_ERROR with "{}" when nothing failed, and MULTI_CONTENT with the
 * failure list otherwise.
 */
package com.lanvebex.ENOCsm.services;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.X3DENOMember;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.X3DENOSpaceException;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOCSMemberServices {

	private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSMemberServices.class);

	/**
	 * forAdminUser is unboxed in the checks below, so it must not be null.
	 */
	public static Response addMembers(Context context, HttpServletRequest httpServletRequest, X3DENOIMember current, String objectId, String bodyDataBulkMode, Boolean forAdminUser) {
		Object entrydata = null;
		if (!forAdminUser && null == current) {
			return ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null,httpServletRequest);
		}

		_trace.debug("Data body : " + bodyDataBulkMode);
		// The body must be a JSON array whose elements are objects. Otherwise readArray or
		// getJsonObject throws before any member is added.
		JsonReader jsonReader = Json.createReader(new StringReader(bodyDataBulkMode));
		JsonArray jsonArray = jsonReader.readArray();
		jsonReader.close();

		JsonArrayBuilder failedObjectsBuilder = Json.createArrayBuilder();

		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject jsonobj = jsonArray.getJsonObject(i);
			Map mapping = new HashMap();
			// Admin calls never pass currentuser; they set AsAdmin instead.
			if (!forAdminUser && null != current) {
				mapping.put("currentuser", current);
			}
			X3DENOIMember memberData = new X3DENOMember(context);
			String type = "";
			String physicalId = "";
			String id = "";
			String title = "";
			String company = "";
			// getString with a default also returns "" when the field is present but is not a JSON
			// string.
			physicalId = jsonobj.getString("physicalid", "");
			id = jsonobj.getString("id", "");
			title = jsonobj.getString("title", "");
			type = jsonobj.getString("type", "");
			company = jsonobj.getString("company", "");
			JsonObject roleIds = jsonobj.getJsonObject("role");
			
			JsonObjectBuilder errorMembersBuilder = Json.createObjectBuilder();
			
			// An entry with no role object is reported as 400 with a null error, and no add is
			// attempted.
			if(null == roleIds) {
				errorMembersBuilder.add("id", id);
				errorMembersBuilder.add("title", title);
				errorMembersBuilder.add("errorstatus", "400");
				errorMembersBuilder.addNull("error");
				failedObjectsBuilder.add(errorMembersBuilder);
			} else if (physicalId.isEmpty() && (type.isEmpty() || id.isEmpty())) {
				errorMembersBuilder.add("id", id);
				errorMembersBuilder.add("title", title);
				errorMembersBuilder.add("errorstatus", "400");
				errorMembersBuilder.addNull("error");
				failedObjectsBuilder.add(errorMembersBuilder);
			} else {
				String roleValue = "";
				boolean admin = false;
				boolean restricted = false;
				
					roleValue = roleIds.getString("value", "");
					// restricted defaults to false, but admin below has no default.
					restricted = roleIds.getBoolean("restricted", false);
					
					_trace.debug("ADD MEMBER {}", type);

					mapping.put("physicalid", physicalId);
					mapping.put("id", id);
					mapping.put("type", type);
					mapping.put("collabspace", objectId);
					mapping.put("request", httpServletRequest);
					mapping.put("company", company);

				if (forAdminUser) {
					mapping.put("AsAdmin", true);
				}
				
				
				
				ENOCSOCDXRole role = null;
				try {
					// The enum name is value plus "restricted", uppercased. For example, value
					// "abc" with restricted true looks up "ABCRESTRICTED". An unknown name, or an
					// "admin" that is absent or not a boolean, is caught below and reported as 400.
					roleValue += (restricted ? "restricted" : "") ;
					admin = roleIds.getBoolean("admin");
					ENOCSOCDXRoleEnum roleEnum = ENOCSOCDXRoleEnum.valueOf(roleValue.toUpperCase(Locale.ROOT));
					role = new ENOCSOCDXRole(roleEnum, false, admin);
				}catch(Exception e) {
					_trace.error("Fail to get role "+roleValue,e);
					errorMembersBuilder.add("id", id);
					errorMembersBuilder.add("title", title);
					errorMembersBuilder.add("errorstatus", "400");
					errorMembersBuilder.addNull("error");
					failedObjectsBuilder.add(errorMembersBuilder);
					
				}
				// Only add the member when its role was found
				if(role != null) {
					mapping.put("role", role);
					try {
						// A failure here is reported as 500. An X3DENOSpaceException puts its own
						// JSON, as a string, in error, and a MatrixException leaves error null.
						// Each failed entry adds exactly one object to failedObjects.
						memberData.add(mapping);
					} catch (X3DENOSpaceException e) {
						_trace.error("Fail to add Member " + physicalId, e);
						errorMembersBuilder.add("id", id);
						errorMembersBuilder.add("title", title);
						errorMembersBuilder.add("errorstatus", "500");
						errorMembersBuilder.add("error", e.toJson().build().toString());
						failedObjectsBuilder.add(errorMembersBuilder);
					} catch (MatrixException e) {
						_trace.error("Fail to add Member " + physicalId, e);
						errorMembersBuilder.add("id", id);
						errorMembersBuilder.add("title", title);
						errorMembersBuilder.add("errorstatus", "500");
						errorMembersBuilder.addNull("error");
						failedObjectsBuilder.add(errorMembersBuilder);
					}
				}
			}
		}
		
		JsonObjectBuilder  resultObjectsBuilder = Json.createObjectBuilder();
		resultObjectsBuilder.add("failedObjects", failedObjectsBuilder);
		
		JsonObject jsResult = resultObjectsBuilder.build();
		
		Response response = null;

		// The decision is based only on whether failedObjects is empty. Successful entries are not
		// listed in either response.
		if (jsResult.getJsonArray("failedObjects").isEmpty()) {
			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, "{}", httpServletRequest);
		} else{
			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.MULTI_CONTENT, jsResult.toString(),httpServletRequest);
		}
		return response;
	}
}
