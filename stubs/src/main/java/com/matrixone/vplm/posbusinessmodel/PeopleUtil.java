/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.PeopleUtil (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class PeopleUtil {
    public PeopleUtil() {
    }
    public static void enableAdminPersonMail(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, person(p1), "property:email", "enabled");
    }
    public static void createAdminPerson(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        // The admin person (login, password, active flag) of a new user: active, with an empty password.
        if (com.lanvebex.platform.store.Store.get().person(p1) != null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("Person " + p1 + " already exists");
        }
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().create(p0, "Person", p1, "");
        person.properties.put("password", "");
        person.properties.put("active", "TRUE");
    }
    public static void deleteAdminPerson(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(p1);
        if (person != null) {
            com.lanvebex.platform.store.Store.get().delete(p0, person);
        }
    }

    private static com.lanvebex.platform.store.Store.Obj person(java.lang.String login) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(login);
        if (person == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No person " + login);
        }
        return person;
    }
}
