/*
 * Copies a swym media file into FCS and returns its checkin receipt. checkIn gets a CSRF token,
 * then fetches the media's name, size and download URL. It obtains a STORE checkin ticket from
 * PreCheckin and hands FcsClient a source that streams the file over the same swym client. A null
 * token, a non-200 media reply, or a failed ticket or checkin yields an empty map; on success the
 * map holds the keys file and receipt.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.rest.client.ENO3DResponseWrapper;
import com.matrixone.client.fcs.FcsClient;
import com.matrixone.client.fcs.InputStreamSource_2;
import com.matrixone.fcs.mcs.PreCheckin;

import jakarta.servlet.http.HttpSession;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.TicketWrapper;

import org.apache.http.HttpEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENO3DSwymFcsSupport {

	private static Logger _logger = LoggerFactory.getLogger("com.lanvebex.ENOCsm.share.swym.ENO3DSwymFcsSupport");
	
	/**
	 * Presents the one remote file as a single-item source: hasNext is true until next is called
	 * once. reset does nothing, so the flag never goes back.
	 */
	private static final class ENO3DSwymFcsInputStream implements InputStreamSource_2 {

		private String _fileName;
		private String _fileFormat;
		private long _size;
		private boolean _processed;
		private String _fileUrl;
		/**
		 * The same swym client used for the token and media calls, so the download GET runs in
		 * that client.
		 */
		private ENO3DSwymHttpClient _session;

		public ENO3DSwymFcsInputStream(ENO3DSwymHttpClient shc,String fileName,String format,long size, String fileUrl) {
			_fileName = fileName;
			_fileFormat = format;
			_fileUrl = fileUrl;
			_size = size;
			_processed = false;
			_session = shc;
		}

		public String getFileName() {
			return _fileName;
		}

		public void reset() {
		}

		public boolean hasNext() {
			return !_processed;
		}

		public void next() {
			_processed = true;
		}

		public String getFormat() {
			return _fileFormat;
		}

		public long getFileSize() {
			return _size;
		}

		/**
		 * Opens a new GET on every call. IO failures are rethrown; any other exception is logged
		 * and rethrown as an IOException.
		 */
		public InputStream getInputStream() throws IOException {
			InputStream is = null;

			ENO3DSwymStreamUrlRequest urlStrmReq = new ENO3DSwymStreamUrlRequest(_fileUrl);
			try {
				HttpEntity entity = _session.execute(urlStrmReq).getEntity();
				BufferedInputStream bis = new BufferedInputStream(entity.getContent());
				is = bis;

			} catch (IOException ex) {
				_logger.error("getInputStream io exception",ex);
				throw ex;
			} catch (Exception ex) {
				_logger.error("getInputStream  exception",ex);
				throw new IOException(ex);
			}

			return is;
		}
	}

	public static Map<String, String> checkIn(Context ctx,HttpSession httpSession, String urlSwym,String mediaId) {
		Map<String, String> returnVal = new HashMap<String, String>();
		// get token from swym
		ENO3DSwymHttpClient session = new ENO3DSwymHttpClient(httpSession);
		ENO3DSwymGetTokenRequest getToken = new ENO3DSwymGetTokenRequest(urlSwym);
		String sToken = null;
		try {
			// Any exception here, including a failed token request, returns the empty map before
			// any other call is made.
			ENO3DResponseWrapper ewr = session.executeAndConsume(getToken);
			sToken = getToken.getToken(ewr);
		} catch (Exception ex) {
			return returnVal;
		}

		String receipt = "";
		String fileName = "";
		// Fixed format that the source reports to FCS.
		String fileFormat = "generic";
		String fileUrl = "";
		long size = 0;
		if (sToken != null) {
			// get media info from swym 
			ENO3DSwymGetMediaRequest get = new ENO3DSwymGetMediaRequest(urlSwym,sToken,mediaId);
			ENO3DResponseWrapper ewr = session.executeAndConsume(get);
			if ( ewr.getStatusCode() == 200 ) {
				// retrieve info
				get.computeMediaInfo(ewr);
				fileName = get.getMediaName();
				fileUrl = get.getMediaUrl();
				size = get.getMediaSize();

				// connect to external storage
				ENO3DSwymFcsInputStream is = new ENO3DSwymFcsInputStream(session,fileName,fileFormat,size,fileUrl);
				TicketWrapper ticketWrapper;
				// Creates the checkin ticket
				String mcs_businessobject_id = null;
				String businessobject_order = null;
				int allowunlisted = 1;
				boolean useDS6WHeader = false;
				// run PreCheckin as context
				try {
					// A STORE ticket with no business object id or order and allowunlisted set to
					// 1. Its export string and action URL feed the checkin below.
					ticketWrapper = PreCheckin.doItFromServer(ctx, "STORE", mcs_businessobject_id, businessobject_order, allowunlisted, useDS6WHeader);
				} catch (Exception mex) {
					_logger.error("Unable to obtain checkin ticket",mex);
					return returnVal;
				}

				String ticket;
				String sFcsURL;
				
				ticket = ticketWrapper.getExportString();
				sFcsURL = ticketWrapper.getActionURL();
				_logger.debug(" PreCheckIn actionURL = {}",sFcsURL);
				
				String comment = "";

				// checkin into FCS
				try {
					// FcsClient reads the content from the source, whose getInputStream opens the
					// swym download GET.
					receipt = FcsClient.checkin(ticket, sFcsURL, null, null, is, businessobject_order);
				} catch (Exception fex) {
					_logger.error(" Media upload to fcs failed : {}",fex.getMessage(),fex);
					return returnVal;
				}
				returnVal.put("file", fileName);
				returnVal.put("receipt", receipt);
			}
		}
		return returnVal;
	}

}
