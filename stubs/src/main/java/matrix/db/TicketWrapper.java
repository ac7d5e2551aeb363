/*
 * Stand-in for the platform class matrix.db.TicketWrapper (the host, not part of this project): see README.
 * A check-in ticket of the file server and the URL to post the file to.
 */
package matrix.db;

public class TicketWrapper {
    private final java.lang.String _ticket;
    private final java.lang.String _actionURL;

    public TicketWrapper() {
        this("", "");
    }
    public TicketWrapper(java.lang.String ticket, java.lang.String actionURL) {
        _ticket = ticket;
        _actionURL = actionURL;
    }
    public java.lang.String getExportString() {
        return _ticket;
    }
    public java.lang.String getActionURL() {
        return _actionURL;
    }
}
