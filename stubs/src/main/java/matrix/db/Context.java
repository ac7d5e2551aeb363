/*
 * Stand-in for the platform class matrix.db.Context (the host, not part of this project): see README.
 */
package matrix.db;

public class Context {
    public Context() {
    }
    public Context(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setUser(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPassword(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setRole(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setLocale(java.util.Locale p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setApplication(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void connect() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getUser() {
        throw new UnsupportedOperationException();
    }
    public void resetRole(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void start(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void abort() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void shutdown() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getRole() {
        throw new UnsupportedOperationException();
    }
    public boolean isTransactionActive() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void commit() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getTenant() {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Vault getVault() throws com.matrixone.apps.domain.util.FrameworkException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getTransactionType() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static matrix.db.Context getExistingContext() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Context.Session getSession() {
        throw new UnsupportedOperationException();
    }
    public static java.lang.String makeFileBasedPassword(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Context getFrameContext(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getApplication() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getCustomData(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setCustomData(java.lang.String p0, java.lang.String p1) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void resetContext(java.lang.String p0, java.lang.String p1, java.lang.Object p2) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static interface Session {
        java.lang.String getSessionId();
    }
}
