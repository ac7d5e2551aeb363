/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DAbstractHttpClient (the host, not part of this project): see README.
 */
package com.lanvebex.rest.client;

public class ENO3DAbstractHttpClient {
    public ENO3DAbstractHttpClient() {
    }
    public ENO3DAbstractHttpClient(jakarta.servlet.http.HttpSession p0, java.lang.String p1) {
        throw new UnsupportedOperationException();
    }
    public org.apache.http.HttpResponse execute(com.lanvebex.ENOCsm.share.swym.ENO3DSwymStreamUrlRequest p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.lanvebex.rest.client.ENO3DResponseWrapper executeAndConsume(com.lanvebex.ENOCsm.share.swym.ENO3DSwymGetTokenRequest p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.lanvebex.rest.client.ENO3DResponseWrapper executeAndConsume(com.lanvebex.ENOCsm.share.swym.ENO3DSwymGetMediaRequest p0) {
        throw new UnsupportedOperationException();
    }
    public com.lanvebex.rest.client.ENO3DResponseWrapper executeAndConsume(com.lanvebex.ENOCsm.share.swym.ENO3DSwymGetSupportedFileInfoRequest p0) {
        throw new UnsupportedOperationException();
    }
    public com.lanvebex.rest.client.ENO3DResponseWrapper executeAndConsume(com.lanvebex.ENOCsm.share.swym.ENO3DSwymAddMediaRequest p0) {
        throw new UnsupportedOperationException();
    }
}
