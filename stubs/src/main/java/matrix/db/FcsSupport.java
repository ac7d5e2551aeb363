/*
 * Stand-in for the platform class matrix.db.FcsSupport (the host, not part of this project): see README.
 */
package matrix.db;

public class FcsSupport {
    public FcsSupport() {
    }
    public static void fcsCheckout(java.lang.String p0, matrix.db.Context p1, boolean p2, java.lang.String p3, java.lang.String p4, java.io.ByteArrayOutputStream p5) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
