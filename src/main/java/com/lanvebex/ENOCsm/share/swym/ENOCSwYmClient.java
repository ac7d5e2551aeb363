/*
 * Holds the base address of one SwYm server, plus a single URL loader that all instances share and
 * that a static initializer creates. The login and media clients build request URLs from
 * get3DSwymServer. They authenticate with a CAS proxy ticket obtained through getProxyTicket and
 * appended by buildURLWithTicket, and convert bodies with getJSON and getJSONRequest.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.services.Trace;
import com.matrixone.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;

public class ENOCSwYmClient {
    public static final String ENCODING = "UTF-8";
	private static final Trace _trace = new Trace();

	/**
	 * Shared by every instance. It stays null if the loader constructor throws, because that
	 * exception is only logged.
	 */
	private static ENOCSURLLoader		_URL_loader = null;
	private String 					_swym3ds_authority = null;

	static {
		try { _URL_loader = new ENOCSURLLoader(); }
		catch (Exception lException) { _trace.debug(lException.getMessage()); }
	}
	
	public ENOCSwYmClient(String aAuthority) {
		if (!aAuthority.endsWith("/")) {
			_swym3ds_authority = aAuthority + "/";
		}
		else {
			_swym3ds_authority = aAuthority;
		}
	}
	
	public static ENOCSURLLoader getURLLoader() {
		return _URL_loader;
	}

	public String get3DSwymServer() {
		return _swym3ds_authority;
	}

	/**
	 * Appends a single URL-encoded ticket parameter with "?", so aURL must not already have a
	 * query string. For example, ticket "PT-1" on ".../login" gives ".../login?ticket=PT-1".
	 */
	protected String buildURLWithTicket(String aURL, String aTicket) {

		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		lParams.add(new BasicNameValuePair("ticket", aTicket));

		String lURL = aURL;
		lURL += "?" + URLEncodedUtils.format(lParams, ENCODING);

		return lURL;
	}
	
	/**
	 * Reads the CAS assertion stored under "_const_cas_assertion_" in an existing session without
	 * creating one. It returns "" when the request, session, assertion or principal is missing.
	 */
	protected String getProxyTicket(HttpServletRequest aRequest, String aURL) {

		String lProxyTicket = "";

		if (null != aRequest) {
			HttpSession lSession = aRequest.getSession(false);
			Assertion casAssertion = (lSession != null) ? (Assertion) lSession.getAttribute("_const_cas_assertion_") : null;
			if (casAssertion != null) {
				AttributePrincipal lPrincipal = casAssertion.getPrincipal();
				if (lPrincipal != null)
					lProxyTicket = lPrincipal.getProxyTicketFor(aURL);
			}
		}

		return lProxyTicket;
	}
	

	/* ----------------------------------- */
	/*       STATIC UTILITY METHODS        */
	/* ----------------------------------- */


	public static final JSONObject getJSON(byte[] aContent) {
		// Returns null rather than throwing when the bytes are not valid JSON or aContent is null,
		// so callers must check the result.
		try {
			String lJSONString = new String(aContent, ENCODING);
			JSONObject lJSON = new JSONObject(lJSONString);
			return lJSON;
		} catch (Exception lException) {
			_trace.exception("## [ENOCSwYmClient ERROR] : ", lException);
		}
		return null;
	}
	
	public static final byte[] getJSONRequest(JSONObject aJSON) {
		// Returns null on failure, including when aJSON is null.
		try {
			String lJSONStr = aJSON.toString();
			_trace.debug("## getJSONRequest: <"+lJSONStr+">");
			return lJSONStr.getBytes(ENCODING);
		} catch (Exception lException) {
			_trace.exception("## [ENOCSwYmClient ERROR] : ", lException);
		}
		return null;
	}
}
