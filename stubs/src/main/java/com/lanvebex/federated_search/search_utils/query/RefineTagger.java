/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.query.RefineTagger (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.query;

public class RefineTagger {
    public static java.util.List<java.lang.String> IMPLICIT_FIELD = null;
    public RefineTagger() {
    }
    public RefineTagger(java.lang.Object p0, java.util.List p1, java.lang.String p2, java.util.List p3, boolean p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public RefineTagger(java.lang.String p0, java.util.ArrayList p1, java.lang.String p2, java.util.List p3, boolean p4) {
        throw new UnsupportedOperationException();
    }
}
