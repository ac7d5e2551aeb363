/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DAbstractClientRequest (the host, not part of this project): see README.
 * An HTTP request of the platform's REST client.
 */
package com.lanvebex.rest.client;

public class ENO3DAbstractClientRequest {
    public org.apache.http.client.methods.HttpRequestBase _httpRequest;

    public ENO3DAbstractClientRequest() {
    }
    public void setHeader(java.lang.String p0, java.lang.String p1) {
        _httpRequest.setHeader(p0, p1);
    }
    public void setEntity(java.lang.String p0) throws matrix.util.MatrixException {
        setEntity(p0.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
    public void setEntity(byte[] p0) throws matrix.util.MatrixException {
        if (!(_httpRequest instanceof org.apache.http.client.methods.HttpEntityEnclosingRequestBase)) {
            throw new matrix.util.MatrixException("A " + _httpRequest.getMethod() + " request has no body");
        }
        ((org.apache.http.client.methods.HttpEntityEnclosingRequestBase) _httpRequest).setEntity(new org.apache.http.entity.ByteArrayEntity(p0));
    }
}
