/*
 * Shared helpers for the REST services: trimming JSON to requested fields, setting the role of a
 * platform context, CSRF and dashboard token checks, and building HTTP responses. The CSRF token
 * lives in the HTTP session under one attribute. getCSRFToken creates it on first use,
 * buildResponse returns it in the X-DS-CSRFTOKEN header of each response it builds, and
 * checkCSRFToken compares a client's value with it. A client therefore has to receive a built
 * response before a checked call can pass. buildResponse also shuts down the given context after
 * building the response.
 */
package com.lanvebex.enocommon.services;

import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.ENOCsm.services.Trace;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant.ERROR_TYPE;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.commons.codec.digest.DigestUtils;

public class ENOCommonWSServices {

	private static final String	CSRF_TOKEN_ATTRIBUTE	= "CSRF_TOKEN";
	private static final String	CTX_STRING				= "ctx::";
	private static final String	UNAUTHORIZED_CALL		= "Unauthorized call for current session";

	/**
	 * Keeps only the comma-separated fields. A path with a dot copies one property of a
	 * sub-object, and several paths on the same sub-object merge into one. Only the first dot
	 * splits, so "a.b.c" looks for key "b.c" in "a". Missing keys are skipped, and spaces around
	 * names are not trimmed. Example: "title,owner.login" on
	 * {"title":"T","owner":{"login":"bob","name":"B"}} gives
	 * {"title":"T","owner":{"login":"bob"}}.
	 */
	public static JSONObject refineJSON(JSONObject jsonObject, String fields) throws MatrixException {
		JSONObject jsonNewObj = new JSONObject();

		String[] fieldsSplits = fields.split(",");

		for (String fieldPath : fieldsSplits) {
			int indexOfDot = fieldPath.indexOf('.');
			if (indexOfDot == -1) {
				if (jsonObject.contains(fieldPath)) {
					jsonNewObj.put(fieldPath, jsonObject.get(fieldPath));
				}
			} else {
				String subObjectName = fieldPath.substring(0, indexOfDot);
				String propertyName = fieldPath.substring(indexOfDot + 1);

				if (jsonObject.contains(subObjectName)) {
					JSONObject subObject = jsonObject.getJSONObject(subObjectName);
					if (subObject.contains(propertyName)) {
						// We create the resulting object if it doesn't
						// exist...
						JSONObject otherSubObject = null;
						if (jsonNewObj.contains(subObjectName)) {
							// If it already exist we get it
							otherSubObject = jsonNewObj.getJSONObject(subObjectName);
						} else {
							// Else we create it
							otherSubObject = new JSONObject();
						}
						// We copy root value in the new object
						otherSubObject.put(propertyName, subObject.get(propertyName));

						// We put the new object in the root object
						jsonNewObj.put(subObjectName, otherSubObject);
					}
				}
			}
		}

		return jsonNewObj;
	}

