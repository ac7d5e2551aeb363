/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.McsBase (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class McsBase {
    public McsBase() {
    }
    public static java.lang.String resolveFcsParam(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
}
