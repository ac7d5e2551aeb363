/*
 * Stand-in for the platform class com.matrixone.vplm.posmodel.license.LicenseUserAssignment (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posmodel.license;

public class LicenseUserAssignment {
    public LicenseUserAssignment() {
    }
    public LicenseUserAssignment(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public boolean addLicenseParameterIfValid(java.lang.String p0, java.lang.String p1) {
        throw new UnsupportedOperationException();
    }
    public void update(matrix.db.Context p0, java.lang.Object p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void remove(matrix.db.Context p0, java.lang.Object p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public int update(matrix.db.Context p0, java.lang.String p1, com.lanvebex.vplmposadminservices.NLSCatalog p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public int remove(matrix.db.Context p0, com.lanvebex.vplmposadminservices.NLSCatalog p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
