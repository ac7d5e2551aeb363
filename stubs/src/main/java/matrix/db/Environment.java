/*
 * Stand-in for the platform class matrix.db.Environment (the host, not part of this project): see README.
 */
package matrix.db;

public class Environment {
    public Environment() {
    }
    public static java.lang.String getValue(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        return com.lanvebex.platform.store.Store.get().setting(p1);
    }
}
