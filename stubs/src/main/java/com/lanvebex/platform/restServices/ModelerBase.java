/*
 * Stand-in for the platform class com.lanvebex.platform.restServices.ModelerBase (the host, not part of this project): see README.
 * A JAX-RS application whose resource classes are those its getServices() lists.
 */
package com.lanvebex.platform.restServices;

public class ModelerBase extends jakarta.ws.rs.core.Application {
    public ModelerBase() {
    }
    public java.lang.Class<?>[] getServices() {
        return new java.lang.Class<?>[0];
    }
    @Override
    public java.util.Set<java.lang.Class<?>> getClasses() {
        return new java.util.LinkedHashSet<>(java.util.Arrays.asList(getServices()));
    }
}
