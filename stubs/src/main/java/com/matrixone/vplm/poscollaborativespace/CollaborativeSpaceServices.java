/*
 * Stand-in for the platform class com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices (the host, not part of this project): see README.
 * Collaborative spaces and their members, on the store: a member holds security contexts
 * Role.Company.Space, assigned to the person directly or to one of its groups.
 */
package com.matrixone.vplm.poscollaborativespace;

import com.lanvebex.platform.store.Store;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.vplm.posbusinessmodel.Project;

public class CollaborativeSpaceServices {
    /** Person property that grants the creation of collaborative spaces. */
    public static final java.lang.String CREATION_PRIVILEGE = "CollabSpaceCreation";

    public CollaborativeSpaceServices() {
    }
    public com.matrixone.vplm.posbusinessmodel.Project createCollaborativeSpace(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.String p4) throws matrix.util.MatrixException {
        Project project = new Project();
        project.create(p0, p1, "PnOProject", Store.VAULT, null);
        project.setOwner(p0, p4);
        project.setDescription(p0, p2 == null ? "" : p2);
        project.setAttributeValue(p0, Project.ATTRIBUTE_TITLE, p1);
        project.setAttributeValues(p0, p3);
        addMember(p0, p1, p4, new matrix.util.StringList(new java.lang.String[] { "VPLMProjectLeader", "VPLMProjectAdministrator" }), new matrix.util.StringList());
        return project;
    }
    public boolean hasCollaborativeSpaceCreationOrAdministrationPrivilege(matrix.db.Context p0) throws matrix.util.MatrixException {
        return hasCollaborativeSpaceCreationPrivilege(p0, p0.getUser()) || isSecurityContextAssigned(p0, p0.getUser(), "VPLMAdmin", Store.get().setting("company"), "Default");
    }
    public com.matrixone.vplm.poscollaborativespace.DeploymentType getDeploymentType(matrix.db.Context p0) throws matrix.util.MatrixException {
        return DeploymentType.valueOf(Store.get().setting("deployment"));
    }
    public com.matrixone.vplm.posbusinessmodel.Project createCollaborativeSpace(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3) throws com.matrixone.apps.domain.util.FrameworkException {
        try {
            return createCollaborativeSpace(p0, p1, p2, p3, p0.getUser());
        } catch (FrameworkException e) {
            throw e;
        } catch (matrix.util.MatrixException e) {
            throw new FrameworkException(e);
        }
    }
    /** Deletes the space and its security contexts; refused while objects or connections of the space remain. */
    public void deleteCollaborativeSpace(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1) throws matrix.util.MatrixException {
        Store store = Store.get();
        Store.Obj project = p1.obj();
        if (!store.objects(o -> project.name.equals(o.project)).isEmpty() || store.rels(null, null, true).stream().anyMatch(r -> project.name.equals(r.project))) {
            throw new FrameworkException("The collaborative space " + project.name + " still holds objects");
        }
        for (Store.Rel r : store.rels(project, "Security Context Project", false)) {
            store.delete(p0, r.from);
        }
        store.delete(p0, project);
    }
    public void setCollaborativeSpaceOwner(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1, java.lang.String p2) throws matrix.util.MatrixException {
        p1.setOwner(p0, p2);
    }
    public void setCollaborativeSpaceTitle(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1, java.lang.String p2) throws matrix.util.MatrixException {
        p1.setAttributeValue(p0, Project.ATTRIBUTE_TITLE, p2);
    }
    public java.lang.String getCollaborativeSpaceTitle(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1) throws matrix.util.MatrixException {
        return p1.obj().attributes.getOrDefault(Project.ATTRIBUTE_TITLE, p1.obj().name);
    }
    /**
     * Always throws UnsupportedOperationException in this stub, unlike the platform class, where
     * it is implemented; the five-argument removeMember does work here.
     */
    public void removeMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    /**
     * Always throws UnsupportedOperationException in this stub, unlike the platform class, where
     * it is implemented; the five-argument addMember does work here.
     */
    public void addMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void removeMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        removeContexts(p0, Store.get().find("Group Proxy", p2), "Group Assigned Security Context", p1, null, null);
    }
    public boolean hasCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        Store.Obj person = Store.get().person(p1);
        return person != null && "true".equals(person.properties.get(CREATION_PRIVILEGE));
    }
    public void grantCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, com.matrixone.apps.common.Person.getPerson(p0, p1).obj(), "property:" + CREATION_PRIVILEGE, "true");
    }
    public void revokeCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        Store.get().set(p0, com.matrixone.apps.common.Person.getPerson(p0, p1).obj(), "property:" + CREATION_PRIVILEGE, null);
    }
    public void removeMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        removeContexts(p0, Store.get().find("Group Proxy", p2), "Group Assigned Security Context", p1, null, p3);
    }
    public void removeMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        removeContexts(p0, Store.get().person(p2), "Assigned Security Context", p1, p3, p4);
    }
    public void addMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4, jakarta.servlet.http.HttpSession p5) throws matrix.util.MatrixException {
        Store.Obj group = Store.get().find("Group Proxy", p2);
        if (group == null) {
            throw new FrameworkException("No group " + p2);
        }
        addContexts(p0, group, "Group Assigned Security Context", p1, p3, p4);
    }
    public void addMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4) throws matrix.util.MatrixException {
        Store.Obj person = Store.get().person(p2);
        if (person == null) {
            throw new FrameworkException("No person " + p2);
        }
        addContexts(p0, person, "Assigned Security Context", p1, p3, p4.isEmpty() ? java.util.Collections.singletonList(company(p2)) : p4);
    }
    /** Role name → companies, of the security contexts the user holds on the space, directly or through a group. */
    public java.util.Map getAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        return roles(p1, p2, true);
    }
    /** Roles the user holds on the space in the company. */
    public matrix.util.StringList getAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        matrix.util.StringList roles = new matrix.util.StringList();
        for (java.util.Map.Entry<java.lang.String, matrix.util.StringList> role : roles(p1, p3, true).entrySet()) {
            if (role.getValue().contains(p2)) {
                roles.add(role.getKey());
            }
        }
        return roles;
    }
    public boolean isSecurityContextAssigned(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        return Store.get().contexts(p1, true).contains(Store.get().find("Security Context", p2 + "." + p3 + "." + p4));
    }
    /** The security context with that role on the space that the user holds, or null. */
    public com.matrixone.vplm.posbusinessmodel.SecurityContext getSecurityContext(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        for (Store.Obj sc : Store.get().contexts(p2, true)) {
            java.lang.String[] parts = sc.name.split("\\.", 3);
            if (parts.length == 3 && parts[0].equals(p3) && parts[2].equals(p1)) {
                try {
                    return com.matrixone.vplm.posbusinessmodel.SecurityContext.getSecurityContext(p0, sc.name);
                } catch (FrameworkException e) {
                    throw e;
                } catch (matrix.util.MatrixException e) {
                    throw new FrameworkException(e);
                }
            }
        }
        return null;
    }
    public java.util.Map getDirectAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        return roles(p1, p2, false);
    }
    public void setPersonEmployment(matrix.db.Context p0, com.matrixone.apps.common.Person p1, com.matrixone.apps.common.Company p2) throws matrix.util.MatrixException {
        Store.get().connect(p0, "Employee", p2.obj(), p1.obj());
    }
    public static void setPersonEmploymentType(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2) throws matrix.util.MatrixException {
        Store.get().set(p0, p1.obj(), "property:employment", p2);
    }
    /** Names of the companies that employ the person. */
    public java.util.Set getPersonCompanyOrganizations(matrix.db.Context p0, com.matrixone.apps.common.Person p1) throws com.matrixone.apps.domain.util.FrameworkException {
        java.util.Set<java.lang.String> companies = new java.util.LinkedHashSet<>();
        for (Store.Rel r : Store.get().rels(p1.obj(), "Employee", false)) {
            companies.add(r.from.name);
        }
        return companies;
    }

    /** The company that employs a person, else the host company. */
    private static java.lang.String company(java.lang.String login) {
        Store store = Store.get();
        Store.Obj person = store.person(login);
        java.util.List<Store.Rel> employers = person == null ? java.util.Collections.emptyList() : store.rels(person, "Employee", false);
        return employers.isEmpty() ? store.setting("company") : employers.get(0).from.name;
    }

    /** Assigns to the person or group the security contexts role.company.space, creating those missing. */
    private static void addContexts(matrix.db.Context ctx, Store.Obj member, java.lang.String relationship, java.lang.String space, java.util.List<java.lang.String> roles, java.util.List<java.lang.String> companies) throws FrameworkException {
        Project.getProject(ctx, space);
        Store store = Store.get();
        for (java.lang.String company : companies) {
            for (java.lang.String role : roles) {
                Store.Obj sc = store.securityContext(ctx, role, company, space);
                boolean assigned = false;
                for (Store.Rel r : store.rels(member, relationship, true)) {
                    assigned |= r.to == sc;
                }
                if (!assigned) {
                    store.connect(ctx, relationship, member, sc);
                }
            }
        }
    }

    /** Removes the security contexts of the space from the person or group; a null role or company: any. */
    private static void removeContexts(matrix.db.Context ctx, Store.Obj member, java.lang.String relationship, java.lang.String space, java.lang.String role, java.lang.String company) throws FrameworkException {
        if (member == null) {
            throw new FrameworkException("No member to remove from " + space);
        }
        Store store = Store.get();
        for (Store.Rel r : store.rels(member, relationship, true)) {
            java.lang.String[] parts = r.to.name.split("\\.", 3);
            if (parts.length == 3 && parts[2].equals(space) && (role == null || parts[0].equals(role)) && (company == null || parts[1].equals(company))) {
                store.disconnect(ctx, r);
            }
        }
    }

    private static java.util.Map<java.lang.String, matrix.util.StringList> roles(java.lang.String user, java.lang.String space, boolean withGroups) {
        java.util.Map<java.lang.String, matrix.util.StringList> roles = new java.util.LinkedHashMap<>();
        for (Store.Obj sc : Store.get().contexts(user, withGroups)) {
            java.lang.String[] parts = sc.name.split("\\.", 3);
            if (parts.length == 3 && parts[2].equals(space)) {
                matrix.util.StringList companies = roles.computeIfAbsent(parts[0], k -> new matrix.util.StringList());
                if (!companies.contains(parts[1])) {
                    companies.add(parts[1]);
                }
            }
        }
        return roles;
    }
}
