/*
 * Stand-in for the platform class com.matrixone.search.AttributeDimension (the host, not part of this project): see README.
 */
package com.matrixone.search;

public class AttributeDimension {
    public AttributeDimension() {
    }
}
