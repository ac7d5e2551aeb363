/*
 * Stand-in for the platform class com.matrixone.vplm.posmodel.license.LicenseInfo (the host, not part of this project): see README.
 * The licences assigned to a user are kept on the person, one property "license:<customer id>" a customer id.
 */
package com.matrixone.vplm.posmodel.license;

public class LicenseInfo {
    public static final java.lang.String PROPERTY = "license:";

    public LicenseInfo() {
    }
    /** Fills p2 with the licences of the user p1, by customer id. */
    public static void getUserLicenses(matrix.db.Context p0, java.lang.String p1, java.util.Map p2) {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(p1);
        if (person != null) {
            for (java.util.Map.Entry<java.lang.String, java.lang.String> property : person.properties.entrySet()) {
                if (property.getKey().startsWith(PROPERTY)) {
                    p2.put(property.getKey().substring(PROPERTY.length()), new java.util.Vector<>(java.util.Arrays.asList(property.getValue().split(","))));
                }
            }
        }
    }
}
