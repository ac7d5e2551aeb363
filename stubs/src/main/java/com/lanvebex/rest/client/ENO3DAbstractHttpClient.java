/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DAbstractHttpClient (the host, not part of this project): see README.
 * The platform's REST client: it sends requests with the cookies kept in the user's session
 * under a store name.
 */
package com.lanvebex.rest.client;

public class ENO3DAbstractHttpClient {
    private final org.apache.http.impl.client.CloseableHttpClient _client;

    public ENO3DAbstractHttpClient() {
        this(null, null);
    }
    public ENO3DAbstractHttpClient(jakarta.servlet.http.HttpSession p0, java.lang.String p1) {
        org.apache.http.client.CookieStore cookies = p0 == null ? null : (org.apache.http.client.CookieStore) p0.getAttribute(p1);
        if (cookies == null) {
            cookies = new org.apache.http.impl.client.BasicCookieStore();
            if (p0 != null) {
                p0.setAttribute(p1, cookies);
            }
        }
        _client = org.apache.http.impl.client.HttpClients.custom().setDefaultCookieStore(cookies).build();
    }
    public org.apache.http.HttpResponse execute(com.lanvebex.rest.client.ENO3DAbstractClientRequest p0) throws matrix.util.MatrixException {
        try {
            return _client.execute(p0._httpRequest);
        } catch (java.io.IOException e) {
            throw new matrix.util.MatrixException(e);
        }
    }
    /** Sends the request and reads the whole answer; a request that cannot be sent answers status 0. */
    public com.lanvebex.rest.client.ENO3DResponseWrapper executeAndConsume(com.lanvebex.rest.client.ENO3DAbstractClientRequest p0) {
        try (org.apache.http.client.methods.CloseableHttpResponse response = _client.execute(p0._httpRequest)) {
            return new ENO3DResponseWrapper(response.getStatusLine().getStatusCode(),
                    response.getEntity() == null ? new byte[0] : org.apache.http.util.EntityUtils.toByteArray(response.getEntity()));
        } catch (java.io.IOException e) {
            org.slf4j.LoggerFactory.getLogger(ENO3DAbstractHttpClient.class).error("Request failed: " + p0._httpRequest, e);
            return new ENO3DResponseWrapper(0, new byte[0]);
        }
    }
}
