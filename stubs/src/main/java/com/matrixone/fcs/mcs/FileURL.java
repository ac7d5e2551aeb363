/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.FileURL (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class FileURL {
    public FileURL() {
    }
    public static java.lang.String[] getFileURLs(matrix.db.Context p0, java.lang.String p1, java.util.List p2, com.matrixone.fcs.mcs.FileURLDefaultPolicy p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String[] getFileURLs(matrix.db.Context p0, java.lang.String p1, java.util.ArrayList p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
