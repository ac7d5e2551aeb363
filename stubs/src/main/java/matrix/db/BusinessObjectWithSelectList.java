/*
 * Stand-in for the platform class matrix.db.BusinessObjectWithSelectList (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessObjectWithSelectList extends java.util.ArrayList<matrix.db.BusinessObjectWithSelect> {
    public BusinessObjectWithSelectList() {
    }
    public BusinessObjectWithSelectList(matrix.db.BusinessObjectWithSelectList p0) throws matrix.util.MatrixException {
        super(p0);
    }
    public matrix.db.BusinessObjectWithSelect getElement(int p0) throws matrix.util.MatrixException {
        return get(p0);
    }
}
