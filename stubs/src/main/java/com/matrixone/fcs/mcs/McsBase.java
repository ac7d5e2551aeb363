/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.McsBase (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class McsBase {
    public McsBase() {
    }
    public static java.lang.String resolveFcsParam(java.lang.String p0) {
        // The file server reads its own request parameters under this prefix.
        return "__fcs__" + p0;
    }
}
