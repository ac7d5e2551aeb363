/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.Project (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class Project extends com.matrixone.apps.domain.DomainObject {
    public static final java.lang.String ATTRIBUTE_SOLUTION = "PnO Solution";
    public static final java.lang.String ATTRIBUTE_FAMILY = "PnO Family";
    public static final java.lang.String ATTRIBUTE_VISIBILITY = "PnO Visibility";
    public static final java.lang.String SELECT_VISIBILITY = "attribute[PnO Visibility]";
    public static final java.lang.String SELECT_FAMILY = "attribute[PnO Family]";
    public static final java.lang.String SELECT_SOLUTION = "attribute[PnO Solution]";
    public static final java.lang.String ATTRIBUTE_TITLE = "Title";
    public static final java.lang.String POLICY_PNO_PROJECT = "policy_PnOProject";
    public static final java.lang.String ATTRIBUTE_SECURITY_LEVEL = "PnO Security Level";
    public Project() {
    }
    public Project(com.matrixone.vplm.posbusinessmodel.Project p0) {
        _objectId = p0._objectId;
    }
    public static com.matrixone.vplm.posbusinessmodel.Project getProject(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj o = com.lanvebex.platform.store.Store.get().find("PnOProject", p1);
        if (o == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No collaborative space " + p1);
        }
        Project project = new Project();
        project._objectId = o.id;
        return project;
    }
    public com.matrixone.apps.common.Person getOwner(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getCreated(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getModified(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getSolution(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getName(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getVisibility(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getFamily(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.common.util.ImageManagerImageInfo getImageInfo(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setVisibility(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void update(matrix.db.Context p0) throws matrix.util.MatrixException {
        // Changes are written to the store as they are made: nothing is left to update.
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.common.util.ImageManagerImageInfo setImage(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.ExpansionIterator getExpansionIterator(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4, boolean p5, boolean p6, short p7, java.lang.String p8, java.lang.String p9, short p10, boolean p11, boolean p12, short p13) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.domain.util.MapList getProjectGroupAssignees(matrix.db.Context p0, java.lang.String p1, matrix.util.StringList p2, java.lang.Object p3, java.lang.Object p4, java.lang.Object p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getObjectId(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.ExpansionIterator getExpansionIterator(matrix.db.Context p0, matrix.db.ExpandParams p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static boolean doesProjectExists(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return com.lanvebex.platform.store.Store.get().find("PnOProject", p1) != null;
    }
    public void setAttributeValues(matrix.db.Context p0, java.util.Map p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList getProjectsWithTitleFilter(matrix.db.Context p0, java.lang.Object p1, matrix.util.StringList p2, java.lang.Object p3, java.lang.Object p4) throws com.matrixone.apps.domain.util.FrameworkException {
        // The collaborative spaces whose title is one of p2, by id and name.
        com.matrixone.apps.domain.util.MapList result = new com.matrixone.apps.domain.util.MapList();
        for (com.lanvebex.platform.store.Store.Obj o : com.lanvebex.platform.store.Store.get().objects(o -> "PnOProject".equals(o.type) && p2.contains(o.attributes.get(ATTRIBUTE_TITLE)))) {
            result.add(com.matrixone.apps.domain.util.MapList.row(o, java.util.List.of("id", "name")));
        }
        return result;
    }
    public void create(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.Object p4) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
