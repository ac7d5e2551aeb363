/*
 * Stand-in for the platform class com.matrixone.apps.common.CommonDocument (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class CommonDocument extends com.matrixone.apps.domain.DomainObject {
    public static final java.lang.String ATTRIBUTE_TITLE = "Title";
    public static final java.lang.String SELECT_FILE_NAMES_OF_ACTIVE_VERSION = "from[Active Version].to.attribute[Title]";
    public static final java.lang.String SELECT_ACTIVE_FILE_VERSION_ID = "from[Active Version].to.id";
    public static final java.lang.String SELECT_ACTIVE_FILE_LOCKED = "from[Active Version].to.locked";
    public static final java.lang.String SELECT_ATTRIBUTE_TITLE = "attribute[Title]";
    public static final java.lang.String RELATIONSHIP_ACTIVE_VERSION = "Active Version";
    public static final java.lang.String RELATIONSHIP_LATEST_VERSION = "Latest Version";
    public static final java.lang.String SELECT_MASTER_ID = "to[Active Version].from.id";
    public static final java.lang.String SELECT_CHECKIN_REASON = "attribute[Checkin Reason]";
    public static final java.lang.String SELECT_TITLE = "attribute[Title]";
    public CommonDocument() {
    }
    public CommonDocument(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.util.Map createDocument(matrix.db.Context p0, java.lang.String p1, java.lang.Object p2, java.util.Map p3, java.lang.Object p4, java.lang.String p5, java.lang.String p6, boolean p7) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getModified(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static void deleteDocuments(matrix.db.Context p0, java.lang.String[] p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.util.List p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void checkout(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.util.HashMap reviseDocumentFile(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.String p4, java.lang.String p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.util.ArrayList p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.domain.util.MapList getRevisionsInfo(matrix.db.Context p0, matrix.util.StringList p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void createAndConnect(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.Object p9, java.lang.Object p10, java.lang.String p11, java.lang.Object p12) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void createVersion(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
