/*
 * Stand-in for the platform class com.matrixone.fcs.common.ImageRequestData (the host, not part of this project): see README.
 */
package com.matrixone.fcs.common;

public class ImageRequestData {
    public ImageRequestData() {
    }
    public static java.lang.String[] getImageURLS(matrix.db.Context p0, java.lang.String p1, java.util.ArrayList p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
