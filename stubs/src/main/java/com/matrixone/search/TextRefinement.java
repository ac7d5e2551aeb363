/*
 * Stand-in for the platform class com.matrixone.search.TextRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class TextRefinement extends com.matrixone.search.SearchRefinement {
    public TextRefinement() {
    }
    public TextRefinement(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
