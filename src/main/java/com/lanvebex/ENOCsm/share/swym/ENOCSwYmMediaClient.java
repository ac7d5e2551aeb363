/*
 * Uploads a stored document to SwYm's api/media/add endpoint as a multipart/form-data POST. It
 * reduces the JSON reply to either the new media id or an error code and message. The body is
 * built in memory in this order: a random boundary from generateBoundary, form fields via
 * writeFormData, the file content written by the document checkout into the same stream, then the
 * closing delimiter. The POST goes through the shared loader, so login should run first to set up
 * the CSRF token and cookies.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.services.Trace;
import com.matrixone.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import matrix.db.Context;
import matrix.db.FcsSupport;

public class ENOCSwYmMediaClient {
	private static final Trace _trace = new Trace();

	/**
	 * A shared secure generator used only for boundary strings.
	 */
	private static Random				_idRandom		= new SecureRandom();		// Unique Random (for boundaries);
	private ENOCSwYmClient			_client = null;

	private static final String _sNewLine = "\r\n";					// carriage a la ligne a la crlf standard
	
	public ENOCSwYmMediaClient(ENOCSwYmClient aClient) {
		_client = aClient;
	}

	
	/* ----------------------------------- */
	/*       STATIC UTILITY METHODS        */
	/* ----------------------------------- */

	public static final String generateBoundary () {

		// Builds a 32-character boundary from letters and digits. Each draw keeps the low 6 bits
		// (0–63) and maps 0–25 to a–z, 26–51 to A–Z and 52–61 to 0–9; for example, 30 gives 'E'.
		StringBuffer lId = new StringBuffer ("");
		final int lMask0_9_a_Z_A_Z = 0x0000003F;
		final int lDecal_a_Z = 0x00000061;
		final int lMaxVal_a_z = 26;
		final int lDecal_A_Z = 0x00000041;
		final int lMinVal_A_Z = 26;
		final int lMaxVal_A_Z = 52;
		final int lDecal_0_9 = 0x00000030;
		final int lMinVal_0_9 = 52;
		final int lMaxVal_0_9 = 62;
		final int lLenID = 32;

		for (int i = 0; i < lLenID; i++) {
			int lIndex = _idRandom.nextInt() & lMask0_9_a_Z_A_Z;
			if (lIndex >= 0 && lIndex < lMaxVal_a_z) {
				lId.append ((char) (lDecal_a_Z + lIndex));
			} else if (lIndex >= lMinVal_A_Z && lIndex < lMaxVal_A_Z) {
				lId.append ((char) (lDecal_A_Z + (lIndex - lMinVal_A_Z)));
			} else if (lIndex >= lMinVal_0_9 && lIndex < lMaxVal_0_9) {
				lId.append ((char) (lDecal_0_9 + (lIndex - lMinVal_0_9)));
			} else {
				// A draw of 62 or 63 undoes the loop increment and redraws this position, so the
				// result always has exactly 32 characters.
				i--;
			}
		}

		return lId.toString();
	}


	/**
	 * Writes one part's header line, a blank line and the value, then the delimiter that opens the
	 * next part. The caller must already have written the opening delimiter, and a null value is
	 * written as the text "null".
	 */
	public static void writeFormData(ByteArrayOutputStream aBOS, String aBoundary, String aName, String aValue)
			throws IOException {

		StringBuilder lBuilder = new StringBuilder();
		lBuilder.append ("Content-Disposition: form-data; name=\"").append (aName).append ("\"");
		lBuilder.append (_sNewLine);
		aBOS.write(lBuilder.toString().getBytes (ENOCSwYmClient.ENCODING));
		aBOS.write(_sNewLine.getBytes (ENOCSwYmClient.ENCODING));
		aBOS.write(("" + aValue + "" + _sNewLine).getBytes (ENOCSwYmClient.ENCODING));
		aBOS.write(("--" + aBoundary + "" + _sNewLine).getBytes (ENOCSwYmClient.ENCODING));
	}

	
	/* ----------------------------------- */
	/*            MEDIA UPLOAD             */
	/* ----------------------------------- */

	public JSONObject uploadMedia(Context aContext, String aDocumentId, String aMediaType, String aCommunityId) {
		
		JSONObject lResult = null;
		int lNbResult = 0;
		
		// GET File Infos
		Map lDocInfos = ENOCSDocumentServices.getDocumentInfos(aContext, aDocumentId);
		// These lookups run outside the try below, so an exception here reaches the caller instead
		// of becoming a null result.
		String lDocName = (String) lDocInfos.get("NAME");
		String lDocFormat = (String) lDocInfos.get("FORMAT");
		String lDocTitle = (String) lDocInfos.get("TITLE");
		_trace.debug("Name   = " + lDocName);
		_trace.debug("Format = " + lDocFormat);
		_trace.debug("Title  = " + lDocTitle);
		
		// Build URL
		String lMediaAddUrl = "---------------------------" + generateBoundary();
		StringBuffer lCompleteUrlBuff = new StringBuffer(_client.get3DSwymServer());
		lCompleteUrlBuff.append("api/media/add");

		try {
			// Build HTTP COMPOSITE REQUEST
			ByteArrayOutputStream lBOS = new ByteArrayOutputStream();

			// The opening delimiter; each writeFormData call then ends with the delimiter that
			// starts the next part.
			lBOS.write(("--" + lMediaAddUrl + _sNewLine).getBytes());
			writeFormData(lBOS, lMediaAddUrl, "community_id", aCommunityId);

			writeFormData(lBOS, lMediaAddUrl, "published", Integer.toString(0));
			writeFormData(lBOS, lMediaAddUrl, "download_original_file", Integer.toString(1));

			writeFormData(lBOS, lMediaAddUrl, "title", lDocTitle);
			// Any media type other than exactly "media" marks the upload as an illustration.
			if (aMediaType.compareTo("media") == 0) {
				writeFormData(lBOS, lMediaAddUrl, "is_illustration", "false");
			} else {
				writeFormData(lBOS, lMediaAddUrl, "is_illustration", "true");
			}

			StringBuilder lBuilder = new StringBuilder();
			lBuilder.append("Content-Disposition: form-data; name=\"userFile\"; filename=\"").append(lDocName).append("\"");
			lBuilder.append(_sNewLine);
			lBOS.write(lBuilder.toString().getBytes(ENOCSwYmClient.ENCODING));	

			lBOS.write("Content-Type: application/octet-stream\r\n".getBytes());
			// The blank line ends the file part's headers, so the file bytes must follow
			// immediately.
			lBOS.write(_sNewLine.getBytes ());
			lBOS.flush();
			
			_trace.debug("1- bos size = " + lBOS.size());
			// lBOS is passed as the destination for the file content, and the logged sizes before
			// and after show what was added; the whole file is held in memory before sending.
			FcsSupport.fcsCheckout(aDocumentId, aContext, false, lDocFormat, lDocName, lBOS);
			_trace.debug("2- bos size = " + lBOS.size());

			lBOS.flush();

			// CRLF ends the file data, then the delimiter with a trailing "--" closes the body.
			lBOS.write(_sNewLine.getBytes ());
			lBOS.write(("--" + lMediaAddUrl + "--" + _sNewLine).getBytes());
			lBOS.write(_sNewLine.getBytes());

			// Finally submit HTTP POST
			_trace.debug("FullUrl="+lCompleteUrlBuff.toString());

			// A non-200 reply gives an empty body, so getJSON returns null and the next field
			// access fails into the catch, which returns null.
			byte[] lResultBytes = ENOCSwYmClient.getURLLoader().loadPOSTUrl(lCompleteUrlBuff.toString(),"multipart/form-data; boundary=" + lMediaAddUrl, lBOS.toByteArray());
			lResult = _client.getJSON(lResultBytes);

			// Recover ID_MEDIA
			lNbResult = Integer.parseInt(lResult.getString("nb_result"));
			if (lNbResult == 0) {
				String lErrorCode = lResult.getString("errorcode");
				String lErrorMsg = lResult.getString("errormsg");
				lResult = new JSONObject();
				lResult.put("errorID", lErrorCode);
				lResult.put("errorMessage", lErrorMsg);
			}
			else {
				JSONObject lMediaObj = lResult.getJSONObject("result").getJSONObject("mediaUploaded");
				String lIdMedia = lMediaObj.getString("id_media");
				lResult = new JSONObject();
				lResult.put("id_media", lIdMedia);
			}
			
		} catch (Exception lException) {
			// Every failure inside the try, whether I/O, parsing or a missing field, is logged and
			// reported to the caller as null.
			_trace.exception("## [ENOCSwYmMediaClient ERROR] : " + lException.getMessage() ,lException);
			lResult = null;
		}
		
		return lResult;
	}
	
}
