/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.FileURLDefaultPolicy (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class FileURLDefaultPolicy {
    public FileURLDefaultPolicy() {
    }
}
