/*
 * Gives the page count by ceiling division: 25 rows at 10 per page gives 3, and up to one page
 * gives 1.
 */
package com.dortefen.financia.cheetahextension.utils;

public class PagingUtil {

    public static int calcTotalPager(int rowCount, int pageRowCount) {
        if (rowCount <= pageRowCount) {
            return 1;
        }
        return rowCount % pageRowCount == 0 ? rowCount / pageRowCount
                : rowCount / pageRowCount + 1;
    }

}
