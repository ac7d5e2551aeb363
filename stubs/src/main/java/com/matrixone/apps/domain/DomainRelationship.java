/*
 * Stand-in for the platform class com.matrixone.apps.domain.DomainRelationship (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain;

public class DomainRelationship {
    public DomainRelationship() {
    }
}
