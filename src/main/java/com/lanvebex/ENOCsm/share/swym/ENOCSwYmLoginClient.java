/*
 * Logs a servlet user into SwYm in two steps. The first is a GET to api/passport/login carrying a
 * CAS proxy ticket; the second is a GET to api/index/tk, whose response header supplies the CSRF
 * token. Both outcomes are read from the shared loader's static fields, so the token is then sent
 * on every later request made through that loader. A failure at either step throws.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.ENOCsm.services.Trace;

import javax.servlet.http.HttpServletRequest;

public class ENOCSwYmLoginClient {

    private ENOCSwYmClient _client = null;
	private static final Trace _trace = new Trace();

    public ENOCSwYmLoginClient(ENOCSwYmClient aClient) {
		_client = aClient;
	}

	public void login(final HttpServletRequest aRequest) throws Exception {
		
		// (1) Get Proxy Ticket
		String lURL = _client.get3DSwymServer() + "api/passport/login";
		// The ticket is requested for this exact login URL, which is the service the server will
		// validate it against.
		String lProxyTicket = _client.getProxyTicket(aRequest, lURL);
		_trace.debug("");
		_trace.debug("##[SwYm Login]");
		_trace.debug("##--------------------");
		_trace.debug("[proxy ticket] : " + (lProxyTicket != null && lProxyTicket.length() > 0 ? "***" : lProxyTicket));
		
		// (2) BUILD URL WITH TICKET
		lURL = _client.buildURLWithTicket( lURL, lProxyTicket );

		// (3) CALL SWYM API LOGIN
		byte[] lResultBytes = _client.getURLLoader().loadGETUrl(lURL);
		String lResultStr = new String(lResultBytes, ENOCSwYmClient.ENCODING);
		
		// (4) Check if SwYm_auth is OK
		String lSwymAuth = _client.getURLLoader().getSwymAuthFromHeader();
		_trace.debug("[swym_auth value] : "+lSwymAuth);

		// Only the exact header value "1" counts as a successful login.
		if ("1".equals(lSwymAuth)) {
			
			// (5) Call SwYm API to recover CSRF Token
			lURL = _client.get3DSwymServer() + "api/index/tk";
			lResultBytes = _client.getURLLoader().loadGETUrl(lURL);
			lResultStr = new String(lResultBytes, ENOCSwYmClient.ENCODING);

			// (6) Recover CSRFToken
			String lCSRFToken = _client.getURLLoader().getCSRFTokenFromHeader();
			_trace.debug("[CSRF Token] : "+(lCSRFToken != null ? "***" : null));

			// The shared field is checked, so a token captured by an earlier call also satisfies
			// this test.
			if (lCSRFToken == null) {
				_trace.debug("## [ENOCSwYmLoginClient ERROR] : csrf recovery failed ");
				throw new Exception("## [ERROR] : csrf recovery failed!");
			}
		}
		
		else {
			_trace.debug("## [ENOCSwYmLoginClient ERROR] : login failed ");
			throw new Exception("## [ERROR] : SwYm login failed!");
		}
	}
}
