/*
 * Stand-in for the platform class com.matrixone.vplm.posbusinessmodel.PeopleConstants (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posbusinessmodel;

public class PeopleConstants {
    public static java.lang.String RELATIONSHIP_SECURITY_CONTEXT_ROLE = null;
    public static java.lang.String RELATIONSHIP_SECURITY_CONTEXT_PROJECT = null;
    public static java.lang.String RELATIONSHIP_ASSIGNED_SECURITY_CONTEXT = null;
    public static java.lang.String TYPE_SECURITY_CONTEXT = null;
    public static java.lang.String TYPE_GROUP_PROXY = null;
    public static java.lang.String TYPE_GROUP = null;
    public PeopleConstants() {
    }
}
