/*
 * Fetches the swym table of supported file extensions per media type and turns it into a map from
 * lowercase extension to maximum size. computeFileInfo must be called with the 200 response before
 * getExtensionMaxSize; until then, every lookup returns -1.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.rest.client.ENO3DAbstractClientRequest;
import com.lanvebex.rest.client.ENO3DResponseWrapper;

import jakarta.json.JsonArray;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENO3DSwymGetSupportedFileInfoRequest extends ENO3DAbstractClientRequest
{
  private Logger _logger = LoggerFactory.getLogger(getClass());

  /**
   * Set only after a full parse succeeds, so a failed or non-200 response can be retried.
   */
  private boolean _isRequested = false;

  /**
   * Maps a lowercase extension to the maximum size for its media type.
   */
  private Map<String,Long> _lExtension; 

  public ENO3DSwymGetSupportedFileInfoRequest(String swymUrl,String tk)
  {
    super();
    if ( ! swymUrl.endsWith("/") ) {
      swymUrl += "/";
    }
    swymUrl += "api/media/getsupportedfileextensionspertype";

    _lExtension = new HashMap<String,Long>();

    try {
      _httpRequest = new HttpGet(swymUrl);
      setHeader("Accept","application/json");
      setHeader("X-DS-SWYM-CSRFTOKEN",tk);

    } catch (Exception ex ) {
      _logger.error("Error in ENO3DSwymGetMediaRequest: ",ex.getMessage(),ex);
    }

  }

  public void computeFileInfo(ENO3DResponseWrapper ewr)
  {
    if ( ! _isRequested ) {
      if ( ewr.getStatusCode() == 200 ) {
        try {
          // Only these seven type keys are read; other keys in result are ignored.
          String fileFormats[] = new String[] {
                  "3d_model","document","drawing",
                  "picture","animatedPicture","sound","video",
          };

          JsonObject values = ewr.getBodyAsJson();
          JsonObject jEntry = null;
          JsonObject jSize = null;
          JsonArray jList = null;

          long ltmpSize = 0;

          _lExtension.clear();

          if ( values.containsKey("result") ) {
            jEntry = values.getJsonObject("result");
            // take size information
            jSize = jEntry.getJsonObject("maxsize");

            // Now take list of extension per file format type
            for ( int jj = 0 ; jj < fileFormats.length ; jj++ ) {
              // A type is taken only when it appears both in result and in result.maxsize. Its
              // size may be a number or a numeric string.
              if ( jEntry.containsKey(fileFormats[jj]) && jSize.containsKey(fileFormats[jj]) ) {
                Object oSize = jSize.get(fileFormats[jj]);
                ltmpSize = 0;
                if ( oSize != null ) {
                  if ( oSize instanceof JsonNumber ) ltmpSize = ((JsonNumber)oSize).longValue();
                  else ltmpSize = Long.parseLong( ((JsonString)oSize).getString() );
                }

                jList = jEntry.getJsonArray(fileFormats[jj]);
                int kLen = jList.size();
                for ( int kk = 0 ; kk < kLen ; kk++ ) {
                  String sExtension = jList.getString(kk, "");
                  // Every extension of the type maps to that type's size. An extension listed
                  // under two types keeps the size of the later one in the array, for example
                  // picture over document.
                  _lExtension.put(sExtension.toLowerCase(), ltmpSize);
                }
              }
            }
          }
          _isRequested = true;
        } catch (Exception ex) {
          _logger.error("Error in computeFileInfo: {} ",ex.getMessage(),ex);
        }
      }
    }
  }

  /**
   * The lookup ignores case, so "PDF" and "pdf" hit the same entry. Unknown extensions give -1,
   * which callers can tell apart from a size of 0.
   */
  public long getExtensionMaxSize(String extension) {
    long returnValue = -1;
    if ( _lExtension.containsKey( extension.toLowerCase() ) ) {
      returnValue = _lExtension.get( extension.toLowerCase() );
    }
    return returnValue;
  }

}
