/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.PeopleUtil (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class PeopleUtil {
    public PeopleUtil() {
    }
    public static void enableAdminPersonMail(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static void createAdminPerson(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public static void deleteAdminPerson(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
