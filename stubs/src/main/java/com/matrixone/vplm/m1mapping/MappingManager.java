/*
 * Stand-in for the platform class com.matrixone.vplm.m1mapping.MappingManager (the host, not part of this project): see README.
 */
package com.matrixone.vplm.m1mapping;

public class MappingManager {
    public MappingManager() {
    }
    public static boolean nameMapping() {
        throw new UnsupportedOperationException();
    }
}
