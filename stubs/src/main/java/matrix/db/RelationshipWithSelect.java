/*
 * Stand-in for the platform class matrix.db.RelationshipWithSelect (the host, not part of this project): see README.
 */
package matrix.db;

public class RelationshipWithSelect {
    public RelationshipWithSelect() {
    }
    public int getLevel() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.BusinessObjectWithSelect getTarget() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
