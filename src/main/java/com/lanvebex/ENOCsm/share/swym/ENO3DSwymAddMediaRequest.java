/*
 * Builds a multipart POST to the swym media add endpoint that uploads one FCS file with its
 * community, title and flag fields. The body and the multipart Content-Type are set only by
 * uploadMedia, so it must run before the request is sent. getMedia then reduces the JSON reply to
 * the new media id or to an error pair.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.rest.client.ENO3DAbstractClientRequest;
import com.lanvebex.rest.client.ENO3DResponseWrapper;

import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import matrix.db.Context;
import matrix.db.FcsSupport;

import org.apache.http.client.methods.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENO3DSwymAddMediaRequest extends ENO3DAbstractClientRequest
{
    private Logger _logger = LoggerFactory.getLogger(getClass());


	private static Random _idRandom = new SecureRandom();
	private static final String _sNewLine = "\r\n";

    /**
     * A base URL with or without a trailing slash gets exactly one slash before api/media/add. The
     * CSRF token goes in a header.
     */
    public ENO3DSwymAddMediaRequest(String urlSwym, String csrf)
    {
        super();
        if ( ! urlSwym.endsWith("/") ) {
        	urlSwym += "/";
        }
        urlSwym += "api/media/add";
        _httpRequest = new HttpPost(urlSwym);
        
    	setHeader("Accept","application/json");
    	setHeader("X-DS-SWYM-CSRFTOKEN",csrf);
    }
    
	public final String generateBoundary() {
		StringBuffer buffer = new StringBuffer("");
		int jindex = 0;

		// Keeps drawing until 32 characters are accepted. Masking with 0x3F gives 0..63: 0..25 map
		// to a..z, 26..51 to A..Z and 52..61 to 0..9, so 30 gives 'E' and 55 gives '3'. 62 and 63
		// fall to the last branch, which steps the index back so that draw is repeated.
		for (int index = 0; index < 32; index++) {
		    jindex = _idRandom.nextInt() & 0x3F;
		    if ((jindex >= 0) && (jindex < 26)) {
		        buffer.append((char)((int)'a' + jindex));
		    } else if ((jindex >= 26) && (jindex < 52)) {
		        buffer.append((char)((int)'A' + (jindex - 26)));
		    } else if ((jindex >= 52) && (jindex < 62)) {
		        buffer.append((char)((int)'0' + (jindex - 52)));
		    } else {
		        index --;
		    }
		}
		return buffer.toString();
	}
	
	/**
	 * Writes one text part: its disposition header, a blank line, the value, then the next
	 * delimiter, which closes this part and opens the next one. The caller writes the first
	 * delimiter.
	 */
	public void writeFormData(ByteArrayOutputStream bos,String boundary,String cname,String cvalue) throws IOException {
		bos.write( ("Content-Disposition: form-data; name=\"" + cname + "\"" + _sNewLine).getBytes("UTF-8") );
		bos.write( _sNewLine.getBytes("UTF-8") );
		bos.write( (cvalue + _sNewLine).getBytes("UTF-8") );
		bos.write( ("--" + boundary + _sNewLine).getBytes("UTF-8") );
	}

	public void uploadMedia(Context ctx,JsonObject jpart,boolean bIllus,boolean bPublished,boolean bDownloadLink,String sCommunityId) {
		_logger.debug("[uploadMedia]");
		String sReceipt = jpart.getString("id");
		String sFileName = jpart.getString("name");
		String sTitle = jpart.getString("title");
		String sFileFormat = jpart.getString("format","generic");
		
		_logger.debug("\tName   = {}",sFileName);
		_logger.debug("\tFormat = {}",sFileFormat);
		_logger.debug("\tTitle  = {}",sTitle);

		// for swym
		String boundary = "---------------------------" + generateBoundary();
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write( ("--" + boundary + _sNewLine).getBytes() );

			writeFormData(bos,boundary,"community_id",sCommunityId);
			// The published and download flags are sent as 1/0, but is_illustration is sent as the
			// words true/false.
			if (bPublished)	writeFormData(bos,boundary,"published",Integer.toString(1));
			else writeFormData(bos,boundary,"published",Integer.toString(0));
			if (bDownloadLink) writeFormData(bos,boundary,"download_original_file",Integer.toString(1));
			else writeFormData(bos,boundary,"download_original_file",Integer.toString(0));
			writeFormData(bos,boundary,"title",sTitle);
			if (bIllus) writeFormData(bos,boundary,"is_illustration","true");
			else writeFormData(bos,boundary,"is_illustration","false");

			bos.write( ("Content-Disposition: form-data; name=\"userFile\"; filename=\"" + sFileName + "\"" + _sNewLine).getBytes("UTF-8") );
			
			bos.write( "Content-Type: application/octet-stream\r\n".getBytes() );
			bos.write( _sNewLine.getBytes() );
			bos.flush();
			_logger.debug("\t1- bos size = {}",bos.size());

			// The buffer is handed to the FCS checkout with the receipt, format and name, and the
			// file content is expected to land here. The sizes logged before and after show how
			// many bytes were added.
			FcsSupport.fcsCheckout(sReceipt, ctx, false, sFileFormat, sFileName, bos);

			_logger.debug("\t2- bos size = {}",bos.size());
			bos.flush();
			
			bos.write( _sNewLine.getBytes() );
			bos.write( ("--" + boundary + "--" + _sNewLine).getBytes() );
			bos.write( _sNewLine.getBytes() );
			setEntity(bos.toByteArray());
			
			// Set only after the body is complete. If any step above throws, the catch logs it and
			// neither the entity nor this header is set.
			setHeader("Content-Type","multipart/form-data; boundary=" + boundary);
			
		} catch (Exception ex) {
			_logger.error("Error in uploadMedia: {}",ex.getMessage(),ex);
		}
		
	}
   
    
    /**
     * Reads nb_result as a number or a numeric string, and a missing key counts as 0. At 0 the
     * result is errorID/errorMessage built from errorcode/errormsg, each defaulting to "".
     * Otherwise result.mediaUploaded.id_media becomes mediaid. A parse failure returns null.
     */
    public JsonObject getMedia(ENO3DResponseWrapper ewr)
    {
    	JsonObject valuesOut = null;
    	try {
    		JsonObject values = ewr.getBodyAsJson();
    		
    		int nbResults = 0;
    		if ( values.containsKey("nb_result") ) {
    			Object oNb = values.get("nb_result");
    			if ( oNb instanceof JsonNumber ) nbResults = ((JsonNumber)oNb).intValue();
    			else nbResults = Integer.parseInt( ((JsonString)oNb).getString() );
    		}
    		if ( nbResults == 0 ) {
    			String sErrorId = values.getString("errorcode","");
    			String sErrorMess = values.getString("errormsg","");
    			return Json.createObjectBuilder()
    					.add("errorID",sErrorId)
    					.add("errorMessage",sErrorMess)
    					.build();
    		}
			
    		JsonObject jEntry = values.getJsonObject("result");
    		jEntry = jEntry.getJsonObject("mediaUploaded");
    		String sMediaId = jEntry.getString("id_media");
			
			valuesOut = Json.createObjectBuilder()
						.add("mediaid",sMediaId)
						.build();
			
            
    	} catch (Exception ex) {
    		_logger.error("Error in getMedia: {} ",ex.getMessage(),ex);
    	}
    	
    	return valuesOut;
    }
    
    public JsonObject getFullAnswer(ENO3DResponseWrapper ewr)
    {
    	JsonObject valuesOut = null;
    	try {
    		
    		valuesOut = ewr.getBodyAsJson();
			
		} catch (Exception ex) {
			_logger.error("Error in getFullAnswer: {}",ex.getMessage(),ex);
		}
    	
    	return valuesOut;
    }



}
