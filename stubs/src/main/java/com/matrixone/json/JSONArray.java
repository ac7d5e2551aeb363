/*
 * Stand-in for the platform class com.matrixone.json.JSONArray (the host, not part of this project): see README.
 */
package com.matrixone.json;

public class JSONArray {
    public JSONArray() {
    }
    public int length() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.json.JSONObject getJSONObject(int p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void put(com.matrixone.json.JSONObject p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
