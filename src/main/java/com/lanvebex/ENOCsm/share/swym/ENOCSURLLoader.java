/*
 * Fetches HTTP(S) URLs with GET or POST and returns the response body as bytes, while capturing
 * session state from response headers into static fields. The constructor installs a process-wide
 * cookie handler built from the inner manager and store. When the bypass.cert system property is
 * "true", it also installs a default SSL socket factory whose trust manager delegates to the
 * platform default. loadUrl sends the CSRF token captured from an earlier response, then reads the
 * response headers to refresh the token and the auth flag and records any redirect, so the getters
 * are meaningful only after a load. Because these fields are static, every instance and thread
 * shares them.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.services.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ENOCSURLLoader {
	
    public static final String ENCODING = "UTF-8";
    /**
     * Captured from the X-DS-SWYM-CSRFTOKEN response header and sent back on each later request;
     * it stays null until a response carries it and is never cleared.
     */
    private static String _CSRF_token = null;
    /**
     * Holds the Swym-Auth-Ok value from the latest 200 response that carried the header; an older
     * value persists if a later response omits it.
     */
    private static String _swym_auth = null;
    /**
     * Set only when a 200 response's final URL differs from the requested one, and not reset by
     * later calls without a redirect.
     */
    private static URL _last_redirect_url = null;
	private static final Trace _trace = new Trace();
	
	public static String getSwymAuthFromHeader () {
		return _swym_auth;
	}
	
	public static String getCSRFTokenFromHeader () {
		return _CSRF_token;
	}

	public static URL getLastRedirectUrl () {
		return _last_redirect_url;
	}

	/**
	 * Each construction replaces the JVM-wide default CookieHandler with a new, empty store, so
	 * cookies held by an earlier instance stop being sent.
	 */
	public ENOCSURLLoader() throws Exception {
		super();

		// Handle Own Cookie Manger
		CookieHandler.setDefault(new SwYm3DSCookieManager( new SwYm3DSCookieStore(), CookiePolicy.ACCEPT_ALL ));
		
		// Handle Untrusted Certificates
		String lsBypassCertStr = System.getProperty("bypass.cert");
		// Only the exact string "true" enables this branch; any other value, or no property at
		// all, leaves the default socket factory untouched.
		if (lsBypassCertStr != null && lsBypassCertStr.equals("true")) {
			_trace.debug("");
			_trace.debug("Bypassing certificates");
			_trace.debug("");
			X509TrustManager trustManager = null;
			SSLContext sc = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		    // Initialising with a null KeyStore makes the factory use the platform's default trust
		    // material, and the first manager returned is taken as the X509 one.
		    trustManagerFactory.init((KeyStore)null);
			trustManager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
			// The wrapper hands every check to that default manager and rethrows its failures
			// after logging them, so server certificates are still validated.
			CheckingTrustManager checkingTrustManager = new CheckingTrustManager( trustManager );
			sc.init( null, new TrustManager[] { checkingTrustManager }, null );
			// This default applies to every HttpsURLConnection opened afterwards in the JVM, not
			// only to this loader's connections.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
	}
	
    public byte[] loadGETUrl(String aUrl) throws Exception {
    	return loadUrl( new URL(aUrl), "GET", null, null );
	}

    public byte[] loadPOSTUrl(String aUrl, String aContentType, byte[] aBody) throws Exception {
    	return loadUrl( new URL(aUrl), "POST", aContentType, aBody );
	}

    /**
     * Returns the full response body only for status 200. Any other status, or a connection that
     * is not HTTP, yields an empty array instead of an exception, and header values are harvested
     * only on the 200 path.
     */
    @SuppressWarnings("deprecation")
	private byte[] loadUrl(URL aURL, String aVerb, String aContentType, byte[] aBody) throws Exception {
    	
		_trace.debug("");
		_trace.debug("##CLIENT REQUEST");
		_trace.debug("##--------------------");
		_trace.debug("["+aVerb+"] " + aURL.toString());

		URLConnection lURLConnection = aURL.openConnection();

		if (lURLConnection != null && lURLConnection instanceof HttpURLConnection) {
			
			HttpURLConnection lHttpURLConnection = (HttpURLConnection) lURLConnection;
			// Redirects are followed automatically, and the connection's final URL is compared
			// further down to detect one.
			lHttpURLConnection.setInstanceFollowRedirects(true);
			// Only connecting is bounded, at 15 seconds; no read timeout is set here.
			lHttpURLConnection.setConnectTimeout(15000);

			// The verb properties of the http header.
			lHttpURLConnection.setRequestMethod(aVerb);
			_trace.debug("[HEADER] :");
        	
			// CSRFTOKEN header
			if (_CSRF_token != null) {
				// The header name matches the one captured in the header loop below, so the token
				// round-trips between responses and requests.
				lHttpURLConnection.setRequestProperty("X-DS-SWYM-CSRFTOKEN", _CSRF_token);
				_trace.debug("  " + "X-DS-SWYM-CSRFTOKEN" + " : " + "***");
			}
			
			// ACCEPT header
			lHttpURLConnection.setRequestProperty("Accept", "application/json" );
			
			// SET the body of the request, if any.
			if (aBody != null) {
				// setDoOutput must be called before getOutputStream. Content-Length is the exact
				// byte count of aBody, for example 12 for a 12-byte JSON body.
				lHttpURLConnection.setDoOutput(true);
				lHttpURLConnection.setRequestProperty("Content-Length", Integer.toString(aBody.length));
				lHttpURLConnection.setRequestProperty("Content-Type", aContentType);
				_trace.debug("  " + "Content-Type="+aContentType);
				OutputStream lOutputStream = lHttpURLConnection.getOutputStream();
				lOutputStream.write(aBody);
				lOutputStream.flush();
				lOutputStream.close();
			}
			
			// GET RESPONSE
			_trace.debug("");
			// getResponseCode sends the request if it has not gone out yet, and a network failure
			// throws here and propagates to the caller.
			_trace.debug("##SERVER RESPONSE [" + lHttpURLConnection.getResponseCode() + "] " + lHttpURLConnection.getResponseMessage());
			_trace.debug("##--------------------");

			if (lHttpURLConnection.getResponseCode() != 200) {
				_trace.debug("  " + "Response Code=" + lHttpURLConnection.getResponseCode() + " != 200");
				// Returning before the header loop leaves the previous CSRF token and auth flag in
				// place after a failed call.
				return new byte[0];
			}
			else {
				if (!lHttpURLConnection.getURL().toString().equals(aURL.toString())) {
					_last_redirect_url = lHttpURLConnection.getURL();
					_trace.debug("");
					_trace.debug("Has been redirected. Last Redirect URL : " + _last_redirect_url );
				}
			}

			_trace.debug("");
			_trace.debug("##RESPONSE : ");
			_trace.debug("##--------------------");
			_trace.debug(lHttpURLConnection.getHeaderField(0));
			_trace.debug("[HEADER] :");

			// Index 0 is the status line, logged above, so real headers start at 1; the loop stops
			// at the first index where both key and value are null.
			int lHeaderIndex = 1;
			while (true) {
            	
				String lHeaderKey = lHttpURLConnection.getHeaderFieldKey(lHeaderIndex);
				String lHeaderValue = lHttpURLConnection.getHeaderField(lHeaderIndex);
				
				if (lHeaderKey == null && lHeaderValue == null)
					break;

				// tokens and cookies are not written to the trace
				String lLoggedValue = ("X-DS-SWYM-CSRFTOKEN".equals(lHeaderKey) || "Set-Cookie".equalsIgnoreCase(lHeaderKey)) ? "***" : lHeaderValue;
				_trace.debug("  " + lHeaderKey + ": " + lLoggedValue);
				
				// CSRFTOKEN header
				if ("X-DS-SWYM-CSRFTOKEN".equals(lHeaderKey)) {
					// If the header repeats, the last occurrence wins because each one overwrites
					// the field.
					_CSRF_token = lHeaderValue;
				}

				// SWYM AUTH header
				else if ("Swym-Auth-Ok".equals(lHeaderKey)) {
					_swym_auth = lHeaderValue;
				}
            	
				lHeaderIndex++;
			}

			InputStream lInputStream = lHttpURLConnection.getInputStream();
			int lResultCount = 0;
			ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();
			byte[] lBuffer = new byte[65536];
        	
			// Reading ends at end of stream (-1); read on a non-empty buffer blocks rather than
			// returning 0.
			while ((lResultCount = lInputStream.read(lBuffer)) >= 0 && lResultCount != 0) {
				lBAOS.write(lBuffer, 0, lResultCount);
			}
        	
            byte[] lBodyByte = lBAOS.toByteArray();
			// Decoding is for the trace only; the caller gets the raw bytes whatever charset the
			// body really uses.
			String lBodyStr = new String(lBodyByte,ENCODING);
			_trace.debug("[Body] :" + lBodyStr);
			_trace.debug("");
        	
			return lBodyByte;
		}
		
		_trace.debug("  " + "Not a HttpURLConnection");
		return new byte[0];
	}
    
    /* ----------------------------------------- */
    /*                                           */
    /*     SwYM3ds Cookie Manager & Store        */
    /*                                           */
    /* ----------------------------------------- */

	private class SwYm3DSCookieManager extends CookieManager {

		public SwYm3DSCookieManager(CookieStore aStore, CookiePolicy aPolicy) {
			super(aStore, aPolicy);
		}

		/**
		 * Collapses repeated Set-Cookie entries that share a cookie name before the standard
		 * CookieManager stores them, keeping the first one for each name. For example "a=1",
		 * "b=2", "a=3" becomes "a=1", "b=2". Working on a copy leaves the caller's header map
		 * unchanged.
		 */
		@Override
		public void put(URI aUri, Map<String, List<String>> aResponseHeaders) throws IOException {

			// copy the response headers
			Map<String, List<String>> lHeaders = new HashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> lEntry : aResponseHeaders.entrySet()) {
				String lKey = lEntry.getKey();
				List<String> lValue = lEntry.getValue();
				lHeaders.put(lKey, lValue);
			}

			// prevent multiple cookies with the same name
			try {
				final String SET_COOKIE = "Set-Cookie";
				// The lookup is exact-case, so a missing key gives null. The resulting exception
				// is swallowed and the headers pass through unchanged; a cookie without '=' aborts
				// deduplication the same way.
				List<String> lSetCookieList = aResponseHeaders.get(SET_COOKIE);
				if (lSetCookieList.size() > 1) {

					List<String> hs = new ArrayList<String>();
					List<String> hi = new ArrayList<String>();
					for (String lSetCookie : lSetCookieList) {
						int pos = lSetCookie.indexOf('=');
						String t = lSetCookie.substring(0, pos);
						if (hi.contains(t) == false) {
							hi.add(t);
							hs.add(lSetCookie); // first found has priority
						}
					}

					// remove the old entry
					lHeaders.remove(SET_COOKIE);
					lHeaders.put(SET_COOKIE, hs);
				}
			} catch (Exception e) {
				// ignore
			}

			// store the response headers
			super.put(aUri, lHeaders);
		}
		
	}
	
	
	/**
	 * Keeps cookies per URI authority (host and port) and replaces any earlier cookie that has the
	 * same name.
	 */
	private class SwYm3DSCookieStore implements CookieStore {
		
		/**
		 * Because the key is the authority, cookie domain and path attributes play no part when
		 * cookies are handed back.
		 */
		private Map<String, List<HttpCookie>> _my_cookies = new HashMap<String, List<HttpCookie>>();
		
		public SwYm3DSCookieStore() {
			super();
		}

		@Override
		public void add(URI aURI, HttpCookie aCookie) {
			
			List<HttpCookie> lCookies = _my_cookies.get(aURI.getAuthority());
			if (lCookies == null) lCookies = new ArrayList<HttpCookie>();
			
			for (int i = 0 ; i < lCookies.size() ; i++) {
				HttpCookie lCookie = lCookies.get(i);
				String lCookieName = lCookie.getName();
				if (lCookieName.equals(aCookie.getName())) {
					lCookies.remove(i);
				}
			}
			
			lCookies.add(aCookie);
			_my_cookies.put(aURI.getAuthority(), lCookies);
		}

		@Override
		public List<HttpCookie> get(URI aURI) {
			// Returns the live list held in the map, or a fresh empty list for an unknown
			// authority.
			List<HttpCookie> lCookies = _my_cookies.get(aURI.getAuthority());
			if (lCookies == null) lCookies = new ArrayList<HttpCookie>();
			if (lCookies.size() > 0) {
				_trace.debug("[GET COOKIES] URI=" + aURI.toString());
				for (HttpCookie lCookie : lCookies) {
					// only the cookie name is traced, not its value
					_trace.debug("  " + lCookie.getName());
				}
			}
			return lCookies;
		}

		@Override
		public List<URI> getURIs() {
			return null;
		}

		@Override
		public boolean remove(URI aURI, HttpCookie aCookie) {
			return true;
		}

		@Override
		public boolean removeAll() {
			return true;
		}

		@Override
		public List<HttpCookie> getCookies() {
			return null;
		}
	}

	
	/* -------------------------------------- */
	/*                                        */
	/*     Checking certificate trust manager */
	/*                                        */
	/* -------------------------------------- */

	private static class CheckingTrustManager implements X509TrustManager {
		
		/**
		 * The platform default trust manager, which makes every actual trust decision.
		 */
		private final X509TrustManager _tm;
		
		CheckingTrustManager( final X509TrustManager tm ) {
			_tm = tm;
		}

		public X509Certificate[] getAcceptedIssuers() {
			return _tm.getAcceptedIssuers();
		}

		public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
			try {
				_tm.checkClientTrusted( chain, authType );
			} catch (CertificateException aException) {
				_trace.debug("Catching certificate errors.");
				throw aException;
			}
		}

		/**
		 * Logs and then rethrows, so a rejected chain still aborts the handshake.
		 */
		public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
			try {
				_tm.checkServerTrusted( chain, authType );
			} catch (CertificateException aException) {
				_trace.debug("Catching certificate errors.");
				throw aException;
			}
		}
	}
}
