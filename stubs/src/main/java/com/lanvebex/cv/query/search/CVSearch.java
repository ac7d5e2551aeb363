/*
 * Stand-in for the platform class com.lanvebex.cv.query.search.CVSearch (the host, not part of this project): see README.
 */
package com.lanvebex.cv.query.search;

public class CVSearch {
    public CVSearch() {
    }
    public CVSearch(matrix.db.Context p0) throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
        throw new UnsupportedOperationException();
    }
    public com.lanvebex.federated_search.search_utils.answer.JSONAnswer run(com.lanvebex.federated_search.search_utils.query.SearchQueryParam p0) throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
        throw new UnsupportedOperationException();
    }
}
