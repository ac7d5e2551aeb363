/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.RestService (the host, not part of this project): see README.
 */
package com.lanvebex.platform.restServices;

public class RestService {
    public RestService() {
    }
    public matrix.db.Context getAuthenticatedContext(jakarta.servlet.http.HttpServletRequest p0, boolean p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Context getAuthenticatedContext(javax.servlet.http.HttpServletRequest p0, boolean p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Context authenticate(javax.servlet.http.HttpServletRequest p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
