/*
 * Stand-in for the platform class matrix.db.BusinessTypeList (the host, not part of this project): see README.
 */
package matrix.db;

public class BusinessTypeList extends java.util.ArrayList<matrix.db.BusinessType> {
    public BusinessTypeList() {
    }
}
