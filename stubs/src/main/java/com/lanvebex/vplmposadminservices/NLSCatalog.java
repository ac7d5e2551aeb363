/*
 * Stand-in for the platform class com.lanvebex.vplmposadminservices.NLSCatalog (the host, not part of this project): see README.
 */
package com.lanvebex.vplmposadminservices;

public class NLSCatalog {
    public NLSCatalog() {
    }
}
