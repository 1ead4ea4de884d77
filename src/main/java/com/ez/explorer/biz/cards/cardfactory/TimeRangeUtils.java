package com.ez.explorer.biz.cards.cardfactory;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Campaign windows given as "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"); an empty bound is open, an
 * unreadable one closes the window.
 */
public class TimeRangeUtils {
    public static boolean isOutOfRange(String begin, String end) {
        long now = System.currentTimeMillis();
        try {
            return (!TextUtils.isEmpty(begin) && now < parse(begin)) || (!TextUtils.isEmpty(end) && now > parse(end));
        } catch (ParseException e) {
            return true;
        }
    }

    private static long parse(String time) throws ParseException {
        String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
    }
}
