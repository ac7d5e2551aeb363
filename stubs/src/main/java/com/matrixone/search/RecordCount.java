/*
 * Stand-in for the platform class com.matrixone.search.RecordCount (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class RecordCount {
    public RecordCount() {
    }
    public java.lang.String getValue() {
        throw new UnsupportedOperationException();
    }
    public int getCount() {
        throw new UnsupportedOperationException();
    }
}
