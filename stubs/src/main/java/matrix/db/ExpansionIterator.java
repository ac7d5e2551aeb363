/*
 * Stand-in for the platform class matrix.db.ExpansionIterator (the host, not part of this project): see README.
 */
package matrix.db;

public class ExpansionIterator {
    private final java.util.Iterator<RelationshipWithSelect> _rows;

    public ExpansionIterator() {
        this(java.util.Collections.emptyList());
    }
    ExpansionIterator(java.util.List<RelationshipWithSelect> rows) {
        _rows = rows.iterator();
    }
    /** Expands from an object as the parameters say. */
    public static ExpansionIterator of(ExpandParams params) {
        return new ExpansionIterator(params.expand());
    }
    public boolean hasNext() throws matrix.util.MatrixException {
        return _rows.hasNext();
    }
    public matrix.db.RelationshipWithSelect next() throws matrix.util.MatrixException {
        return _rows.next();
    }
    public void close() throws matrix.util.MatrixException {
    }
}
