/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.SecurityContext (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class SecurityContext extends com.matrixone.apps.domain.DomainObject {
    /** Person property that holds the preferred security context. */
    public static final java.lang.String PREFERRED = "PreferredSecurityContext";

    public static final java.lang.String SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME = "from[Security Context Organization].to.name";
    public static final java.lang.String SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME = "from[Security Context Project].to.name";
    public static final java.lang.String RELATIONSHIP_SECURITY_CONTEXT_ROLE = "Security Context Role";
    public static final java.lang.String RELATIONSHIP_SECURITY_CONTEXT_PROJECT = "Security Context Project";
    public static final java.lang.String POLICY_SECURITY_CONTEXT = "policy_SecurityContext";
    public SecurityContext() {
    }
    public static java.lang.String getPreferredSecurityContext(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(p1);
        return person == null ? "" : person.properties.getOrDefault(PREFERRED, "");
    }
    public static void setPreferredSecurityContext(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, com.matrixone.apps.common.Person.getPerson(p0, p1).obj(), "property:" + PREFERRED, p2);
    }
    public static com.matrixone.apps.domain.util.MapList getSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2, matrix.util.StringList p3, java.lang.String p4, boolean p5) throws com.matrixone.apps.domain.util.FrameworkException {
        return getSecurityContexts(p0, p1, p2, p3, p4);
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "owner", p1);
    }
    public void update(matrix.db.Context p0) throws matrix.util.MatrixException {
        /* changes are kept by the store as they are made */
        obj();
    }
    public void assignPersons(matrix.db.Context p0, matrix.util.StringList p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        for (java.lang.String login : p1) {
            com.lanvebex.platform.store.Store.Obj person = com.matrixone.apps.common.Person.getPerson(p0, login).obj();
            if (!store.contexts(login, false).contains(obj())) {
                store.connect(p0, PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT, person, obj());
            }
        }
    }
    public static boolean doesSecurityContextExists(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        return com.lanvebex.platform.store.Store.get().find("Security Context", p1) != null;
    }
    public static com.matrixone.vplm.posbusinessmodel.SecurityContext getSecurityContext(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.Obj sc = com.lanvebex.platform.store.Store.get().find("Security Context", p1);
        if (sc == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No security context " + p1);
        }
        SecurityContext result = new SecurityContext();
        result._objectId = sc.id;
        return result;
    }
    public static void addSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        // Each name is Role.Company.Project, of a collaborative space that exists.
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        for (java.lang.String name : p2) {
            java.lang.String[] parts = name.split("\\.", 3);
            if (parts.length < 3 || store.find("PnOProject", parts[2]) == null) {
                throw new com.matrixone.apps.domain.util.FrameworkException("No collaborative space for the security context " + name);
            }
            if (!store.contexts(p1.getName(), false).contains(store.find("Security Context", name))) {
                store.connect(p0, PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT, p1.obj(), store.securityContext(p0, parts[0], parts[1], parts[2]));
            }
        }
    }
    public static com.matrixone.apps.domain.util.MapList getSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2, matrix.util.StringList p3, java.lang.String p4) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        com.matrixone.apps.domain.util.MapList result = new com.matrixone.apps.domain.util.MapList();
        for (com.lanvebex.platform.store.Store.Obj sc : store.contexts(p1.obj().name, true)) {
            if (com.lanvebex.platform.store.Where.glob(sc.name, p2, false) && com.lanvebex.platform.store.Where.matches(p4, sc)) {
                result.add(com.matrixone.apps.domain.util.MapList.row(sc, p3, false));
            }
        }
        return result;
    }
    public static void removeSecurityContexts(matrix.db.Context p0, com.matrixone.apps.common.Person p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        for (com.lanvebex.platform.store.Store.Rel r : store.rels(p1.obj(), PeopleConstants.RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT, true)) {
            if (p2.contains(r.to.name)) {
                store.disconnect(p0, r);
            }
        }
    }
    /**
     * The policy p4 and vault p5 are unused in this stub, while the platform class creates the
     * object under that policy in that vault.
     */
    public void create(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.util.Map p6) throws com.matrixone.apps.domain.util.FrameworkException {
        // the security context p1.p2.p3 (role, company, project) of policy p4 in vault p5
        _objectId = com.lanvebex.platform.store.Store.get().securityContext(p0, p1, p2, p3).id;
    }
}
