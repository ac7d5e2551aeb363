/*
 * Stand-in for the platform class matrix.db.Context (the host, not part of this project): see README.
 * A connection of one user to the in-memory store: role, locale and the running transaction.
 */
package matrix.db;

import com.lanvebex.platform.store.Store;

public class Context {
    private String _user;
    private String _tenant;
    private String _password;
    private String _role = "";
    private String _application;
    private java.util.Locale _locale = java.util.Locale.US;
    private Store.Transaction _transaction;
    private final java.util.Map<java.lang.String, java.lang.String> _customData = new java.util.HashMap<>();

    public Context() {
    }
    public Context(java.lang.String p0) throws matrix.util.MatrixException {
    }
    /** The login, or "login@@tenant" to sign in to a tenant. */
    public void setUser(java.lang.String p0) throws matrix.util.MatrixException {
        int at = p0 == null ? -1 : p0.indexOf("@@");
        _user = at < 0 ? p0 : p0.substring(0, at);
        _tenant = at < 0 ? null : p0.substring(at + 2);
    }
    public void setPassword(java.lang.String p0) throws matrix.util.MatrixException {
        _password = p0;
    }
    public void setRole(java.lang.String p0) throws matrix.util.MatrixException {
        _role = p0;
    }
    public void setLocale(java.util.Locale p0) throws matrix.util.MatrixException {
        _locale = p0;
    }
    public void setApplication(java.lang.String p0) throws matrix.util.MatrixException {
        _application = p0;
    }
    /** Checks the user and password set before (and the tenant, if one was named, and the role) against the store. */
    public void connect() throws matrix.util.MatrixException {
        Store.Obj person = Store.get().person(_user);
        if (person == null || _tenant != null && !_tenant.equals(getTenant()) || !person.properties.get("password").equals(_password) || !"TRUE".equals(person.properties.get("active"))) {
            throw new matrix.util.MatrixException("Invalid user or password: " + _user);
        }
        checkRole(_role);
    }
    public java.lang.String getUser() {
        return _user;
    }
    /** Takes the role "ctx::Role.Company.Project"; the user must hold that security context. */
    public void resetRole(java.lang.String p0) throws matrix.util.MatrixException {
        checkRole(p0);
        _role = p0;
    }
    private void checkRole(java.lang.String role) throws matrix.util.MatrixException {
        java.lang.String sc = role != null && role.startsWith("ctx::") ? role.substring(5) : role;
        if (sc != null && !sc.isEmpty() && !Store.get().contexts(_user, true).contains(Store.get().find("Security Context", sc))) {
            throw new matrix.util.MatrixException("No security context " + sc + " for " + _user);
        }
    }
    public void start(boolean p0) throws matrix.util.MatrixException {
        _transaction = new Store.Transaction();
    }
    public void abort() throws matrix.util.MatrixException {
        if (_transaction != null) {
            Store.get().rollback(_transaction);
            _transaction = null;
        }
    }
    public void shutdown() throws matrix.util.MatrixException {
        abort();
    }
    public java.util.Locale getLocale() {
        return _locale;
    }
    public java.lang.String getRole() {
        return _role;
    }
    public boolean isTransactionActive() throws matrix.util.MatrixException {
        return _transaction != null;
    }
    public void commit() throws matrix.util.MatrixException {
        _transaction = null;
    }
    /** The running transaction, or null: the store records in it how to undo each change. */
    public Store.Transaction transaction() {
        return _transaction;
    }
    public java.lang.String getTenant() {
        return Store.get().setting("tenant");
    }
    public matrix.db.Vault getVault() throws com.matrixone.apps.domain.util.FrameworkException {
        return new Vault(Store.VAULT);
    }
    public java.lang.String getTransactionType() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public static matrix.db.Context getExistingContext() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public matrix.db.Context.Session getSession() {
        return () -> Integer.toHexString(System.identityHashCode(this));
    }
    /** The password kept in the file p0. */
    public static java.lang.String makeFileBasedPassword(java.lang.String p0) throws matrix.util.MatrixException {
        try {
            return java.nio.file.Files.readString(java.nio.file.Path.of(p0)).trim();
        } catch (java.io.IOException e) {
            throw new matrix.util.MatrixException(e);
        }
    }
    /** A new context of the same user, role, locale and tenant, outside the running transaction. */
    public matrix.db.Context getFrameContext(java.lang.String p0) throws matrix.util.MatrixException {
        Context frame = new Context();
        frame._user = _user;
        frame._tenant = _tenant;
        frame._password = _password;
        frame._role = _role;
        frame._locale = _locale;
        frame._application = _application;
        return frame;
    }
    public java.lang.String getApplication() throws matrix.util.MatrixException {
        return _application;
    }
    public java.lang.String getCustomData(java.lang.String p0) throws matrix.util.MatrixException {
        return _customData.get(p0);
    }
    public void setCustomData(java.lang.String p0, java.lang.String p1) throws matrix.util.MatrixException {
        _customData.put(p0, p1);
    }
    public void resetContext(java.lang.String p0, java.lang.String p1, java.lang.Object p2) throws matrix.util.MatrixException {
        setUser(p0);
        setPassword(p1);
        connect();
    }
    public static interface Session {
        java.lang.String getSessionId();
    }
}
