/*
 * Stand-in for the platform class com.matrixone.search.SortRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class SortRefinement extends com.matrixone.search.SearchRefinement {
    public SortRefinement() {
    }
    public SortRefinement(java.lang.String p0, boolean p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
