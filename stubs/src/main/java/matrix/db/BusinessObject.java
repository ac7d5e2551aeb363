/*
 * Stand-in for the platform class matrix.db.BusinessObject (the host, not part of this project): see README.
 */
package matrix.db;

/**
 * Every method re-reads the stored object by its id, so each one throws a FrameworkException when
 * no object has that id.
 */
public class BusinessObject {
    protected java.lang.String _objectId;

    /** The stored object, or an error when there is none. */
    public com.lanvebex.platform.store.Store.Obj obj() throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj o = com.lanvebex.platform.store.Store.get().byId(_objectId);
        if (o == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No business object " + _objectId);
        }
        return o;
    }
    public BusinessObject() {
    }
    public BusinessObject(java.lang.String p0) throws matrix.util.MatrixException {
        _objectId = p0;
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        _objectId = obj().id;
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        obj();
    }
    public matrix.db.BusinessObjectWithSelect select(matrix.db.Context p0, matrix.util.StringList p1) throws matrix.util.MatrixException {
        return new BusinessObjectWithSelect(com.matrixone.apps.domain.util.MapList.row(obj(), p1, false));
    }
    public java.lang.String getObjectId() throws matrix.util.MatrixException {
        return obj().id;
    }
}
