/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.GroupProxy (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class GroupProxy extends com.matrixone.apps.domain.DomainObject {
    public static final java.lang.String SELECT_ATTR_GROUP_URI = "attribute[URI]";
    public static final java.lang.String RELATIONSHIP_GROUP_ASSIGNED_SECURITY_CONTEXT = "Group Assigned Security Context";
    public GroupProxy() {
    }
    public static com.matrixone.apps.domain.DomainObject getGroup(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store.Obj group = com.lanvebex.platform.store.Store.get().find(PeopleConstants.TYPE_GROUP_PROXY, p1);
        if (group == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No group " + p1);
        }
        return new com.matrixone.apps.domain.DomainObject(group.id);
    }
}
