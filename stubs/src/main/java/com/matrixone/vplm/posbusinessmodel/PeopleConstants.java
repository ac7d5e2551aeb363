/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.PeopleConstants (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class PeopleConstants {
    public static final java.lang.String RELATIONSHIP_SECURITY_CONTEXT_ROLE = "Security Context Role";
    public static final java.lang.String RELATIONSHIP_SECURITY_CONTEXT_PROJECT = "Security Context Project";
    public static final java.lang.String RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT = "Assigned Security Context";
    public static final java.lang.String TYPE_SECURITY_CONTEXT = "Security Context";
    public static final java.lang.String TYPE_GROUP_PROXY = "Group Proxy";
    public static final java.lang.String TYPE_GROUP = "Group";
    public PeopleConstants() {
    }
}
