/*
 * Stand-in for the platform class matrix.db.RelationshipWithSelect (the host, not part of this project): see README.
 * One row of an expansion: its level and the object reached.
 */
package matrix.db;

public class RelationshipWithSelect {
    private final int _level;
    private final BusinessObjectWithSelect _target;

    public RelationshipWithSelect() {
        this(0, new BusinessObjectWithSelect());
    }
    RelationshipWithSelect(int level, BusinessObjectWithSelect target) {
        _level = level;
        _target = target;
    }
    public int getLevel() throws matrix.util.MatrixException {
        return _level;
    }
    public matrix.db.BusinessObjectWithSelect getTarget() throws matrix.util.MatrixException {
        return _target;
    }
}
