/*
 * Serves a GET that describes the authenticated user's session as one JSON object. After
 * authentication without a collabspace, it reads the CSRF token from the request. It then asks
 * ENOCSCommonServices, with the resulting context, for the innovation flag, the create and
 * visibility rights, the admin flag for the context user and the available roles. The object
 * carries the keys csrftoken, isinnovation, actions, isadmin and availableRoles, and is returned
 * with NO_ERROR.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * GET session information: CSRF token, innovation flag, allowed actions, admin flag and available roles of user
 */
@Path("/session")
public class ENOCSRestSession extends X3DENORestBase
{
    private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestSession.class);

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSession(@Context HttpServletRequest aRequest) throws FrameworkException
    {
        _trace.debug("getSession - Get Session Enter");

        matrix.db.Context context = null;
        try
        {
            // Authentication must come first because every rights query below needs its context; a
            // WebApplicationException short-circuits with its own response.
            context = doFullAuthentication(aRequest, null, null, false).context;
        }
        catch(WebApplicationException e)
        {
            return e.getResponse();
        }
        _trace.debug("getSession - Authenticate Done");

        String csrfToken = ENOCommonWSServices.getCSRFToken(aRequest);

        boolean isInnovation      = ENOCSCommonServices.isInnovation(context);
        boolean hasCreateRight    = ENOCSCommonServices.hasCreateRight(context);
        boolean hasVisibilityRight= ENOCSCommonServices.hasVisibilityManagement(context);
        // The admin check is made for the user of the authenticated context itself, not for a user
        // named in the request.
        boolean isUserAdmin       = ENOCSCommonServices.isUserAdmin(context,context.getUser());
        JsonArray availableRoles = ENOCSCommonServices.getAvailableRoleList(context);

        JsonObjectBuilder sessionJSonObjBuilder = Json.createObjectBuilder();
        sessionJSonObjBuilder.add("csrftoken", csrfToken);
        sessionJSonObjBuilder.add("isinnovation", isInnovation);

        // actions lists only the rights the user holds. With create right but no visibility right
        // it is ["add.collabspaces"], and with neither it is an empty array.
        JsonArrayBuilder authorizedOperations = Json.createArrayBuilder();
        if (hasCreateRight) authorizedOperations.add("add.collabspaces");
        if (hasVisibilityRight) authorizedOperations.add("add.collabspaces.visibility");
        sessionJSonObjBuilder.add("actions", authorizedOperations);
        sessionJSonObjBuilder.add("isadmin", isUserAdmin);
        sessionJSonObjBuilder.add("availableRoles", availableRoles);

        Response resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, sessionJSonObjBuilder.build().toString(),aRequest);

        _trace.debug("getSession - End Get Session");

        return resp;
    }
}
