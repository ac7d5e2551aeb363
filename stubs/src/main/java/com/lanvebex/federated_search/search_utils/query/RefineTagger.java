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

    /** Whether the hit, given as the value of each of its fields, has one of the values in a field of this refinement of the facet. */
    public boolean matches(java.lang.String facet, java.util.function.Function<java.lang.String, java.lang.String> hit) {
        for (java.lang.String field : _fields) {
            if (_values.contains(hit.apply("implicit".equals(field) ? facet : facet + "/" + field))) {
                return true;
            }
        }
        return false;
    }
}
