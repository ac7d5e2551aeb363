/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DAbstractClientRequest (the host, not part of this project): see README.
 */
package com.lanvebex.rest.client;

public class ENO3DAbstractClientRequest {
    public org.apache.http.client.methods.HttpRequestBase _httpRequest;
    public ENO3DAbstractClientRequest() {
    }
    public void setHeader(java.lang.String p0, java.lang.String p1) {
        throw new UnsupportedOperationException();
    }
    public void setEntity(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setEntity(byte[] p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
