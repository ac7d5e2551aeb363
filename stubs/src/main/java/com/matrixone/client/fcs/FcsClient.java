/*
 * Stand-in for the platform class com.matrixone.client.fcs.FcsClient (the host, not part of this project): see README.
 */
package com.matrixone.client.fcs;

public class FcsClient {
    public FcsClient() {
    }
    public static java.lang.String checkin(java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.Object p3, com.matrixone.client.fcs.InputStreamSource_2 p4, java.lang.String p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
