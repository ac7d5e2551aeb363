/*
 * Stand-in for the platform class com.lanvebex.SNResourceServices.SNResourceServices (the host, not part of this project): see README.
 */
package com.lanvebex.SNResourceServices;

public class SNResourceServices {
    public SNResourceServices() {
    }
    public static java.lang.String getTypeIconProperty(matrix.db.Context p0, java.lang.String p1, com.lanvebex.SNResourceServices.SNResourceServices.SNIconSize p2) {
        // the icons of the platform are named after their type
        return "/snresources/images/icons/" + p2.name().toLowerCase(java.util.Locale.ROOT) + "/I_" + p1.replace(" ", "") + ".png";
    }
    public static enum SNIconSize {
        SMALL, LARGE;
    }
}
