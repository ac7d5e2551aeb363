/*
 * Stand-in for the platform class matrix.db.ExpandParams (the host, not part of this project): see README.
 * What an expansion follows and selects. The store has no hidden objects, no index names and no
 * paging of expansions, so the settings for those change nothing.
 */
package matrix.db;

/**
 * Collects expansion settings through setters. Expand then walks the store's relationships depth
 * first from the object _id. It adds a row for each neighbour whose relationship type is listed in
 * _relPattern and whose type and fields match, then recurses from that neighbour. A neighbour
 * already on the current path is skipped, which stops cycles, but one reached along two paths
 * appears twice. Setters with empty bodies ignore their argument.
 */
public class ExpandParams {
    java.lang.String _id;
    java.lang.String _relPattern = "*";
    java.lang.String _typePattern = "*";
    boolean _getTo;
    boolean _getFrom;
    short _recurse = 1;
    java.lang.String _objWhere = "";
    matrix.util.StringList _busSelects = new matrix.util.StringList();

    public ExpandParams() {
    }
    public static matrix.db.ExpandParams getParams() throws matrix.util.MatrixException {
        return new ExpandParams();
    }
    public void setGetTo(boolean p0) throws matrix.util.MatrixException {
        _getTo = p0;
    }
    public void setGetFrom(boolean p0) throws matrix.util.MatrixException {
        _getFrom = p0;
    }
    /** Levels to follow; 0: all. */
    public void setRecurse(short p0) throws matrix.util.MatrixException {
        _recurse = p0;
    }
    public void setObjWhere(java.lang.String p0) throws matrix.util.MatrixException {
        _objWhere = p0;
    }
    public void setRelWhere(java.lang.String p0) throws matrix.util.MatrixException {
    }
    public void setEndObjWhere(java.lang.String p0) throws matrix.util.MatrixException {
    }
    public void setLimit(short p0) throws matrix.util.MatrixException {
    }
    public void setCheckHidden(boolean p0) throws matrix.util.MatrixException {
    }
    public void setPreventDuplicates(boolean p0) throws matrix.util.MatrixException {
    }
    public void setSubstituteIndxName(boolean p0) throws matrix.util.MatrixException {
    }
    public void setDerivedTypes(boolean p0) throws matrix.util.MatrixException {
    }
    public void setBusSelects(matrix.util.StringList p0) throws matrix.util.MatrixException {
        _busSelects = p0;
    }
    public void setRelSelects(matrix.util.StringList p0) throws matrix.util.MatrixException {
    }
    public void setPageSize(short p0) throws matrix.util.MatrixException {
    }
    public void setFixedPoints(java.lang.Object p0) throws matrix.util.MatrixException {
    }
    public void setIsList(boolean p0) throws matrix.util.MatrixException {
    }
    public void setFilters(java.lang.Object p0) throws matrix.util.MatrixException {
    }
    public void setId(java.lang.String p0) throws matrix.util.MatrixException {
        _id = p0;
    }
    /** Comma list of relationship types. */
    public void setRelPattern(java.lang.String p0) throws matrix.util.MatrixException {
        _relPattern = p0;
    }
    /** Comma list of object types. */
    public void setTypePattern(java.lang.String p0) throws matrix.util.MatrixException {
        _typePattern = p0;
    }

    /** The rows of the expansion, depth first: each object before the ones reached through it. */
    java.util.List<RelationshipWithSelect> expand() {
        java.util.List<RelationshipWithSelect> rows = new java.util.ArrayList<>();
        expand(com.lanvebex.platform.store.Store.get().byId(_id), 1, new java.util.HashSet<>(), rows);
        return rows;
    }

    private void expand(com.lanvebex.platform.store.Store.Obj o, int level, java.util.Set<com.lanvebex.platform.store.Store.Obj> path, java.util.List<RelationshipWithSelect> rows) {
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        if (o == null || _recurse > 0 && level > _recurse || !path.add(o)) {
            return;
        }
        java.util.List<com.lanvebex.platform.store.Store.Rel> rels = new java.util.ArrayList<>();
        if (_getTo) {
            rels.addAll(store.rels(o, null, false));
        }
        if (_getFrom) {
            rels.addAll(store.rels(o, null, true));
        }
        for (com.lanvebex.platform.store.Store.Rel r : rels) {
            com.lanvebex.platform.store.Store.Obj other = r.to == o ? r.from : r.to;
            if (java.util.Arrays.asList(_relPattern.split(",")).contains(r.type) && matchesType(other.type)
                    && com.lanvebex.platform.store.Where.matches(_objWhere, other)) {
                rows.add(new RelationshipWithSelect(level, new BusinessObjectWithSelect(com.matrixone.apps.domain.util.MapList.row(other, _busSelects, false))));
                expand(other, level + 1, path, rows);
            }
        }
        path.remove(o);
    }

    private boolean matchesType(java.lang.String type) {
        for (java.lang.String pattern : _typePattern.split(",")) {
            if (com.lanvebex.platform.store.Where.glob(type, pattern, false)) {
                return true;
            }
        }
        return false;
    }
}
