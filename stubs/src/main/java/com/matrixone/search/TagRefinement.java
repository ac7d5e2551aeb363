/*
 * Stand-in for the platform class com.matrixone.search.TagRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class TagRefinement extends com.matrixone.search.SearchRefinement {
    public TagRefinement() {
    }
    public TagRefinement(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
