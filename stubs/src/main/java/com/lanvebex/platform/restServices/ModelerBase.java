/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.ModelerBase (the host, not part of this project): see README.
 */
package com.lanvebex.platform.restServices;

public class ModelerBase {
    public ModelerBase() {
    }
    public java.lang.Class<?>[] getServices() {
        throw new UnsupportedOperationException();
    }
}
