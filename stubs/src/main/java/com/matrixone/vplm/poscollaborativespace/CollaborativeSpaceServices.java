/*
 * Stand-in for the platform class com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices (the host, not part of this project): see README.
 */
package com.matrixone.vplm.poscollaborativespace;

public class CollaborativeSpaceServices {
    /** Person property that grants the creation of collaborative spaces. */
    public static final java.lang.String CREATION_PRIVILEGE = "CollabSpaceCreation";

    public CollaborativeSpaceServices() {
    }
    public com.matrixone.vplm.posbusinessmodel.Project createCollaborativeSpace(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.String p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean hasCollaborativeSpaceCreationOrAdministrationPrivilege(matrix.db.Context p0) throws matrix.util.MatrixException {
        return hasCollaborativeSpaceCreationPrivilege(p0, p0.getUser()) || isSecurityContextAssigned(p0, p0.getUser(), "VPLMAdmin", com.lanvebex.platform.store.Store.get().setting("company"), "Default");
    }
    public com.matrixone.vplm.poscollaborativespace.DeploymentType getDeploymentType(matrix.db.Context p0) throws matrix.util.MatrixException {
        return DeploymentType.valueOf(com.lanvebex.platform.store.Store.get().setting("deployment"));
    }
    public com.matrixone.vplm.posbusinessmodel.Project createCollaborativeSpace(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3) throws com.matrixone.apps.domain.util.FrameworkException {
        // A space titled p1, described p2, with the attributes p3, owned by the context user.
        if (com.lanvebex.platform.store.Store.get().find("PnOProject", p1) != null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("Collaborative space " + p1 + " already exists");
        }
        com.lanvebex.platform.store.Store.Obj space = com.lanvebex.platform.store.Store.get().createProject(p0, p1, p1, p0.getUser(), (java.lang.String) p3.get(com.matrixone.vplm.posbusinessmodel.Project.ATTRIBUTE_SOLUTION),
                (java.lang.String) p3.get(com.matrixone.vplm.posbusinessmodel.Project.ATTRIBUTE_FAMILY), (java.lang.String) p3.get(com.matrixone.vplm.posbusinessmodel.Project.ATTRIBUTE_VISIBILITY));
        com.lanvebex.platform.store.Store.get().set(p0, space, "description", p2);
        return com.matrixone.vplm.posbusinessmodel.Project.getProject(p0, p1);
    }
    public void deleteCollaborativeSpace(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setCollaborativeSpaceOwner(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1, java.lang.String p2) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.get().set(p0, p1.obj(), "owner", p2);
    }
    public void setCollaborativeSpaceTitle(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getCollaborativeSpaceTitle(matrix.db.Context p0, com.matrixone.vplm.posbusinessmodel.Project p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void removeMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void removeMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4, javax.servlet.http.HttpSession p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean hasCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(p1);
        return person != null && "true".equals(person.properties.get(CREATION_PRIVILEGE));
    }
    public void grantCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, com.matrixone.apps.common.Person.getPerson(p0, p1).obj(), "property:" + CREATION_PRIVILEGE, "true");
    }
    public void revokeCollaborativeSpaceCreationPrivilege(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void removeMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void removeMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addMemberGroup(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4, jakarta.servlet.http.HttpSession p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void addMember(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, matrix.util.StringList p3, matrix.util.StringList p4) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.util.Map getAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.util.StringList getAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public boolean isSecurityContextAssigned(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws matrix.util.MatrixException {
        return com.lanvebex.platform.store.Store.get().assignedContexts(p1).contains(p2 + "." + p3 + "." + p4);
    }
    public com.matrixone.vplm.posbusinessmodel.SecurityContext getSecurityContext(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public java.util.Map getDirectAssignedRoleNames(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPersonEmployment(matrix.db.Context p0, com.matrixone.apps.common.Person p1, com.matrixone.apps.common.Company p2) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.get().connect(p0, "Employee", p2.obj(), p1.obj());
    }
    public static void setPersonEmploymentType(matrix.db.Context p0, com.matrixone.apps.common.Person p1, java.lang.String p2) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.get().set(p0, p1.obj(), "property:employment", p2);
    }
    public java.util.Set getPersonCompanyOrganizations(matrix.db.Context p0, com.matrixone.apps.common.Person p1) throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
