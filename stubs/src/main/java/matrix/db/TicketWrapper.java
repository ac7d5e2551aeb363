/*
 * Stand-in for the platform class matrix.db.TicketWrapper (the host, not part of this project): see README.
 */
package matrix.db;

public class TicketWrapper {
    public TicketWrapper() {
    }
    public java.lang.String getExportString() {
        throw new UnsupportedOperationException();
    }
    public java.lang.String getActionURL() {
        throw new UnsupportedOperationException();
    }
}
