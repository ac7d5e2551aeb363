/*
 * Stand-in for the platform class matrix.db.QueryIterator (the host, not part of this project): see README.
 */
package matrix.db;

public class QueryIterator {
    public QueryIterator() {
    }
    public matrix.db.BusinessObjectWithSelectList drainPage() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void nextPage() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void close() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
