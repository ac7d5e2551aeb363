/*
 * Stand-in for the platform class matrix.util.DateFormatUtil (the host, not part of this project): see README.
 */
package matrix.util;

public class DateFormatUtil {
    public DateFormatUtil() {
    }
    public static java.text.SimpleDateFormat initDateFormat(matrix.db.Context p0, java.util.Locale p1) throws matrix.util.MatrixException {
        return new java.text.SimpleDateFormat(com.lanvebex.platform.store.Store.DATE_FORMAT, p1);
    }
}