	/**
	 * Applies the object version to each element in order, so each element must be a JSON object.
	 */
	public static JSONArray refineJSON(JSONArray jsonArray, String fields) throws MatrixException {
		JSONArray jsonNewArray = new JSONArray();
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonNewArray.put(refineJSON(jsonArray.getJSONObject(i), fields));
		}
		return jsonNewArray;

	}

	public static X3DENOIMember setRoleonContext(Context ctx, String id) throws MatrixException {
		// The application is set to VPLM before ENOCSCommonServices assigns the role.
		ctx.setApplication("VPLM");

		return ENOCSCommonServices.setRoleonContext(ctx, id);
	}

	public static void setRoleonContext(Context ctx) throws MatrixException {
		ctx.setApplication("VPLM");

		String role = ctx.getRole();
		// A role other than null, empty or the bare "ctx::" prefix is kept as it is, so this call
		// never replaces a role already chosen.
		if (null != role && !"".equals(role) && !CTX_STRING.equals(role)) {
			// Role already set, nothing to do
			return;
		}

		String userName = ctx.getUser();

		String context = SecurityContext.getPreferredSecurityContext(ctx, userName);
		if (null == context || "".equals(context)) {
			// With no preferred security context, a suitable one of the user's is looked up; if
			// that lookup gives "", the context is left without a role.
			context = getOneSecurityContext(ctx, userName);
		}
		if ("".equals(context)) {
			return;
		}

		// The role is stored with the "ctx::" prefix, so "Role.Company.Project" becomes
		// "ctx::Role.Company.Project", and a value that already has the prefix is kept as is.
		if (!context.startsWith(CTX_STRING)) {
			context = CTX_STRING + context;
		}
		ctx.resetRole(context);
	}

	public static void setAdminRoleonContext(Context ctx) throws MatrixException {
		ctx.setApplication("VPLM");

		String role = "VPLMAdmin";
		String company = PropertyUtil.getSchemaProperty(ctx, "role_CompanyName");
		String company2 = "Default";
		// The admin role is "ctx::VPLMAdmin." plus the company name schema property plus
		// ".Default"; the comparison below ignores case, so a role that differs only in case is
		// left unchanged.
		String adminRole = CTX_STRING + role + "." + company + "." + company2;

		if (ctx.getRole().equalsIgnoreCase(adminRole)) {
			// Role already set, nothing to do
			return;
		}
		ctx.resetRole(adminRole);
	}

	private static String getOneSecurityContext(Context ctx, String appResourced) {
		return getOneSecurityContext(ctx, appResourced, "");
	}

	public static String getOneSecurityContext(Context ctx, String appResourced, String companyToExclude) {
		StringList objSelect = new StringList(1);
		String select_company_name = "name";
		objSelect.add(select_company_name);

		// We will return one security context, usable if Role is not known
		// TODO We should define a rule to choose the most appropriate default
		// company
		String companyName = "";
		try {
			// Lists each security context of the person with the given login, selecting only its
			// name.
			MapList orgMapList = SecurityContext.getSecurityContexts(ctx, Person.getPerson(ctx, appResourced), "*",
					objSelect, null);
			if (null == orgMapList || orgMapList.isEmpty()) {
				return companyName;
			} else {
				// We return the first matching security context, else the last one
				for (int i = 0; i < orgMapList.size(); i++) {
					Map<?, ?> app = (Map<?, ?>) orgMapList.get(i);
					companyName = (String) app.get(select_company_name);
					// We want to be sure it is the good Type of security
					// We must have 3 elements
					String[] split = companyName.split("\\.");
					// Only three-part names "role.company.project" qualify, and their third part
					// must differ from companyToExclude; the first name that qualifies ends the
					// loop.
					if (split.length != 3) {
						continue;
					}
					if (companyToExclude.equals(split[2])) {
						continue;
					}

					break;
				}
				// E.g. names "A.B" then "R.C.P1" with exclusion "P1" both fail the checks, so
				// "R.C.P1" is returned.
				return companyName;
			}
		} catch (Exception e) {
			// Any failure, including a null name, is traced and printed, and "" is returned as if
			// the person had no security context.
			new Trace().exception("ERORRRRRR", e);
			e.printStackTrace();
		}

		return "";
	}

	/*
	 * Base URL of the server as the caller reached it, forwarded headers first; the caller appends
	 * paths such as "/webapps/..." to it
	 */
	public static String getSeverRealPath(HttpServletRequest request) {
		String forwardedProto = request.getHeader("X-Forwarded-Proto");
		String forwardedPort = request.getHeader("X-Forwarded-Port");
		String forwardedHost = request.getHeader("X-Forwarded-Host");

		String proto = forwardedProto == null ? request.getScheme() : forwardedProto;
		String port = forwardedPort == null ? request.getLocalPort() + "" : forwardedPort;
		String host = forwardedHost == null ? request.getServerName() : forwardedHost;

		String urlServer = proto + "://" + host;
		// The local port always yields digits, so the port is left out only when a forwarded port
		// header is present but empty.
		if (port.length() > 0) {
			urlServer += ":" + port;
		}
		return urlServer + request.getContextPath();
	}

	/*
	 * if not already set, defines a new CSRF Token
	 */
	public static String getCSRFToken(HttpServletRequest servReq) {
		String token = null;

		try {
			// getSession(true) creates a session if none exists, so the token is bound to that
			// session; any failure is traced and null is returned.
			HttpSession sess = servReq.getSession(true);
			Object tkObj = sess.getAttribute(CSRF_TOKEN_ATTRIBUTE);

			if (tkObj == null) {
				token = generateCSRFToken();
				sess.setAttribute(CSRF_TOKEN_ATTRIBUTE, token);
				new Trace().debug("GetCSGSessionId - Define new CSG session id");
			} else {
				// session already exists, retrieve token
				token = tkObj.toString();
			}
		} catch (Exception e) {
			new Trace().exception("Fail to define CSG Session ID.", e);
		}
		return token;
	}

	/*
	 * Method to generate random CSRF Token
	 */
	private static String generateCSRFToken() {
		// A random UUID without its dashes, i.e. 32 hexadecimal characters.
		String token = UUID.randomUUID().toString();
		token = token.replace("-", "");
		return token;
	}

	/*
	 * Checks that the csrf parameter is equal to the csrf attribute stored in
	 * session
	 */
	public static void checkCSRFToken(HttpServletRequest request, String csrfToken) throws MatrixException {
		new Trace().debug("checkCSRFToken - checking CSRFToken");

		// A session that has no token yet is rejected, including one created just now, and so is a
		// null or differing csrfToken.
		HttpSession sess = request.getSession(true);
		Object tSess = sess.getAttribute(CSRF_TOKEN_ATTRIBUTE);
		if (tSess == null) {
			new Trace().debug("checkCSRFToken - Session on context is null");
			throw new MatrixException(UNAUTHORIZED_CALL);
		}

		String knownToken = tSess.toString();
		if (csrfToken != null && csrfToken.compareTo(knownToken) == 0) {
			return;
		} else {
			new Trace().debug("checkCSRFToken - Unauthorized call, CSRFToken mismatch");
			throw new MatrixException(UNAUTHORIZED_CALL);
		}

	}

	/*
	 * Checks that the dash Token parameter is equal to the token computed from
	 * the base token and the host of the base URL
	 */
	protected static void check3DDashToken(String token, String baseToken, String baseUrl) throws MatrixException {
		new Trace().debug("check3DDashToken - checking Token");

		// The expected value is derived from baseToken and the host of baseUrl, and the given
		// token must match it exactly.
		String knownToken = get3DDashToken(baseToken, baseUrl);
		if (knownToken != null && token.compareTo(knownToken) == 0) {
			return;
		} else {
			new Trace().debug(
					"check3DDashToken - Unauthorized call, Token mismatch");
			throw new MatrixException(UNAUTHORIZED_CALL);
		}

	}

	public static String get3DDashToken(String baseToken, String baseUrl) throws MatrixException {
		String dashToken = "";
		URI dashServerUri = null;
		try {
			dashServerUri = new URI(baseUrl);
		} catch (URISyntaxException e) {
			throw new MatrixException(UNAUTHORIZED_CALL);
		}
		// Only the host is used, so the scheme, port and path of baseUrl do not change the token;
		// an unparsable baseUrl is reported as an unauthorized call.
		String dashServerUrlString = dashServerUri.getHost();

		dashToken = DigestUtils.md5Hex("the_token" + baseToken.toLowerCase() + dashServerUrlString.toLowerCase());

		return dashToken;

	}

	public static void checkSecurity(HttpServletRequest request, String csrfToken) throws MatrixException {
		checkSecurity(null, request, csrfToken, null, null);
	}

	public static void checkSecurity(Context ctx, HttpServletRequest request, String csrfToken, String xDsClientID,
			String xDsVendorToken) throws MatrixException {

		// Passes or throws exactly as checkCSRFToken does.
		checkCSRFToken(request, csrfToken);
	}

	/*
	 * Method to generate Response, cached only when ok and maxAge is not zero
	 */

	private static ResponseBuilder buildResponseWithCache(boolean ok, String entity, int maxAge) {
		ResponseBuilder response = null;
		// Status 418 is the older error style, which buildResponse uses for OLD_ERROR.
		if(ok){
			response = Response.ok(entity, MediaType.APPLICATION_JSON);
		}else{
			response = Response.status(418);
		}
		 
		// Errors, and successes with maxAge 0, get headers forbidding any caching plus an Expires
		// date at the epoch; otherwise, e.g., maxAge 3600 gives "Cache-Control: max-age=3600".
		if (maxAge == 0 || !ok) {
			response.header("Cache-Control", "max-age=0, no-cache, no-store, must-revalidate");
			response.header("Pragma", "no-cache");
			response.expires(new Date(0));
		} else {
			response.header("Cache-Control", "max-age=" + maxAge);
		}

		return response;
	}

	public static Response getErrorResponse(String errorMessage) {
		ResponseBuilder response = null;
		// A null message gives a bare 418. Any other message, even "", gives status 202 with a
		// JSON body: "{}" when the message is empty, else {"errormessage":…}.
		if(null == errorMessage){
			response = Response.status(418);
		}else{
			JSONObject json = new JSONObject();
			if (null != errorMessage && !"".equals(errorMessage)) {
				try {
					json.put("errormessage", errorMessage);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
			response = Response.ok(json.toString(), MediaType.APPLICATION_JSON).status(202);
		}
 
		return response.build();
	}
	public static Response getErrorResponse(String errorId,String errorMessage) {
		ResponseBuilder response = null;
		
		// Same shape as the one-argument version, but the keys are "errorMessage" and "errorID",
		// and the id is added only when the message is not null.
		if(null == errorMessage){
			response = Response.status(418);
		}else{
			JSONObject json = new JSONObject();
			if (null != errorMessage && !"".equals(errorMessage)) {
				try {
					json.put("errorMessage", errorMessage);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
			if (null != errorId && !"".equals(errorId)) {
				try {
					json.put("errorID", errorId);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
			response = Response.ok(json.toString(), MediaType.APPLICATION_JSON).status(202);
		}

		return response.build();
	}


	public static Response buildResponse(Context ctx, ERROR_TYPE error, String entity,
			HttpServletRequest servReq) {
		return buildResponse(ctx, error, entity, servReq, 0);
	}

	public static Response buildResponse(Context ctx, ERROR_TYPE error, String entity,
			HttpServletRequest servReq, int maxAge) {

		ResponseBuilder response = null;
		// The switch has no default, so an unhandled value leaves the builder null; null is then
		// returned without the CSRF header and without shutting down the context.
		switch (error) {
		case NO_ERROR:
			response = buildResponseWithCache(true, entity, maxAge);
			break;

		case AUTHENTIFICATION_FAILED:
			// Authentication failure is answered with 402, the status AdminTest expects for a
			// non-admin user.
			response = Response.status(402);
			break;
		case SECURITY_FAILED:
			response = Response.status(403);

			break;
		case RESOURCE_NOT_FOUND:
			response = Response.status(404);

			break;
		case INVALID_PARAMETER:
			response = Response.status(412);

			break;
		case SERVER_ERROR:
			response = Response.status(500).entity(entity);

			break;
		case NO_CONTENT:
			response = Response.status(204);

			break;
		case NAMING_ERROR:
			response = Response.status(409).entity(entity);

			break;
		case REDIRECT:
			response = buildRedirect(ctx, entity);

			break;

		case MULTI_CONTENT:
			response = Response.status(207).entity(entity).type(MediaType.APPLICATION_JSON);

			break;
		case OLD_ERROR:
			// Old response mechanism using HTTP code 418
			response = buildResponseWithCache(false, entity, maxAge);

			break;
		}
		if (null == response) {
			return null;
		}
		// Add CSRF Token in response Headers
		response.header("X-DS-CSRFTOKEN", getCSRFToken(servReq));
		response.header("Access-Control-Expose-Headers", "X-DS-CSRFTOKEN");

		Response res = response.build();
		try {
			// The context is shut down once the response is built, so this must be the last use of
			// ctx; a failed shutdown is only traced, and the response is still returned.
			ctx.shutdown();
		} catch (MatrixException e) {
			new Trace().exception("Impossible to shutdown context", e);
		}
		return res;
	}

	private static ResponseBuilder buildRedirect(Context ctx, String realURL) {
		ResponseBuilder response = Response.status(302);
		// The entity string is used unchanged as the Location header.
		response.header("Location", realURL);
		return response;
	}

}
