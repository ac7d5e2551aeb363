/*
 * Stand-in for the platform class matrix.db.Attribute (the host, not part of this project): see README.
 */
package matrix.db;

public class Attribute {
    private java.lang.String _name;
    private java.lang.String _value;

    public Attribute() {
    }
    public Attribute(java.lang.String name, java.lang.String value) {
        _name = name;
        _value = value;
    }
    public java.lang.String getName() throws matrix.util.MatrixException {
        return _name;
    }
    public java.lang.String getValue() throws matrix.util.MatrixException {
        return _value;
    }
}
