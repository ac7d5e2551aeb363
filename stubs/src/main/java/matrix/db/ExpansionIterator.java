/*
 * Stand-in for the platform class matrix.db.ExpansionIterator (the host, not part of this project): see README.
 */
package matrix.db;

public class ExpansionIterator {
    public ExpansionIterator() {
    }
    public boolean hasNext() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.RelationshipWithSelect next() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void close() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
