package com.ez.explorer.ui.topclassify;

import java.util.Calendar;

/** Day boundaries for the "new files" counts. */
public class ClassifyTimeUtils {

    /** The start (midnight) of the day the given number of days before today. */
    public static long getLastDateMillis(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }
}
