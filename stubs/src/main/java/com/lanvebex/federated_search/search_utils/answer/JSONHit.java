/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.answer.JSONHit (the host, not part of this project): see README.
 * One hit of a search: its attributes.
 */
package com.lanvebex.federated_search.search_utils.answer;

public class JSONHit {
    public java.util.List<com.lanvebex.federated_search.search_utils.answer.JSONHit.HitAttribute> attributes = new java.util.ArrayList<>();
    public JSONHit() {
    }
    public static class HitAttribute {
        public java.util.List<java.lang.String> value;
        public java.lang.String name;
        public java.lang.String format;
        private java.lang.String _dispValue;
        private java.lang.String _type = "string";

        public HitAttribute() {
        }
        /** An attribute; a facet one (format ds6w_facet) when it has a display value. */
        public HitAttribute(java.lang.String name, java.lang.String value, java.lang.String dispValue, java.lang.String type) {
            this.name = name;
            this.value = java.util.Collections.singletonList(value);
            this.format = dispValue == null ? "" : "ds6w_facet";
            _dispValue = dispValue;
            _type = type;
        }
        public java.lang.String getValue() {
            return value.get(0);
        }
        public java.lang.String getName() {
            return name;
        }
        public java.lang.String getDispValueOrValue() {
            return _dispValue == null ? getValue() : _dispValue;
        }
        public java.lang.String getFormat() {
            return format;
        }
        public boolean isValueHierarchical() throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
            return false;
        }
        public java.lang.String getType() {
            return _type;
        }
        public java.lang.String getValueHierarchical() throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
            return getValue();
        }
        public java.lang.String getField() {
            return name.substring(name.lastIndexOf('/') + 1);
        }
    }
}
