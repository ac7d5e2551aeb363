/*
 * Stand-in for the platform class com.lanvebex.SNResourceServices.SNResourceServices (the host, not part of this project): see README.
 */
package com.lanvebex.SNResourceServices;

public class SNResourceServices {
    public SNResourceServices() {
    }
    public static java.lang.String getTypeIconProperty(matrix.db.Context p0, java.lang.String p1, com.lanvebex.SNResourceServices.SNResourceServices.SNIconSize p2) {
        throw new UnsupportedOperationException();
    }
    public static enum SNIconSize {
        SMALL, LARGE;
    }
}
