/*
 * Lists the members of a collaborative space and adds new members through REST. Both handlers
 * authenticate and set the caller's role for the space first; only the add path also checks the
 * CSRF header. Listing hands the query parameters, as raw strings, to a list adaptor, then narrows
 * the JSON output to the requested fields. Adding parses a JSON body into a login and a role enum
 * constant, calls add on a member object, and returns that member's JSON.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.adaptors.X3DENORestListAdaptor;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRole;
import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.implement.ENOCSObjectFactory;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMember;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.FrameworkException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonException;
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
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/members")
public class ENOCSRestMembers extends RestService 
{
	static private XLogger _trace = XLoggerFactory.getXLogger (ENOCSRestMembers.class);

        
	/**
	 * A read-only handler with no CSRF check. All paging and sort values stay strings here, and
	 * how they are read is left to the adaptor.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMembers (@Context HttpServletRequest request, @DefaultValue("") @PathParam("collabspace") String collabspaceName,
										@DefaultValue("") @QueryParam("fields") String sFields,
     									@DefaultValue("0") @QueryParam("limit") String limit,
										@DefaultValue("0") @QueryParam("page") String page,
										@DefaultValue("true") @QueryParam("embed") String sEmbed,
										@DefaultValue("a") @QueryParam("sort") String cSortSense) throws MatrixException
	{
		matrix.db.Context context = null;
		X3DENOIMember currentuser=null;
		String sMCSURL="";
                
		try
		{
			context = getAuthenticatedContext(request, false);
                        currentuser = ENOCSCommonServices.setRoleonContext(context, collabspaceName);
			try{
				sMCSURL = UIWidgetUtil.getSeverRealPath(request);
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (WebApplicationException we)
		{
			return we.getResponse ();
		} catch (Exception e)
		{
			_trace.error ("Exception in getMembers", e);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}
                
		// get fills the adaptor from the map and must run before getJson reads it back.
		X3DENORestListAdaptor theList = ENOCSObjectFactory.createList (context, "Member");
		Map<String, Object> inputMap = new HashMap<String, Object>();
		inputMap.put("collabspace", collabspaceName);
		inputMap.put("fields", sFields);
		inputMap.put("limit", limit);
		inputMap.put("page", page);
		inputMap.put("embed", sEmbed);
		inputMap.put("sort", cSortSense);
		inputMap.put("MCSurl", sMCSURL);
		if(null!=currentuser) inputMap.put("currentuser", currentuser);
		theList.get(inputMap);

		// A leading "-" means the listed fields are excluded rather than selected
		String[] strFields = new String[0];
		// Empty fields give an empty list, and the id/login additions are skipped. "name,role"
		// becomes [name, role]. "-role,x" becomes [-role, x] with the minus sign left on the first
		// entry for getJson to handle.
		if (! "".equals (sFields))
			strFields = sFields.split (",");
		StringList lstFields = new StringList (strFields);
		boolean isExclude = sFields.startsWith ("-");
		// For an inclusive selection, id and people.login are appended when absent. For example,
		// [name] becomes [name, id, people.login]. An exclusion list is passed on untouched.
		if (! lstFields.isEmpty () && ! isExclude)
		{
			if (! lstFields.contains ("id"))
				lstFields.add ("id");
			String peopleLogin = "people.login";
			if (! lstFields.contains (peopleLogin))
				lstFields.add (peopleLogin);
		}
        
		JsonObject jsonServerAnswer = theList.getJson (lstFields, isExclude).build ();
		Response response;
		// This is a string comparison, so only the literal default "0" returns the bare "items"
		// array. Any other limit, even "00", returns the whole object.
		if ("0".equals (limit))
			response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, jsonServerAnswer.getJsonArray ("items").toString (), request);
		else
			response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, jsonServerAnswer.toString (), request);
                        
		return response;
	}
        
	/**
	 * Expects a body with "people" (the login) and a "role" object holding "value", a required
	 * "admin" boolean and an optional "restricted" boolean.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response addMember (@Context HttpServletRequest request, @HeaderParam ("X-DS-CSRFTOKEN") String csrfTokenHeader, 
                                                @DefaultValue("") @PathParam("collabspace") String collabspaceName, 
                                                String mbody) throws FrameworkException
	{
		matrix.db.Context context = null;
		X3DENOIMember currentuser = null;
		String sMCSURL = "";

		try
		{
			context = getAuthenticatedContext(request, false);
                        currentuser = ENOCSCommonServices.setRoleonContext(context, collabspaceName);
			try{
				sMCSURL = UIWidgetUtil.getSeverRealPath(request);
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (WebApplicationException we)
		{
			return we.getResponse ();
		} catch (Exception e)
		{
			_trace.error ("Exception in addMember", e);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.AUTHENTIFICATION_FAILED, null, request);
		}

		try
		{
			ENOCommonWSServices.checkSecurity(context, request, csrfTokenHeader, sMCSURL, null);
		} catch (MatrixException me)
		{
			_trace.error ("Wrong token", me);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SECURITY_FAILED, null, request);
		}

		_trace.debug ("Data body : " + mbody);
		Response response;
		JsonObject jsonPayload;
		// The try-with-resources block closes the reader. Malformed JSON, or a body that is not an
		// object, is answered with INVALID_PARAMETER.
		try (JsonReader jsonRdr = Json.createReader (new StringReader (mbody)))
		{
			jsonPayload = jsonRdr.readObject ();
		} catch (JsonException je)
		{
			_trace.error ("Invalid body", je);
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
		}
		
		Map<String, Object> inputMap = new HashMap<String, Object>();
		if(null!=currentuser) inputMap.put("currentuser", currentuser);
		X3DENOIMember member = ENOCSObjectFactory.createMember (context, inputMap);
                
		// A missing "people" key leaves the login empty, and that empty login is still passed to
		// add.
		String login = jsonPayload.getString("people","");

		JsonObject jOrgRole = jsonPayload.getJsonObject ("role");
                if(null == jOrgRole || !jOrgRole.containsKey ("admin")){
                    return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
                }else{
		String roleLabel = jOrgRole.getString ("value", "");
		boolean isAdminRole = jOrgRole.getBoolean("admin");
		boolean isRestricted = jOrgRole.getBoolean("restricted", false);
		inputMap.put("login", login);
		inputMap.put("collabspace", collabspaceName);
		inputMap.put("MCSurl", sMCSURL);
		ENOCSOCDXRole role = null;
				    
        try{
            // The restricted flag picks a separate enum constant. For example, value "abc" with
            // restricted true looks up ABCRESTRICTED, while restricted false looks up ABC.
            roleLabel+=(isRestricted?"restricted":"");
            ENOCSOCDXRoleEnum r = ENOCSOCDXRoleEnum.valueOf (roleLabel.toUpperCase (Locale.ROOT));
			role = new ENOCSOCDXRole (r, false, isAdminRole);
        }catch(Exception e){
			_trace.error ("Fail to get role " + roleLabel, e);
			// An unknown label is reported as a client error, unlike the bare 500 in editMember.
			return ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.INVALID_PARAMETER, null, request);
        }

		inputMap.put("role", role);
		try
		{
			// Any value returned by add is ignored. Only a MatrixException turns into
			// SERVER_ERROR; otherwise the member's JSON after the add is returned.
			member.add (inputMap);
			response = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, member.getJson ().build ().toString (), request);
		} catch (MatrixException e)
		{
			_trace.error ("Fail to add Member " + login, e);
			response = ENOCommonWSServices.buildResponse (context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, null, request);
		}

		return response;
    }
	}    
}
