/*
 * Stand-in for the platform class com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject (the host, not part of this project): see README.
 */
package com.lanvebex.vplmpolicy.chooser;

public class DefaultConditionedObject {
    public DefaultConditionedObject() {
    }
    public DefaultConditionedObject(java.lang.String p0) throws matrix.util.MatrixException {
        // an object of type p0, whose vault is to be chosen
    }
    public void setAttributes(matrix.db.Context p0) throws matrix.util.MatrixException {
        // a new object of the type has no attribute the vault choice depends on
    }
}
