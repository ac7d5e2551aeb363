/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.query.SearchQueryParam (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.query;

public class SearchQueryParam {
    public SearchQueryParam() {
    }
    public void setOrderField(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setWithNLS(boolean p0) {
        throw new UnsupportedOperationException();
    }
    public void setQuery(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setSelectPredicate(java.util.ArrayList p0) {
        throw new UnsupportedOperationException();
    }
    public void setStart(int p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setNresults(short p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setLabel(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setSelectPredicate(java.util.List p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setNresults(int p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setWithSynthesisHierarchical(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addRefine(java.lang.String p0, java.util.List p1) {
        throw new UnsupportedOperationException();
    }
    public void setOrderBy(com.lanvebex.federated_search.search_utils.query.Order p0) {
        throw new UnsupportedOperationException();
    }
}
