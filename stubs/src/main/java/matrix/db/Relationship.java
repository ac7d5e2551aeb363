/*
 * Stand-in for the platform class matrix.db.Relationship (the host, not part of this project): see README.
 */
package matrix.db;

public class Relationship {
    public Relationship() {
    }
    public Relationship(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setOwnership(matrix.db.Context p0, boolean p1, boolean p2, boolean p3, java.lang.Object p4, java.lang.String p5, java.lang.String p6) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
