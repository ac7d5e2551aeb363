/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.query.RefineTagger (the host, not part of this project): see README.
 * One refinement of a search: the values that one of the fields of a facet of the hits must have.
 */
package com.lanvebex.federated_search.search_utils.query;

public class RefineTagger {
    /** Fields of a refinement that names none: the facet itself. */
    public static final java.util.List<java.lang.String> IMPLICIT_FIELD = java.util.Collections.singletonList("implicit");
    final java.util.List<java.lang.String> _values;
    final java.util.List<java.lang.String> _fields;

    public RefineTagger() {
        _values = new java.util.ArrayList<>();
        _fields = IMPLICIT_FIELD;
    }
    public RefineTagger(java.lang.Object p0, java.util.List p1, java.lang.String p2, java.util.List p3, boolean p4) throws matrix.util.MatrixException {
        _values = new java.util.ArrayList<>(p1);
        _fields = p3;
    }
    public RefineTagger(java.lang.String p0, java.util.ArrayList p1, java.lang.String p2, java.util.List p3, boolean p4) {
        _values = new java.util.ArrayList<>(p1);
        _fields = p3;
    }

    /** The names under which the hits carry the fields of this refinement of the facet. */
    public java.util.List<java.lang.String> keys(java.lang.String facet) {
        java.util.List<java.lang.String> keys = new java.util.ArrayList<>();
        for (java.lang.String field : _fields) {
            keys.add("implicit".equals(field) ? facet : facet + "/" + field);
        }
        return keys;
    }
    public java.util.List<java.lang.String> values() {
        return _values;
    }
}
