/*
 * Stand-in for the platform class matrix.db.BusinessObjectProxy (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessObjectProxy {
    public BusinessObjectProxy() {
    }
    public BusinessObjectProxy(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3, boolean p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
