/*
 * Asks swym for one media item's metadata by POSTing {"params":{"id_media":id}} with the CSRF
 * token. computeMediaInfo then extracts the original name, size, format and transient download URL
 * for the getters. Until it succeeds, the getters return null and 0.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.rest.client.ENO3DAbstractClientRequest;
import com.lanvebex.rest.client.ENO3DResponseWrapper;

import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;

import org.apache.http.client.methods.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENO3DSwymGetMediaRequest extends ENO3DAbstractClientRequest
{
    private Logger _logger = LoggerFactory.getLogger(getClass());
    
    private String _mediaName = null;
    private String _mediaFormat = null;
    private long _mediaSize = 0;
    private String _mediaUrl = null;
    
    /**
     * Set once a 200 body parses, so later computeMediaInfo calls are ignored even if reading the
     * fields then failed.
     */
    private boolean _isRequested = false;

    

    public ENO3DSwymGetMediaRequest(String urlSwym,String tk,String mediaId)
    {
        super();
        if ( ! urlSwym.endsWith("/") ) {
        	urlSwym += "/";
        }
        urlSwym += "api/media/get";
        
        JsonObject jo = null;
        JsonObject nps = null;
        try {
			jo = Json.createObjectBuilder()
						.add("id_media",mediaId)
						.build();
			nps = Json.createObjectBuilder()
					.add("params",jo)
					.build();
			_httpRequest = new HttpPost(urlSwym);

	    	setHeader("Accept","application/json");
	    	setHeader("Content-Type","application/json");
	    	setHeader("X-DS-SWYM-CSRFTOKEN",tk);
	    	
	        setEntity( nps.toString() );
	    	
        } catch (Exception ex ) {
			_logger.error("Error in ENO3DSwymGetMediaRequest: ",ex.getMessage(),ex);
		}
    	
    }
    
    public void computeMediaInfo(ENO3DResponseWrapper ewr)
    {
    	// A non-200 reply leaves the flag unset, so a later call with another response can still
    	// fill the fields.
    	if ( ! _isRequested ) {
    		if ( ewr.getStatusCode() == 200 ) {
    			try {
		    		JsonObject values = ewr.getBodyAsJson();
		    		_isRequested = true;
		    		
		    		if ( values.containsKey("result") ) {
		    			JsonObject jEntry = values.getJsonObject("result");
		    			
		    			_mediaName = jEntry.getString("orig_name");
		    			
		    			// size may arrive as a JSON number or as a numeric string such as "2048";
		    			// any other type throws and is logged.
		    			Object oSize = jEntry.get("size");		    			
		    			if ( oSize instanceof JsonNumber ) _mediaSize = ((JsonNumber)oSize).longValue();
		    			else _mediaSize = Long.parseLong( ((JsonString)oSize).getString() );

		    			// Format and URL come only from play.download_original_url. Without it
		    			// they stay null while name and size are set.
		    			if ( jEntry.containsKey("play") ) {
			    			JsonObject jptr = jEntry.getJsonObject("play");
			    			if ( jptr.containsKey("download_original_url") ) {
				    			JsonObject jUrl = jptr.getJsonObject("download_original_url");
				    			
				    			_mediaFormat = jUrl.getString("format");
				    			_mediaUrl = jUrl.getString("transient_url");
			    			}
		    			}
		    		}
		    			
    			} catch (Exception ex) {
    	    		_logger.error("Error in computeMediaInfo: {} ",ex.getMessage(),ex);
    	    	}
    		}
    	}
    }
    
    public String getMediaName() {
		return _mediaName;
	}

	public String getMediaFormat() {
		return _mediaFormat;
	}

	public long getMediaSize() {
		return _mediaSize;
	}
	
	public String getMediaUrl() {
		return _mediaUrl;
	}

}
