/*
 * Stand-in for the platform class com.matrixone.apps.domain.DomainObject (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain;

public class DomainObject extends matrix.db.BusinessObject {
    public static final java.lang.String TYPE_PERSON = "Person";
    public DomainObject() {
    }
    public DomainObject(java.lang.String p0) throws matrix.util.MatrixException {
        super(p0);
    }
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.Object p7, boolean p8, matrix.util.StringList p9, short p10, java.lang.String p11, java.lang.String p12) throws com.matrixone.apps.domain.util.FrameworkException {
        return find(p1, p2, p3, p4, p6, p9, p10);
    }
    public static java.lang.String getAttributeSelect(java.lang.String p0) {
        return "attribute[" + p0 + "]";
    }
    public com.matrixone.apps.domain.DomainObject getOrganizationOwner(matrix.db.Context p0) throws matrix.util.MatrixException {
        return new DomainObject(com.lanvebex.platform.store.Store.get().find("Company", obj().organization).id);
    }
    public void setPrimaryOwnership(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        // the space p1 and the organization p2 that own the object
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "project", p1);
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "organization", p2);
    }
    public java.lang.String getDescription(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().description;
    }
    public void setDescription(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "description", p1);
    }
    public java.lang.String getInfo(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Store.get().selectOne(obj(), p1);
    }
    public matrix.util.StringList getInfoList(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        matrix.util.StringList values = new matrix.util.StringList();
        values.addAll(com.lanvebex.platform.store.Store.get().select(obj(), p1));
        return values;
    }
    public static com.matrixone.apps.domain.DomainObject newInstance(matrix.db.Context p0, matrix.db.BusinessObject p1) throws matrix.util.MatrixException {
        java.lang.String id = p1.getObjectId();
return com.lanvebex.platform.store.Store.get().isKindOf(new DomainObject(id).obj().type, "DOCUMENTS") ? new com.matrixone.apps.common.CommonDocument(id) : new DomainObject(id);
    }
    public java.lang.String getName() {
        com.lanvebex.platform.store.Store.Obj o = com.lanvebex.platform.store.Store.get().byId(_objectId);
        return o == null ? null : o.name;
    }
    /** Objects of type p1 (or a type derived from it) matching the name, revision and owner patterns and the where clause p6, at most p10 (0: all). */
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, boolean p8, matrix.util.StringList p9, short p10) throws com.matrixone.apps.domain.util.FrameworkException {
        // In this stub the vault pattern p5 and the flag p8 are ignored, and isKindOf always lets
        // derived types match. In the platform, derived types are included only when that expand
        // flag is set.
        return find(p1, p2, p3, p4, p6, p9, p10);
    }
    public java.lang.String getId(matrix.db.Context p0) {
        com.lanvebex.platform.store.Store.Obj o = com.lanvebex.platform.store.Store.get().byId(_objectId);
        return o == null ? null : o.id;
    }
    public java.util.Map getInfo(matrix.db.Context p0, matrix.util.StringList p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.matrixone.apps.domain.util.MapList.row(obj(), p1, false);
    }

    /**
     * Rows of the selects on the objects of the type, name, revision and owner patterns (comma
     * lists of patterns) where the clause holds; at most limit rows unless it is 0.
     */
    private static com.matrixone.apps.domain.util.MapList find(java.lang.String type, java.lang.String name, java.lang.String revision, java.lang.String owner, java.lang.String where, matrix.util.StringList selects, short limit) {
        com.matrixone.apps.domain.util.MapList result = new com.matrixone.apps.domain.util.MapList();
        for (com.lanvebex.platform.store.Store.Obj o : com.lanvebex.platform.store.Store.get().objects(o -> isKindOf(o.type, type) && matches(o.name, name)
                && matches(o.revision, revision) && matches(o.owner, owner) && com.lanvebex.platform.store.Where.matches(where, o))) {
            if (limit > 0 && result.size() == limit) {
                break;
            }
            result.add(com.matrixone.apps.domain.util.MapList.row(o, selects, true));
        }
        return result;
    }

    private static boolean isKindOf(java.lang.String type, java.lang.String patterns) {
        for (java.lang.String pattern : patterns.split(",")) {
            if (com.lanvebex.platform.store.Store.get().isKindOf(type, pattern.trim()) || com.lanvebex.platform.store.Where.glob(type, pattern.trim(), false)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(java.lang.String value, java.lang.String patterns) {
        for (java.lang.String pattern : patterns.split(",")) {
            if ("-".equals(pattern) ? value.isEmpty() || "-".equals(value) : com.lanvebex.platform.store.Where.glob(value, pattern.trim(), false)) {
                return true;
            }
        }
        return false;
    }
}
