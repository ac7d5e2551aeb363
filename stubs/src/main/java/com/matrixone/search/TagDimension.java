/*
 * Stand-in for the platform class com.matrixone.search.TagDimension (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class TagDimension {
    public TagDimension() {
    }
    public java.lang.String get_sixw() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getName() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getType() {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.search.RecordCount[] getRecordCount() {
        throw new UnsupportedOperationException();
    }
    public static void getDataType(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
}
