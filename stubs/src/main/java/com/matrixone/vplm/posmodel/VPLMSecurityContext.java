/*
 * Stand-in for the platform class com.matrixone.vplm.posmodel.VPLMSecurityContext (the host, not part of this project): see README.
 */
package com.matrixone.vplm.posmodel;

public class VPLMSecurityContext {
    public VPLMSecurityContext() {
    }
    public static java.lang.String getPreferredSecurityContext(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        return com.matrixone.vplm.posbusinessmodel.SecurityContext.getPreferredSecurityContext(p0, p1);
    }
}
