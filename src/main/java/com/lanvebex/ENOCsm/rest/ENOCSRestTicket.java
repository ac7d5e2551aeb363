/*
 * Serves a GET that returns an upload ticket for a collabspace as JSON. After authentication
 * against the collabspace, ENOModelCommonServices.getTicketforUpload builds the ticket from the
 * context, the request and the response. Its JSON is then wrapped in a NO_ERROR response.
 */
package com.lanvebex.ENOCsm.rest;

import com.lanvebex.enocommon.services.ENOCSCollabSpaceConstant;
import com.lanvebex.enocommon.services.ENOCommonWSServices;
import com.lanvebex.enocommon.services.ENOModelCommonServices;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/collabspaces/{collabspace}/ticket")
public class ENOCSRestTicket extends X3DENORestBase
{
    private static XLogger _trace = XLoggerFactory.getXLogger(ENOCSRestTicket.class);

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTicket(@Context HttpServletRequest aRequest,
                               @Context HttpServletResponse aResponse,
                               @PathParam("collabspace") @DefaultValue("") String aCollabSpaceId) throws FrameworkException
    {
        _trace.debug("getTicket - Get Ticket Enter");
        matrix.db.Context context = null;
        try
        {
            // The collabspace id is used only here, for authentication; the ticket call itself
            // receives only the context, request and response.
            context = doFullAuthentication(aRequest, aCollabSpaceId, null, false).context;
        }
        catch(WebApplicationException e)
        {
            return e.getResponse();
        }

        Response resp = null;


        try {
            // Only MatrixException becomes a SERVER_ERROR answer with the text "Fail get ticket";
            // other exceptions propagate out of the method.
            JsonObjectBuilder ticketJSon = ENOModelCommonServices.getTicketforUpload(context, aRequest, aResponse);
            resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.NO_ERROR, ticketJSon.build().toString(), aRequest);
        }
        catch (MatrixException e) {
            _trace.error("Fail get ticket", e);
            resp = ENOCommonWSServices.buildResponse(context, ENOCSCollabSpaceConstant.ERROR_TYPE.SERVER_ERROR, "Fail get ticket",aRequest);
        }

        return resp;
    }
}
