/*
 * Times an interval per integer tag in a static table. putFirst must come first: it stores the
 * start time with -1 as the unset end. putSecond changes only a tag that already exists, and
 * getResult returns end minus start, or -1 for an unknown tag.
 */
package com.dortefen.financia.cheetahextension.utils;

import android.util.Pair;
import android.util.SparseArray;

public class PerformanceUtil {

    public static final int APP_START_PERFORMANCE = 0x00;
    public static final Long UN_KNOW = -1L;


    public static boolean isFirstStartApp = true;
    private static final SparseArray<Pair<Long,Long>> PERFORMANCE_TABLE = new SparseArray<>();

    private static Pair<Long,Long> getPair(int tag){
        return PERFORMANCE_TABLE.get(tag);
    }

    private static void putPair(int tag, Pair<Long,Long> pair){
        PERFORMANCE_TABLE.put(tag,pair);
    }

    public static void putFirst(int tag,Long first){
        putPair(tag,Pair.create(first,UN_KNOW));
    }

    public static void putSecond(int tag,Long second){
        Pair<Long, Long> pair = getPair(tag);
        if(pair!=null){
            putPair(tag,Pair.create(pair.first,second));
        }
    }

    public static Long getResult(int tag){
        Pair<Long, Long> pair = getPair(tag);
        if(pair!=null){
            // If putSecond was never called, second is still -1, so the result is -1 minus the
            // start time.
            return pair.second - pair.first;
        }
        return UN_KNOW;
    }

}
