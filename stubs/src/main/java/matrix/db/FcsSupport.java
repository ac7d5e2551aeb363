/*
 * Stand-in for the platform class matrix.db.FcsSupport (the host, not part of this project): see README.
 */
package matrix.db;

public class FcsSupport {
    public FcsSupport() {
    }
    public static void fcsCheckout(java.lang.String p0, matrix.db.Context p1, boolean p2, java.lang.String p3, java.lang.String p4, java.io.ByteArrayOutputStream p5) throws matrix.util.MatrixException {
        // writes the file p4 of format p3 of the object p0 to p5
        byte[] bytes = new BusinessObject(p0).obj().files.getOrDefault(p3, java.util.Map.of()).get(p4);
        if (bytes == null) {
            throw new matrix.util.MatrixException("No file " + p4 + " in " + p0);
        }
        p5.writeBytes(bytes);
    }
}
