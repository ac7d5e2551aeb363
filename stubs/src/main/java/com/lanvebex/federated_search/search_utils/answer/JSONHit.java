/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.answer.JSONHit (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.answer;

public class JSONHit {
    public java.util.List<com.lanvebex.federated_search.search_utils.answer.JSONHit.HitAttribute> attributes;
    public JSONHit() {
    }
    public static class HitAttribute {
        public java.util.List<java.lang.String> value;
        public java.lang.String name;
        public java.lang.String format;
        public HitAttribute() {
        }
        public java.lang.String getValue() {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getName() {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getDispValueOrValue() {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getFormat() {
            throw new UnsupportedOperationException();
        }
        public boolean isValueHierarchical() throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getType() {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getValueHierarchical() throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
            throw new UnsupportedOperationException();
        }
        public java.lang.String getField() {
            throw new UnsupportedOperationException();
        }
    }
}
