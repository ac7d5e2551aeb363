/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.Project (the host, not part of this project): see README.
 * A collaborative space: a PnOProject object of the store.
 */
package com.matrixone.vplm.posbusinessmodel;

import com.lanvebex.platform.store.Store;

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
    /** Format of the files that hold the image of a space. */
    public static final java.lang.String IMAGE_FORMAT = "Image";
    public Project() {
    }
    public Project(com.matrixone.vplm.posbusinessmodel.Project p0) {
        _objectId = p0._objectId;
    }
    public static com.matrixone.vplm.posbusinessmodel.Project getProject(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        Store.Obj project = Store.get().find("PnOProject", p1);
        if (project == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No collaborative space " + p1);
        }
        Project result = new Project();
        result._objectId = project.id;
        return result;
    }
    public com.matrixone.apps.common.Person getOwner(matrix.db.Context p0) throws matrix.util.MatrixException {
        return com.matrixone.apps.common.Person.getPerson(p0, obj().owner);
    }
    public java.lang.String getCreated(matrix.db.Context p0) throws matrix.util.MatrixException {
        return Store.format(obj().originated);
    }
    public java.lang.String getModified(matrix.db.Context p0) throws matrix.util.MatrixException {
        return Store.format(obj().modified);
    }
    public java.lang.String getSolution(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().attributes.get(ATTRIBUTE_SOLUTION);
    }
    public java.lang.String getName(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().name;
    }
    public java.lang.String getVisibility(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().attributes.get(ATTRIBUTE_VISIBILITY);
    }
    public java.lang.String getFamily(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().attributes.get(ATTRIBUTE_FAMILY);
    }
    public com.matrixone.apps.common.util.ImageManagerImageInfo getImageInfo(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        java.util.Map<java.lang.String, byte[]> images = obj().files.get(IMAGE_FORMAT);
        if (images == null || images.isEmpty()) {
            return null;
        }
        return new com.matrixone.apps.common.util.ImageManagerImageInfo(com.matrixone.fcs.mcs.FileURL.downloadURL(p1, obj(), IMAGE_FORMAT, images.keySet().iterator().next()));
    }
    public void setVisibility(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        Store.get().set(p0, obj(), ATTRIBUTE_VISIBILITY, p1);
    }
    /** Changes are kept by the store as they are made: nothing is left to write. */
    public void update(matrix.db.Context p0) throws matrix.util.MatrixException {
        obj();
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        Store.get().set(p0, obj(), "owner", p1);
    }
    public com.matrixone.apps.common.util.ImageManagerImageInfo setImage(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        // the image p1 checked in under the receipt p3
        java.util.Map.Entry<java.lang.String, byte[]> file = Store.get().received(p3);
        if (file == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No file checked in under the receipt " + p3);
        }
        java.util.Map<java.lang.String, byte[]> images = obj().files.getOrDefault(IMAGE_FORMAT, new java.util.HashMap<>());
        for (java.lang.String old : new java.util.ArrayList<>(images.keySet())) {
            Store.get().putFile(p0, obj(), IMAGE_FORMAT, old, null);
        }
        Store.get().putFile(p0, obj(), IMAGE_FORMAT, p1, file.getValue());
        return getImageInfo(p0, p2);
    }
    /**
     * This overload always throws UnsupportedOperationException in this stub, unlike the platform
     * class, where it is implemented; the ExpandParams overload further down does work here.
     */
    public matrix.db.ExpansionIterator getExpansionIterator(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4, boolean p5, boolean p6, short p7, java.lang.String p8, java.lang.String p9, short p10, boolean p11, boolean p12, short p13) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    /**
     * Always throws UnsupportedOperationException in this stub, unlike the platform class, where
     * it is implemented.
     */
    public com.matrixone.apps.domain.util.MapList getProjectGroupAssignees(matrix.db.Context p0, java.lang.String p1, matrix.util.StringList p2, java.lang.Object p3, java.lang.Object p4, java.lang.Object p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getObjectId(matrix.db.Context p0) throws matrix.util.MatrixException {
        return obj().id;
    }
    public matrix.db.ExpansionIterator getExpansionIterator(matrix.db.Context p0, matrix.db.ExpandParams p1) throws matrix.util.MatrixException {
        return matrix.db.ExpansionIterator.of(p1);
    }
    public static boolean doesProjectExists(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return Store.get().find("PnOProject", p1) != null;
    }
    public void setAttributeValues(matrix.db.Context p0, java.util.Map p1) throws matrix.util.MatrixException {
        for (Object entry : p1.entrySet()) {
            java.util.Map.Entry<?, ?> attribute = (java.util.Map.Entry<?, ?>) entry;
            setAttributeValue(p0, (java.lang.String) attribute.getKey(), (java.lang.String) attribute.getValue());
        }
    }
    public static com.matrixone.apps.domain.util.MapList getProjectsWithTitleFilter(matrix.db.Context p0, java.lang.Object p1, matrix.util.StringList p2, java.lang.Object p3, java.lang.Object p4) throws com.matrixone.apps.domain.util.FrameworkException {
        // The collaborative spaces whose title is one of p2, by id and name.
        com.matrixone.apps.domain.util.MapList result = new com.matrixone.apps.domain.util.MapList();
        for (com.lanvebex.platform.store.Store.Obj o : com.lanvebex.platform.store.Store.get().objects(o -> "PnOProject".equals(o.type) && p2.contains(o.attributes.get(ATTRIBUTE_TITLE)))) {
            result.add(com.matrixone.apps.domain.util.MapList.row(o, java.util.List.of("id", "name"), false));
        }
        return result;
    }
    /** Creates the project named p1 with policy p2 in vault p3. */
    public void create(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.Object p4) throws com.matrixone.apps.domain.util.FrameworkException {
        if (doesProjectExists(p0, p1)) {
            throw new com.matrixone.apps.domain.util.FrameworkException("Collaborative space " + p1 + " already exists");
        }
        Store.Obj project = Store.get().create(p0, "PnOProject", p1, "");
        project.policy = p2;
        project.current = "Active";
        _objectId = project.id;
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        Store.get().set(p0, obj(), p1, p2);
    }
}
