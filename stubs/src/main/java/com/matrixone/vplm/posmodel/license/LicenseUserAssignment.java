/*
 * Stand-in for the platform class com.matrixone.vplm.posmodel.license.LicenseUserAssignment (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posmodel.license;

public class LicenseUserAssignment {
    private java.lang.String _user;
    private final java.util.List<java.lang.String> _licenses = new java.util.ArrayList<>();

    public LicenseUserAssignment() {
    }
    public LicenseUserAssignment(java.lang.String p0) {
        _user = p0;
    }
    /** Takes the licence p1 when p0 is its parameter, lic_&lt;licence&gt;_chk. */
    public boolean addLicenseParameterIfValid(java.lang.String p0, java.lang.String p1) {
        boolean valid = ("lic_" + p1 + "_chk").equals(p0);
        if (valid) {
            _licenses.add(p1);
        }
        return valid;
    }
    public void update(matrix.db.Context p0, java.lang.Object p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void remove(matrix.db.Context p0, java.lang.Object p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    /** The user's licences on the customer id p1 become the ones taken. */
    public int update(matrix.db.Context p0, java.lang.String p1, com.lanvebex.vplmposadminservices.NLSCatalog p2) throws matrix.util.MatrixException {
        java.util.Set<java.lang.String> licenses = new java.util.LinkedHashSet<>(_licenses);
        return assign(p0, p1, licenses);
    }
    /** Removes the licences taken from the user's licences on the customer id p2. */
    public int remove(matrix.db.Context p0, com.lanvebex.vplmposadminservices.NLSCatalog p1, java.lang.String p2) throws matrix.util.MatrixException {
        java.util.Map<java.lang.String, java.util.Vector<java.lang.String>> current = new java.util.HashMap<>();
        LicenseInfo.getUserLicenses(p0, _user, current);
        java.util.Set<java.lang.String> licenses = new java.util.LinkedHashSet<>(current.getOrDefault(p2, new java.util.Vector<>()));
        licenses.removeAll(_licenses);
        return assign(p0, p2, licenses);
    }
    private int assign(matrix.db.Context ctx, java.lang.String customerId, java.util.Set<java.lang.String> licenses) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(_user);
        if (person == null) {
            throw new matrix.util.MatrixException("No person " + _user);
        }
        com.lanvebex.platform.store.Store.get().set(ctx, person, "property:" + LicenseInfo.PROPERTY + customerId, licenses.isEmpty() ? null : java.lang.String.join(",", licenses));
        return 0;
    }
}
