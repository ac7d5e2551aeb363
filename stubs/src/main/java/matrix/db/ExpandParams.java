/*
 * Stand-in for the platform class matrix.db.ExpandParams (the host, not part of this project): see README.
 */
package matrix.db;

public class ExpandParams {
    public ExpandParams() {
    }
    public static matrix.db.ExpandParams getParams() throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setGetTo(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setGetFrom(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setRecurse(short p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setObjWhere(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setRelWhere(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setEndObjWhere(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setLimit(short p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setCheckHidden(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPreventDuplicates(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setSubstituteIndxName(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setDerivedTypes(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setBusSelects(matrix.util.StringList p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setRelSelects(matrix.util.StringList p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setPageSize(short p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setFixedPoints(java.lang.Object p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setIsList(boolean p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setFilters(java.lang.Object p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setId(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setRelPattern(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
    public void setTypePattern(java.lang.String p0) throws matrix.util.MatrixException {
        throw new UnsupportedOperationException();
    }
}
