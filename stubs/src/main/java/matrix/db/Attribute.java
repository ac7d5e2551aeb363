/*
 * Stand-in for the platform class matrix.db.Attribute (the host, not part of this project): see README.
 */
package matrix.db;

public class Attribute {
    public Attribute() {
    }
    public java.lang.String getName() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getValue() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
