/*
 * Stand-in for the platform class com.matrixone.vplm.poscollaborativespace.DeploymentType (the host, not part of this project): see README.
 */
package com.matrixone.vplm.poscollaborativespace;

public enum DeploymentType {
    OneClick;
}
