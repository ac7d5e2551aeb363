/*
 * Stand-in for the platform class com.matrixone.search.AutonomySearch (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class AutonomySearch {
    public AutonomySearch() {
    }
    public AutonomySearch(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void getServer() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean getStatus(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPageSize(int p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPageSize(short p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.search.SearchResult searchWithFullHits(matrix.db.Context p0, com.matrixone.search.SearchRefinement[] p1, boolean p2, int p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.search.TagDimension[] getTagDimensions(matrix.db.Context p0, com.matrixone.search.SearchRefinement[] p1, boolean p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
