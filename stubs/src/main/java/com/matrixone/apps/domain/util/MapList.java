/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.MapList (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class MapList extends java.util.ArrayList {
    public MapList() {
    }

    /**
     * The values of the selects on one object: a String for one value; for several, a StringList,
     * or with joined one String of the values separated by \u0007.
     */
    public static java.util.Map<java.lang.String, java.lang.Object> row(com.lanvebex.platform.store.Store.Obj o, java.util.List<java.lang.String> selects, boolean joined) {
        java.util.Map<java.lang.String, java.lang.Object> row = new java.util.HashMap<>();
        for (java.lang.String select : selects) {
            java.util.List<java.lang.String> values = com.lanvebex.platform.store.Store.get().select(o, select);
            java.lang.String key = com.lanvebex.platform.store.Store.get().selectKey(o, select);
            if (values.size() == 1 || joined && !values.isEmpty()) {
                row.put(key, java.lang.String.join("\u0007", values));
            } else if (values.size() > 1) {
                matrix.util.StringList list = new matrix.util.StringList();
                list.addAll(values);
                row.put(key, list);
            } else {
                row.put(key, "");
            }
        }
        return row;
    }
}
