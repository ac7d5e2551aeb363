/*
 * Stand-in for the platform class com.matrixone.search.TaxonomyRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class TaxonomyRefinement extends com.matrixone.search.SearchRefinement {
    public TaxonomyRefinement() {
    }
    public TaxonomyRefinement(java.lang.String p0, java.lang.String p1, boolean p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
