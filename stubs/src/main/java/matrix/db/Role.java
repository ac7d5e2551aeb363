/*
 * Stand-in for the platform class matrix.db.Role (the host, not part of this project): see README.
 */
package matrix.db;

public class Role {
    public Role() {
    }
    public Role(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.util.StringList getParents() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
