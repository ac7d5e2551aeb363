/*
 * Stand-in for the platform class com.lanvebex.federated_search.search_utils.answer.HitFacet (the host, not part of this project): see README.
 * One value of a facet of the hits, with the number of hits that have it.
 */
package com.lanvebex.federated_search.search_utils.answer;

public class HitFacet {
    private final java.lang.String _sixw;
    private final java.lang.String _object;
    private final java.lang.String _dispValue;
    private long _count;

    public HitFacet() {
        this("", "", "");
    }
    public HitFacet(java.lang.String sixw, java.lang.String object, java.lang.String dispValue) {
        _sixw = sixw;
        _object = object;
        _dispValue = dispValue;
    }
    public void count() {
        _count++;
    }
    public java.lang.String getSixw() {
        return _sixw;
    }
    public long getCount() {
        return _count;
    }
    public java.lang.String getDispValue() {
        return _dispValue;
    }
    public boolean isObjectHierarchical() {
        return false;
    }
    public java.lang.String getType() {
        return "string";
    }
    public java.lang.String getObject() {
        return _object;
    }
    public java.lang.String getConcatenateObject() {
        return _object;
    }
    /** The short name of the field: "ds6w:type" for "ds6w:what/ds6w:type". */
    public java.lang.String getField() {
        return _sixw.substring(_sixw.lastIndexOf('/') + 1);
    }
}
