/*
 * Swym HTTP client that passes the servlet session and one fixed cookie store name to the base
 * client; every instance uses that name.
 */
package com.lanvebex.ENOCsm.share.swym;

import com.lanvebex.rest.client.ENO3DAbstractHttpClient;

import jakarta.servlet.http.HttpSession;

public class ENO3DSwymHttpClient extends ENO3DAbstractHttpClient
{
    public ENO3DSwymHttpClient(HttpSession httpSession)
    {
        super(httpSession,_3DSWYM_USER_SESSION_COOKIE_STORE);
    }

    private static final String _3DSWYM_USER_SESSION_COOKIE_STORE = "3DSWYM_USER_SESSION_COOKIE_STORE";

}
