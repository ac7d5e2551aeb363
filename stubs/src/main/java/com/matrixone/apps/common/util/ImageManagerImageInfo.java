/*
 * Stand-in for the platform class com.matrixone.apps.common.util.ImageManagerImageInfo (the host, not part of this project): see README.
 */
package com.matrixone.apps.common.util;

public class ImageManagerImageInfo {
    private java.lang.String _url;

    public ImageManagerImageInfo() {
    }
    public ImageManagerImageInfo(java.lang.String url) {
        _url = url;
    }
    public java.lang.String getThumbnailURL() throws matrix.util.MatrixException {
        return _url;
    }
}
