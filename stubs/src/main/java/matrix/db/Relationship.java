/*
 * Stand-in for the platform class matrix.db.Relationship (the host, not part of this project): see README.
 */
package matrix.db;

public class Relationship {
    private java.lang.String _id;

    private com.lanvebex.platform.store.Store.Rel rel() throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.Rel r = com.lanvebex.platform.store.Store.get().relById(_id);
        if (r == null) {
            throw new matrix.util.MatrixException("No connection " + _id);
        }
        return r;
    }
    public Relationship() {
    }
    public Relationship(java.lang.String p0) throws matrix.util.MatrixException {
        _id = p0;
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        rel();
    }
    public void setOwnership(matrix.db.Context p0, boolean p1, boolean p2, boolean p3, java.lang.Object p4, java.lang.String p5, java.lang.String p6) throws matrix.util.MatrixException {
        // the organization p5 and the space p6 that own the connection
        com.lanvebex.platform.store.Store.get().setOwnership(p0, rel(), p5, p6);
    }
}
