/*
 * Stand-in for the platform class com.lanvebex.vplmpolicy.chooser.PLMPolicyChooser (the host, not part of this project): see README.
 */
package com.lanvebex.vplmpolicy.chooser;

public class PLMPolicyChooser {
    public PLMPolicyChooser() {
    }
    public static java.lang.String getVault(matrix.db.Context p0, com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject p1, com.lanvebex.vplmpolicy.chooser.PLMChooserType p2) throws matrix.util.MatrixException {
        // the store has one vault, for objects of every type
        return com.lanvebex.platform.store.Store.VAULT;
    }
}
