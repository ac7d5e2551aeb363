/*
 * Stand-in for the platform class com.lanvebex.vplmpolicy.chooser.PLMChooserType (the host, not part of this project): see README.
 */
package com.lanvebex.vplmpolicy.chooser;

public enum PLMChooserType {
    TYPE_VAULT;
}
