/*
 * Stand-in for the platform class com.matrixone.apps.domain.DomainConstants (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain;

public class DomainConstants {
    public static final java.lang.String ATTRIBUTE_TITLE = "Title";
    public static final java.lang.String SELECT_NAME = "name";
    public static final java.lang.String QUERY_WILDCARD = "*";
    public static final java.lang.String TYPE_PERSON = "Person";
    public static final java.lang.String SELECT_ATTRIBUTE_TITLE = "attribute[Title]";
    public static final java.lang.String POLICY_PERSON = "Person";
    public static final java.lang.String SELECT_ID = "id";
    public static final java.lang.String SELECT_TYPE = "type";
    public static final java.lang.String SELECT_DESCRIPTION = "description";
    public static final java.lang.String SELECT_CURRENT = "current";
    public static final java.lang.String SELECT_OWNER = "owner";
    public static final java.lang.String SELECT_MODIFIED = "modified";
    public static final java.lang.String SELECT_ORIGINATED = "originated";
    public static final java.lang.String SELECT_PHYSICALID = "physicalid";
    public DomainConstants() {
    }
}
