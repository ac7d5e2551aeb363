/*
 * Stand-in for the platform class matrix.db.BusinessType (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessType {
    public BusinessType() {
    }
    public BusinessType(java.lang.String p0, matrix.db.Vault p1) {
        throw new UnsupportedOperationException();
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getName() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
