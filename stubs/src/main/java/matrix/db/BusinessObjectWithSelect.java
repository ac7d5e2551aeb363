/*
 * Stand-in for the platform class matrix.db.BusinessObjectWithSelect (the host, not part of this project): see README.
 * The values of selects on one business object.
 */
package matrix.db;

public class BusinessObjectWithSelect {
    private final java.util.Map<java.lang.String, java.lang.Object> _row;

    public BusinessObjectWithSelect() {
        this(new java.util.HashMap<>());
    }
    public BusinessObjectWithSelect(java.util.Map<java.lang.String, java.lang.Object> row) {
        _row = row;
    }
    /** The value of a select, its values joined by \u0007 when it has several. */
    public java.lang.String getSelectData(java.lang.String p0) {
        java.lang.Object value = _row.get(p0);
        return value instanceof java.util.List ? java.lang.String.join("\u0007", (java.util.List<java.lang.String>) value) : (java.lang.String) value;
    }
    public matrix.util.StringList getSelectDataList(java.lang.String p0) throws matrix.util.MatrixException {
        java.lang.Object value = _row.get(p0);
        if (value instanceof matrix.util.StringList) {
            return (matrix.util.StringList) value;
        }
        return value == null || "".equals(value) ? new matrix.util.StringList() : new matrix.util.StringList((java.lang.String) value);
    }
}
