/*
 * Stand-in for the platform class com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory (the host, not part of this project): see README.
 */
package com.matrixone.vplm.poscollaborativespace;

public class CollaborativeSpaceServicesFactory {
    public CollaborativeSpaceServicesFactory() {
    }
    public static com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices getCollaborativeSpaceServices() {
        throw new UnsupportedOperationException();
    }
}
