/*
 * Stand-in for the platform class com.matrixone.search.SearchResult (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class SearchResult {
    public SearchResult() {
    }
    public int getTotalCount() {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.search.SearchRecord[] getRecords() {
        throw new UnsupportedOperationException();
    }
}
