/*
 * Stand-in for the platform class matrix.db.Vault (the host, not part of this project): see README.
 */
package matrix.db;

public class Vault {
    private java.lang.String _name;

    public Vault() {
    }
    public Vault(java.lang.String p0) {
        _name = p0;
    }
    public java.lang.String getName() throws com.matrixone.apps.domain.util.FrameworkException {
        return _name;
    }
}
