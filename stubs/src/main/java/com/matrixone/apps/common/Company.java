/*
 * Stand-in for the platform class com.matrixone.apps.common.Company (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class Company extends com.matrixone.apps.domain.DomainObject {
    public Company() {
    }
    public Company(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String getHostCompany(matrix.db.Context p0) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.domain.util.MapList getCompanies(matrix.db.Context p0, java.lang.String p1, matrix.util.StringList p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
