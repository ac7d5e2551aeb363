/*
 * Stand-in for the platform class com.matrixone.search.SearchRefinement (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class SearchRefinement {
    public SearchRefinement() {
    }
}
