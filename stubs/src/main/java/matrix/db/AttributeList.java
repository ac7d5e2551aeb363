/*
 * Stand-in for the platform class matrix.db.AttributeList (the host, not part of this project): see README.
 */
package matrix.db;

public class AttributeList extends java.util.ArrayList<matrix.db.Attribute> {
    public AttributeList() {
    }
}
