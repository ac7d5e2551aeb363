/*
 * Stand-in for the platform class com.matrixone.json.JSONObject (the host, not part of this project): see README.
 */
package com.matrixone.json;

/**
 * Every method and the string constructor throw UnsupportedOperationException in this stub, unlike
 * the platform class, which parses and edits JSON.
 */
public class JSONObject {
    public JSONObject() {
    }
    public JSONObject(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void put(java.lang.String p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean contains(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String get(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.json.JSONObject getJSONObject(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void put(java.lang.String p0, com.matrixone.json.JSONObject p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getString(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
