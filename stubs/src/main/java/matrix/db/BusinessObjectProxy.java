/*
 * Stand-in for the platform class matrix.db.BusinessObjectProxy (the host, not part of this project): see README.
 * A file of an object: its format and name.
 */
package matrix.db;

public class BusinessObjectProxy {
    final java.lang.String _objectId;
    final java.lang.String _format;
    final java.lang.String _fileName;

    public BusinessObjectProxy() {
        this(null, null, null);
    }
    private BusinessObjectProxy(java.lang.String objectId, java.lang.String format, java.lang.String fileName) {
        _objectId = objectId;
        _format = format;
        _fileName = fileName;
    }
    public BusinessObjectProxy(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3, boolean p4) throws matrix.util.MatrixException {
        this(p0, p1, p2);
    }
    /** The URL under which the file server of base serves this file. */
    public java.lang.String url(java.lang.String base) throws matrix.util.MatrixException {
        return com.matrixone.fcs.mcs.FileURL.downloadURL(base, new BusinessObject(_objectId).obj(), _format, _fileName);
    }
}
