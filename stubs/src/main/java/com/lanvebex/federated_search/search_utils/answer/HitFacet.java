/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.answer.HitFacet (the host, not part of this project): see README.
 */
package com.lanvebex.federated_search.search_utils.answer;

public class HitFacet {
    public HitFacet() {
    }
    public java.lang.String getSixw() {
        throw new UnsupportedOperationException();
    }
    public long getCount() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getDispValue() {
        throw new UnsupportedOperationException();
    }
    public boolean isObjectHierarchical() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getType() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getObject() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getConcatenateObject() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getField() {
        throw new UnsupportedOperationException();
    }
}
