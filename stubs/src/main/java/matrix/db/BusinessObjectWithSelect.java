/*
 * Stand-in for the platform class matrix.db.BusinessObjectWithSelect (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessObjectWithSelect {
    public BusinessObjectWithSelect() {
    }
    public java.lang.String getSelectData(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public matrix.util.StringList getSelectDataList(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
