/*
 * Stand-in for the platform class com.matrixone.apps.common.util.ImageManagerImageInfo (the host, not part of this project): see README.
 */
package com.matrixone.apps.common.util;

public class ImageManagerImageInfo {
    public ImageManagerImageInfo() {
    }
    public java.lang.String getThumbnailURL() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
