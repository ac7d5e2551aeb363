/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.SecurityContext (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class SecurityContext extends com.matrixone.apps.domain.DomainObject {
    public static java.lang.String SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME = null;
    public static java.lang.String SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME = null;
    public static java.lang.String RELATIONSHIP_SECURITY_CONTEXT_ROLE = null;
    public static java.lang.String RELATIONSHIP_SECURITY_CONTEXT_PROJECT = null;
    public static java.lang.String POLICY_SECURITY_CONTEXT = null;
    public SecurityContext() {
    }
    public static java.lang.String getPreferredSecurityContext(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static void setPreferredSecurityContext(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList getSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2, matrix.util.StringList p3, java.lang.String p4, boolean p5) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void update(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void assignPersons(matrix.db.Context p0, matrix.util.StringList p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static boolean doesSecurityContextExists(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.vplm.posbusinessmodel.SecurityContext getSecurityContext(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static void addSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList getSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2, matrix.util.StringList p3, java.lang.String p4) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static void removeSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.vplm.posbusinessmodel.Project getProject(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getProjectName(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getRoleName(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getOrganizationName(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void unassignPersons(matrix.db.Context p0, matrix.util.StringList p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList getSecurityContexts(matrix.db.Context p0, java.lang.String p1, matrix.util.StringList p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void create(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.util.Map p6) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
