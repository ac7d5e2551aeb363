/*
 * Stand-in for the platform class matrix.db.Query (the host, not part of this project): see README.
 * A query of the store's business objects by type, name and where clause, sorted on selects.
 */
package matrix.db;

import com.lanvebex.platform.store.Store;
import com.lanvebex.platform.store.Where;

public class Query {
    private java.lang.String _type = "*";
    private java.lang.String _name = "*";
    private java.lang.String _where = "";

    public Query() {
    }
    /** The store has one vault: every pattern matches it. */
    public void setVaultPattern(java.lang.String p0) {
    }
    public void setWhereExpression(java.lang.String p0) {
        _where = p0;
    }
    public void setBusinessObjectType(java.lang.String p0) {
        _type = p0;
    }
    public void setBusinessObjectName(java.lang.String p0) {
        _name = p0;
    }
    /** Rows of the selects p1 on the objects found, sorted on the selects p3, in pages of p2. */
    public matrix.db.QueryIterator getIterator(matrix.db.Context p0, matrix.util.StringList p1, short p2, matrix.util.StringList p3) throws matrix.util.MatrixException {
        Store store = Store.get();
        java.util.List<Store.Obj> found = store.objects(o -> Where.glob(o.type, _type, false) && Where.glob(o.name, _name, false) && Where.matches(_where, o));
        if (p3 != null) {
            for (int i = p3.size() - 1; i >= 0; i--) {
                java.lang.String sort = p3.get(i);
                found.sort(java.util.Comparator.comparing(o -> store.selectOne(o, sort).toUpperCase(java.util.Locale.ROOT)));
            }
        }
        BusinessObjectWithSelectList rows = new BusinessObjectWithSelectList();
        for (Store.Obj o : found) {
            rows.add(new BusinessObjectWithSelect(com.matrixone.apps.domain.util.MapList.row(o, p1, false)));
        }
        return new QueryIterator(rows, p2);
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
    }
}
