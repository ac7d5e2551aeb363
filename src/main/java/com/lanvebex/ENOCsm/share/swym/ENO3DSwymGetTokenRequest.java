/*
 * Requests the swym CSRF token with a GET and reads it from result.ServerToken. The other requests
 * send it in their X-DS-SWYM-CSRFTOKEN header.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.rest.client.ENO3DAbstractClientRequest;
import com.lanvebex.rest.client.ENO3DResponseWrapper;

import jakarta.json.JsonObject;

import org.apache.http.client.methods.HttpGet;

public class ENO3DSwymGetTokenRequest extends ENO3DAbstractClientRequest
{

    public ENO3DSwymGetTokenRequest(String swymUrl)
    {
        super();
        if ( ! swymUrl.endsWith("/") ) {
        	swymUrl += "/";
        }
        swymUrl += "api/index/tk";
        _httpRequest = new HttpGet(swymUrl);
		
    	setHeader("Accept","application/json");
    }
    
    
    /**
     * Returns null when result or ServerToken is missing or the body fails to parse; exceptions
     * are swallowed silently.
     */
    public String getToken(ENO3DResponseWrapper ewr)
    {
    	String sReturnVal = null;
    	try {
    		JsonObject values = ewr.getBodyAsJson();
    		JsonObject jIn = null;
    		
    		if ( values.containsKey("result") ) {
    			jIn = values.getJsonObject("result");
    			if ( jIn.containsKey("ServerToken") ) sReturnVal = jIn.getString("ServerToken");
    		}
			
    	} catch (Exception ex) {
    	}
    	return sReturnVal;
    }



}
