/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DResponseWrapper (the host, not part of this project): see README.
 */
package com.lanvebex.rest.client;

public class ENO3DResponseWrapper {
    public ENO3DResponseWrapper() {
    }
    public jakarta.json.JsonObject getBodyAsJson() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public int getStatusCode() {
        throw new UnsupportedOperationException();
    }
}
