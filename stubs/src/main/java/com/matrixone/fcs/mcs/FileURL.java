/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.FileURL (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class FileURL {
    public FileURL() {
    }
    /** URL under which the file server of the launcher serves a stored file of an object. */
    public static java.lang.String downloadURL(java.lang.String base, com.lanvebex.platform.store.Store.Obj o, java.lang.String format, java.lang.String file) {
        return base + "/fcs/file/" + o.physicalid + "/" + java.net.URLEncoder.encode(format, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20")
                + "/" + java.net.URLEncoder.encode(file, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }
    public static java.lang.String[] getFileURLs(matrix.db.Context p0, java.lang.String p1, java.util.List p2, com.matrixone.fcs.mcs.FileURLDefaultPolicy p3) throws matrix.util.MatrixException {
        java.lang.String[] urls = new java.lang.String[p2.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = ((matrix.db.BusinessObjectProxy) p2.get(i)).url(p1);
        }
        return urls;
    }
    public static java.lang.String[] getFileURLs(matrix.db.Context p0, java.lang.String p1, java.util.ArrayList p2) throws matrix.util.MatrixException {
        return getFileURLs(p0, p1, p2, new FileURLDefaultPolicy());
    }
}
