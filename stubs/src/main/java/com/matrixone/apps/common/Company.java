/*
 * Stand-in for the platform class com.matrixone.apps.common.Company (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class Company extends com.matrixone.apps.domain.DomainObject {
    public Company() {
    }
    public Company(java.lang.String p0) throws matrix.util.MatrixException {
        super(p0);
    }
    /** The id of the company that hosts the platform (setting "company"). */
    public static java.lang.String getHostCompany(matrix.db.Context p0) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj company = com.lanvebex.platform.store.Store.get().find("Company", com.lanvebex.platform.store.Store.get().setting("company"));
        if (company == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No host company");
        }
        return company.id;
    }
    /** The companies whose name matches the pattern p1, with the selects p2. */
    public static com.matrixone.apps.domain.util.MapList getCompanies(matrix.db.Context p0, java.lang.String p1, matrix.util.StringList p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        com.matrixone.apps.domain.util.MapList result = new com.matrixone.apps.domain.util.MapList();
        for (com.lanvebex.platform.store.Store.Obj company : com.lanvebex.platform.store.Store.get().objects(o -> "Company".equals(o.type) && com.lanvebex.platform.store.Where.glob(o.name, p1, true))) {
            result.add(com.matrixone.apps.domain.util.MapList.row(company, p2, true));
        }
        return result;
    }
}
