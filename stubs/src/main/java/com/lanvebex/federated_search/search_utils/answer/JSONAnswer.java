/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.answer.JSONAnswer (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.answer;

public class JSONAnswer {
    public com.lanvebex.federated_search.search_utils.answer.JSONAnswer.Infos infos;
    public java.util.List<com.lanvebex.federated_search.search_utils.answer.HitFacet> facets;
    public java.util.List<com.lanvebex.federated_search.search_utils.answer.JSONHit> results;
    public JSONAnswer() {
    }
    public static class Infos {
        public long nhits;
        public Infos() {
        }
    }
}
