/*
 * Stand-in for the platform class com.matrixone.search.AttributeRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class AttributeRefinement extends com.matrixone.search.SearchRefinement {
    public AttributeRefinement() {
    }
    public AttributeRefinement(java.lang.String p0, java.lang.String p1, int p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public AttributeRefinement(java.lang.String p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
