/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.MapList (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class MapList extends java.util.ArrayList {
    public MapList() {
    }

    /** The values of the selects on one object: a String for one value, a StringList for several. */
    public static java.util.Map<java.lang.String, java.lang.Object> row(com.lanvebex.platform.store.Store.Obj o, java.util.List<java.lang.String> selects) {
        java.util.Map<java.lang.String, java.lang.Object> row = new java.util.HashMap<>();
        for (java.lang.String select : selects) {
            java.util.List<java.lang.String> values = com.lanvebex.platform.store.Store.get().select(o, select);
            if (values.size() == 1) {
                row.put(select, values.get(0));
            } else if (values.size() > 1) {
                matrix.util.StringList list = new matrix.util.StringList();
                list.addAll(values);
                row.put(select, list);
            } else {
                row.put(select, "");
            }
        }
        return row;
    }
}
