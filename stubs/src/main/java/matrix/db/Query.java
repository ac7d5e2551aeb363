/*
 * Stand-in for the platform class matrix.db.Query (the host, not part of this project): see README.
 */
package matrix.db;

public class Query {
    public Query() {
    }
    public void setVaultPattern(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setWhereExpression(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setBusinessObjectType(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public void setBusinessObjectName(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public matrix.db.QueryIterator getIterator(matrix.db.Context p0, matrix.util.StringList p1, short p2, matrix.util.StringList p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
