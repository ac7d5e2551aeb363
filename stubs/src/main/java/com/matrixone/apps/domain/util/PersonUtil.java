/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.PersonUtil (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class PersonUtil {
    public PersonUtil() {
    }
    public static java.lang.String getPersonObjectID(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        return com.matrixone.apps.common.Person.getPerson(p0, p1).getId(p0);
    }
}
