/*
 * Stand-in for the platform class com.matrixone.apps.domain.DomainConstants (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain;

public class DomainConstants {
    public static java.lang.String ATTRIBUTE_TITLE = null;
    public static java.lang.String SELECT_NAME = null;
    public static java.lang.String QUERY_WILDCARD = null;
    public static java.lang.String TYPE_PERSON = null;
    public static java.lang.String SELECT_ATTRIBUTE_TITLE = null;
    public static java.lang.String POLICY_PERSON = null;
    public static java.lang.String SELECT_ID = null;
    public static java.lang.String SELECT_TYPE = null;
    public static java.lang.String SELECT_DESCRIPTION = null;
    public static java.lang.String SELECT_CURRENT = null;
    public static java.lang.String SELECT_OWNER = null;
    public static java.lang.String SELECT_MODIFIED = null;
    public static java.lang.String SELECT_ORIGINATED = null;
    public static java.lang.String SELECT_PHYSICALID = null;
    public DomainConstants() {
    }
}
