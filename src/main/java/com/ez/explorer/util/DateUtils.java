package com.ez.explorer.util;

import java.util.Calendar;

public class DateUtils {
    /** Calendar days (local time) from the first time to the second: yesterday 23:59 to today 00:01 is 1. */
    public static long daysBetween(long from, long to) {
        return dayNumber(to) - dayNumber(from);
    }

    private static long dayNumber(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}
