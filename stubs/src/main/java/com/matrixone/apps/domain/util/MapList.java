/*
 * Stand-in for the platform class com.matrixone.apps.domain.util.MapList (the host, not part of this project): see README.
 */
package com.matrixone.apps.domain.util;

public class MapList extends java.util.ArrayList {
    public MapList() {
    }
}
