/*
 * Stand-in for the platform class com.matrixone.apps.domain.DomainObject (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain;

public class DomainObject extends matrix.db.BusinessObject {
    public static java.lang.String TYPE_PERSON = null;
    public DomainObject() {
    }
    public DomainObject(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.Object p7, boolean p8, matrix.util.StringList p9, short p10, java.lang.String p11, java.lang.String p12) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String getAttributeSelect(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.domain.DomainObject getOrganizationOwner(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPrimaryOwnership(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getDescription(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setDescription(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getInfo(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public matrix.util.StringList getInfoList(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.DomainObject newInstance(matrix.db.Context p0, matrix.db.BusinessObject p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getName() {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, matrix.util.StringList p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, boolean p8, matrix.util.StringList p9, short p10) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList findObjects(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.Object p5, java.lang.String p6, boolean p7, matrix.util.StringList p8) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getId(matrix.db.Context p0) {
        throw new UnsupportedOperationException();
    }
    public java.util.Map getInfo(matrix.db.Context p0, matrix.util.StringList p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
