/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default locale, with a fresh formatter on
 * each call.
 */
package com.ez.explorer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
