/*
 * Stand-in for the platform class matrix.db.MQLCommand (the host, not part of this project): see README.
 */
package matrix.db;

public class MQLCommand {
    public MQLCommand() {
    }
    public static java.lang.String exec(matrix.db.Context p0, java.lang.String p1, java.lang.String[] p2) throws matrix.util.MatrixException {
        return com.lanvebex.platform.store.Mql.run(p0, p1, p2);
    }
}
