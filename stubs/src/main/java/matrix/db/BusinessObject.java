/*
 * Stand-in for the platform class matrix.db.BusinessObject (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessObject {
    public BusinessObject() {
    }
    public BusinessObject(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.BusinessObjectWithSelect select(matrix.db.Context p0, matrix.util.StringList p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getObjectId() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static matrix.db.BusinessObjectWithSelectList getSelectBusinessObjectData(matrix.db.Context p0, java.lang.String[] p1, matrix.util.StringList p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
