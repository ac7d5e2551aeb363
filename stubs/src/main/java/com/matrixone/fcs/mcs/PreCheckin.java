/*
 * Stand-in for the platform class com.matrixone.fcs.mcs.PreCheckin (the host, not part of this project): see README.
 */
package com.matrixone.fcs.mcs;

public class PreCheckin {
    public PreCheckin() {
    }
    /** A check-in ticket for the store p1 and the URL of the file server to post files to. */
    public static matrix.db.TicketWrapper doItFromServer(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, int p4, boolean p5) throws matrix.util.MatrixException {
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        return new matrix.db.TicketWrapper(store.ticket(new java.util.ArrayList<>()), store.setting("server.url") + "/fcs/checkin");
    }
}
