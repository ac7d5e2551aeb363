/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.query.Order (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.query;

public enum Order {
    asc, desc;
}
