/*
 * Stand-in for the platform class com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject (the host, not part of this project): see README.
 */
package com.lanvebex.vplmpolicy.chooser;

public class DefaultConditionedObject {
    public DefaultConditionedObject() {
    }
    public DefaultConditionedObject(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setAttributes(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
