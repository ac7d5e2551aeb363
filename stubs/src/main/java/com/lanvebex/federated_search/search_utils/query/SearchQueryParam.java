/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.query.SearchQueryParam (the host, not part of this project): see README.
 * The query, refinements, order and page of a search.
 */
package com.lanvebex.federated_search.search_utils.query;

public class SearchQueryParam {
    public java.lang.String _query = "";
    public java.lang.String _orderField = "ds6w:modified";
    public Order _order = Order.desc;
    public int _start;
    public int _nresults = 1000;
    /** facet → refinements of it */
    public final java.util.Map<java.lang.String, java.util.List<RefineTagger>> _refines = new java.util.LinkedHashMap<>();

    public SearchQueryParam() {
    }
    public void setOrderField(java.lang.String p0) {
        _orderField = p0;
    }
    /** Display names come with every hit. */
    public void setWithNLS(boolean p0) {
    }
    public void setQuery(java.lang.String p0) {
        _query = p0;
    }
    /** Every hit carries all its fields. */
    public void setSelectPredicate(java.util.List p0) throws matrix.util.MatrixException {
    }
    public void setSelectPredicate(java.util.ArrayList p0) {
    }
    public void setStart(int p0) throws matrix.util.MatrixException {
        _start = p0;
    }
    public void setNresults(short p0) throws matrix.util.MatrixException {
        _nresults = p0;
    }
    /** The name under which the search engine logs the query. */
    public void setLabel(java.lang.String p0) {
    }
    public void setNresults(int p0) throws matrix.util.MatrixException {
        _nresults = p0;
    }
    /** The store's values are flat: there is no hierarchy to summarise. */
    public void setWithSynthesisHierarchical(boolean p0) throws matrix.util.MatrixException {
    }
    /** The hits must have, in a field of the facet p0, a value of one of the taggers p1. */
    public void addRefine(java.lang.String p0, java.util.List p1) {
        _refines.put(p0, new java.util.ArrayList<RefineTagger>(p1));
    }
    public void setOrderBy(com.lanvebex.federated_search.search_utils.query.Order p0) {
        _order = p0;
    }
}
