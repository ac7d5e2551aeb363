/*
 * Stand-in for the platform class com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServicesFactory (the host, not part of this project): see README.
 */
package com.matrixone.vplm.poscollaborativespace;

public class CollaborativeSpaceServicesFactory {
    private static final CollaborativeSpaceServices SERVICES = new CollaborativeSpaceServices();

    public CollaborativeSpaceServicesFactory() {
    }
    public static com.matrixone.vplm.poscollaborativespace.CollaborativeSpaceServices getCollaborativeSpaceServices() {
        return SERVICES;
    }
}
