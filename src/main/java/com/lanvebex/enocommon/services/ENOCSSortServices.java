/*
 * Sorts a MapList of maps in place by one key with a recursive quicksort on uppercased string
 * values, using the middle element of each range as pivot and returning the same list.
 */
package com.lanvebex.enocommon.services;

import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.MapList;

import java.util.Locale;
import java.util.Map;

public class ENOCSSortServices {

    public static MapList sortMapList(MapList sortMapList, String key, boolean ascending) {

        // An empty list gives end -1, so begin < end fails and the list comes back unchanged.
        return sortMapList(sortMapList, key, 0, sortMapList.size() - 1, ascending);
    }

    private static MapList sortMapList(MapList sortMapList, String key, int begin, int end, boolean ascending) {

        MapList rtnMapList = sortMapList;
        if (begin < end) {
            int partitionIndex = begin + (end - begin) / 2;
            int newPartitionIndex = part(rtnMapList, key, begin, end, partitionIndex, ascending);
            rtnMapList = sortMapList(rtnMapList, key, begin, newPartitionIndex - 1, ascending);
            rtnMapList = sortMapList(rtnMapList, key, newPartitionIndex + 1, end, ascending);
        }
        return rtnMapList;
    }

    private static int part(MapList sortMapList, String key, int begin, int end, int partitionIndex, boolean ascending) {

        // Moves the pivot to end so the scan covers begin..end-1; compIndex marks where the next
        // kept element goes.
        swap(sortMapList, partitionIndex, end);
        int compIndex = begin;
        String swapValue = getValue(sortMapList, key, end);
        for (int i = begin; i < end; i++) {
            // Parsed as (compare <= 0) == ascending: ascending keeps values not above the pivot on
            // the left, descending keeps values above it.
            if (getValue(sortMapList, key, i).compareTo(swapValue) <= 0 == ascending) {
                swap(sortMapList, i, compIndex);
                compIndex++;
            }
        }
        // Puts the pivot between the two groups; its index is final and excluded from both
        // recursive calls.
        swap(sortMapList, end, compIndex);

        return compIndex;
    }

    private static void swap(MapList sortMapList, int index1, int index2) {

        Map hmap = (Map) sortMapList.get(index1);
        sortMapList.set(index1, sortMapList.get(index2));
        sortMapList.set(index2, hmap);
    }

    private static String getValue(MapList sortMapList, String key, int index) {

        String returnValue = "";
        Map hmap = (Map) sortMapList.get(index);
        if ("name".equals(key)) {
            // The name key sorts by last name, a space, then first name.
            returnValue = (String) hmap.get(Person.SELECT_LAST_NAME) + " " + (String) hmap.get(Person.SELECT_FIRST_NAME);
        } else {
            // A map without a value under key, such as a group's row without email, sorts as empty.
            returnValue = hmap.get(key) == null ? "" : (String) hmap.get(key);
        }

        return returnValue.toUpperCase(Locale.getDefault());
    }
}
