/*
 * Stand-in for the platform class com.lanvebex.rest.client.ENO3DResponseWrapper (the host, not part of this project): see README.
 * The status and body of an answer of the platform's REST client.
 */
package com.lanvebex.rest.client;

public class ENO3DResponseWrapper {
    private final int _status;
    private final byte[] _body;

    public ENO3DResponseWrapper() {
        this(0, new byte[0]);
    }
    ENO3DResponseWrapper(int status, byte[] body) {
        _status = status;
        _body = body;
    }
    public jakarta.json.JsonObject getBodyAsJson() throws matrix.util.MatrixException {
        try (jakarta.json.JsonReader reader = jakarta.json.Json.createReader(new java.io.ByteArrayInputStream(_body))) {
            return reader.readObject();
        } catch (jakarta.json.JsonException e) {
            throw new matrix.util.MatrixException("Not a JSON object: status " + _status);
        }
    }
    public int getStatusCode() {
        return _status;
    }
}
