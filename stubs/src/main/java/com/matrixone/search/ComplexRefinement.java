/*
 * Stand-in for the platform class com.matrixone.search.ComplexRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class ComplexRefinement extends com.matrixone.search.SearchRefinement {
    public ComplexRefinement() {
    }
    public ComplexRefinement(int p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.TaxonomyRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.AttributeRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.ComplexRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.SearchRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.TextRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefinement(com.matrixone.search.TagRefinement p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
