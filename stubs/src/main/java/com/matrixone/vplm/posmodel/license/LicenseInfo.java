/*
 * Stand-in for the platform class com.matrixone.vplm.posmodel.license.LicenseInfo (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posmodel.license;

public class LicenseInfo {
    public LicenseInfo() {
    }
    public static void getUserLicenses(matrix.db.Context p0, java.lang.String p1, java.util.Map p2) {
        throw new UnsupportedOperationException();
    }
}
