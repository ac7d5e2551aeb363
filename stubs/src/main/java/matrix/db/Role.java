/*
 * Stand-in for the platform class matrix.db.Role (the host, not part of this project): see README.
 * A role of the store; its parents are the comma-separated names of its property "parents".
 */
package matrix.db;

import com.lanvebex.platform.store.Store;

public class Role {
    private String _name;
    private Store.Obj _role;

    public Role() {
    }
    public Role(java.lang.String p0) throws matrix.util.MatrixException {
        _name = p0;
    }
    public void open(matrix.db.Context p0) throws matrix.util.MatrixException {
        _role = Store.get().find("Role", _name);
        if (_role == null) {
            throw new matrix.util.MatrixException("Role '" + _name + "' does not exist");
        }
    }
    public matrix.util.StringList getParents() throws matrix.util.MatrixException {
        matrix.util.StringList parents = new matrix.util.StringList();
        for (java.lang.String parent : _role.properties.getOrDefault("parents", "").split(",")) {
            if (!parent.isEmpty()) {
                parents.add(parent);
            }
        }
        return parents;
    }
}
