/*
 * Uploads a file described by a JSON object to a 3DSwym community and records an audit event for
 * it. The single static method fetches a CSRF token through a session-bound HTTP client, uses that
 * token to ask which file formats are supported, and rejects the file by extension or size with an
 * error object. It then sends an add-media request with the same client and token. The reply is
 * reduced to the media id or kept whole depending on answerType.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.i3dx.log.I3DXAuditLog;
import com.lanvebex.rest.client.ENO3DResponseWrapper;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENOPublishServices {
    private static Logger _logger = LoggerFactory.getLogger(ENOPublishServices.class);

   /**
    * Returns null when the token call throws or yields no token, an object with errorID and
    * errorMessage when the type or size check fails, and otherwise the parsed upload reply.
    */
   public static JsonObject uploadDocumentOn3DSwym( Context context ,HttpSession session, String platform , JsonObject file,
            boolean illustration, boolean published, boolean downloadable, String communityId, String answerType
    ) {

    	_logger.debug("[uploadDocumentOn3DSwym]" );
    	_logger.debug("        - platform     {}", platform );
    	_logger.debug("        - file         {}", file.toString() );
    	_logger.debug("        - illustration {}", illustration );
    	_logger.debug("        - published    {}", published );
    	_logger.debug("        - downloadable {}", downloadable );
    	_logger.debug("        - communityId  {}", communityId );
    	_logger.debug("        - answer type  {}", answerType );
        JsonObject result;
        String csrfToken;
        result = null ;
        csrfToken = null ;
        
        //---------------------------------------------------
        // Extract attributes from file 
        //---------------------------------------------------
        String myFileId        = file.getString("id");
        // The file object must carry string keys id, name, title, type and owner and an int size;
        // a missing key or wrong type throws here, before any request is sent.
        String myFileName      = file.getString("name");
        int    myFileSize      = file.getInt("size");
        String myFileTitle     = file.getString("title"); 
        String myFileType      = file.getString("type");
        String myFileOwnerId   = file.getString("owner");
        // The text after the last dot, case kept: "plan.v2.PDF" gives "PDF". A name with no dot
        // gives the whole name, since lastIndexOf returns -1 and adding 1 starts at 0.
        String myFileExtension = myFileName.substring(myFileName.lastIndexOf('.') + 1);
  
        _logger.debug("\tName   = {}", myFileName);
        _logger.debug("\tSize   = {}", myFileSize);   
       _logger.debug("\tcExtension   = {}", myFileExtension);
       
       //---------------------------------------------------
       // Create HTTP client  and get CSRF token from 3DSwym 
       //---------------------------------------------------
        ENO3DSwymHttpClient myHttpClient = new ENO3DSwymHttpClient(session);
        ENO3DSwymGetTokenRequest getTokenRequest = new ENO3DSwymGetTokenRequest(platform);

		// Fetch csrf token
		try {
	        // Any exception while executing or parsing the token call ends the method with null,
	        // without sending further requests.
	        csrfToken = getTokenRequest.getToken(myHttpClient.executeAndConsume(getTokenRequest));
	        _logger.debug("        - Csrf Token {}", csrfToken );
		} catch (Exception e) {
			return result;
		}
		
		// Check we have got a csrf token
		if (csrfToken != null) {
			
           //------------------------------------------------------------------
           //  Get  3DSwym supported formats 
           //------------------------------------------------------------------
			ENO3DSwymGetSupportedFileInfoRequest myGetFileInfo = new ENO3DSwymGetSupportedFileInfoRequest(platform,csrfToken);
			// This call runs outside any try block, so its exceptions reach the caller instead of
			// becoming a null result.
			ENO3DResponseWrapper myResponse = myHttpClient.executeAndConsume(myGetFileInfo);
			myGetFileInfo.computeFileInfo(myResponse);
			// A value of -1 marks an extension that 3DSwym does not list as supported.
			long iExtensionMaxSize = myGetFileInfo.getExtensionMaxSize(myFileExtension);

			try {
				
				// supported by 3DSwym if iExtensionMaxSize is not -1
				if (iExtensionMaxSize == -1 ) {
					result = Json.createObjectBuilder()
		                               .add("errorID", "shareSwymInvalidType")
		                               .add("errorMessage", myFileName + " file type is not support by 3DSwYm")
		                               .build();
					return result;
				}
				
				
				// File size is not > max size
				if (myFileSize > iExtensionMaxSize ) {
					result = Json.createObjectBuilder()
		                               .add("errorID", "shareSwymInvalidSize")
		                               .add("errorMessage", myFileName + " size exceeds the maximum size allowed by 3DSwYm")
		                               .build();
					return result;
				}
				

			} catch (Exception e) {
				return result;
			}
			
			
			//------------------------------------------------------------------
			// Upload file on 3DSwYm
			//------------------------------------------------------------------
			final ENO3DSwymAddMediaRequest myRequest = new ENO3DSwymAddMediaRequest(platform, csrfToken);
			
			myRequest.uploadMedia(context,file, illustration, published, downloadable,communityId)  ;
			
			ENO3DResponseWrapper response = myHttpClient.executeAndConsume(myRequest);
			// Only the exact lowercase "mediaid" selects the media-only reply; any other value
			// returns the full answer, and a null answerType throws.
			if (answerType.compareTo("mediaid")==0){
		        result =  myRequest.getMedia(response);
			}
			else{
		        result =  myRequest.getFullAnswer(response);
			} 
			
			
		     /*
	         * Audit
	         */		     
		    Map<String, String> params = new HashMap<String, String>();
			params.put("downloadeddata_id", myFileId);
			params.put("downloadeddata_label",myFileTitle);
			params.put("downloadeddata_type",myFileType);				
		     String user = context.getUser();
		    
		    // Stays empty if the person lookup fails, so the audit event is still logged without
		    // an id.
		    String downloader_id = "";
		    try{
		    	downloader_id = Person.getPerson(context, user).getInfo(context, "attribute[PersonUniqueID]");
		    } catch (FrameworkException e) {
		        _logger.error("No person " + user + "found", e );
		    }
		    params.put("downloader_id", downloader_id);
		    params.put("downloader_label", user);	

		    // When the uploader owns the file, the uploader's id is reused and no second lookup
		    // runs. If the owner lookup fails, the uploader's id is kept as the owner id.
		    String ownedby_id = downloader_id;
		    if (!user.equals(myFileOwnerId)){
			    try{
			    	ownedby_id = Person.getPerson(context, myFileOwnerId).getInfo(context, "attribute[PersonUniqueID]");
			    } catch (FrameworkException e) {
			        _logger.error("No person " + myFileOwnerId + "found", e );
			    }
		    }
		    params.put("ownedby_id", ownedby_id);
		    params.put("ownedby_label", myFileOwnerId);		
		    params.put("community", communityId);	
		    // Reached only after a successful token fetch, both checks and the upload call, so
		    // early returns log no audit event.
		    I3DXAuditLog.logEvent("PUBLISH_CONTENT_TO_COMMUNITY", params);

		}	
        return result;
    }
   
}
