/*
 * Stand-in for the platform class matrix.db.Vault (the host, not part of this project): see README.
 */
package matrix.db;

public class Vault {
    public Vault() {
    }
    public Vault(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getName() throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
}
