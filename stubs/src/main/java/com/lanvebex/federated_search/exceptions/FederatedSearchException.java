/*
 * Stand-in for the platform class com.lanvebex.federated_search.exceptions.FederatedSearchException (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.exceptions;

public class FederatedSearchException extends java.lang.Exception {
    public FederatedSearchException() {
    }
}
