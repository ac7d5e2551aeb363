/*
 * Stand-in for the platform class matrix.db.QueryIterator (the host, not part of this project): see README.
 * Pages through the rows of a query.
 */
package matrix.db;

public class QueryIterator {
    private final BusinessObjectWithSelectList _rows;
    private final int _pageSize;
    private int _start;

    public QueryIterator() {
        this(new BusinessObjectWithSelectList(), 0);
    }
    QueryIterator(BusinessObjectWithSelectList rows, int pageSize) {
        _rows = rows;
        _pageSize = pageSize <= 0 ? Integer.MAX_VALUE : pageSize;
    }
    /** The rows of the current page. */
    public matrix.db.BusinessObjectWithSelectList drainPage() throws matrix.util.MatrixException {
        BusinessObjectWithSelectList page = new BusinessObjectWithSelectList();
        page.addAll(_rows.subList(Math.min(_start, _rows.size()), (int) Math.min((long) _start + _pageSize, _rows.size())));
        return page;
    }
    public void nextPage() throws matrix.util.MatrixException {
        _start = (int) Math.min((long) _start + _pageSize, _rows.size());
    }
    public void close() throws matrix.util.MatrixException {
    }
}
