/*
 * Stand-in for the platform class com.matrixone.apps.common.Person (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class Person extends com.matrixone.apps.domain.DomainObject {
    public static java.lang.String ATTRIBUTE_EMAIL_ADDRESS = null;
    public static java.lang.String ATTRIBUTE_FIRST_NAME = null;
    public static java.lang.String ATTRIBUTE_LAST_NAME = null;
    public static java.lang.String SELECT_LAST_NAME = null;
    public static java.lang.String SELECT_FIRST_NAME = null;
    public static java.lang.String SELECT_EMAIL_ADDRESS = null;
    public static java.lang.String SELECT_ATTRIBUTE_FIRSTNAME = null;
    public static java.lang.String SELECT_ATTRIBUTE_LASTNAME = null;
    public Person() {
    }
    public Person(com.matrixone.apps.common.Person p0) {
        throw new UnsupportedOperationException();
    }
    public Person(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public static com.matrixone.apps.common.Person getPerson(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.AttributeList getAttributes(matrix.db.Context p0, matrix.util.StringList p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setName(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setPassword(matrix.db.Context p0, java.lang.String p1, boolean p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.common.Company getCompany(matrix.db.Context p0) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void demote(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void promote(matrix.db.Context p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void psedonomize(matrix.db.Context p0, java.util.Map p1, boolean p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setAttributeValues(matrix.db.Context p0, java.util.Map p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getAttributeValue(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void setSite(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static java.util.Map getPersonsFromNames(matrix.db.Context p0, java.util.TreeSet p1, matrix.util.StringList p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public com.matrixone.apps.domain.DomainRelationship createAndConnect(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, com.matrixone.apps.domain.DomainObject p7, boolean p8) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public void deleteObject(matrix.db.Context p0) throws java.lang.Exception {
        throw new UnsupportedOperationException();
    }
    public static boolean doesPersonExists(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean hasRole(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
