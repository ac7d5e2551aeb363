/*
 * Stand-in for the platform class com.matrixone.search.SearchRecord (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class SearchRecord {
    public SearchRecord() {
    }
    public java.lang.String getPhysId() {
        throw new UnsupportedOperationException();
    }
    public java.util.List getAttributeDimension() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getMXId() {
        throw new UnsupportedOperationException();
    }
}
