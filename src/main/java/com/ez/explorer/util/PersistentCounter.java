/*
 * Keeps a named count in the "counters" preferences, together with the time its current period
 * began, stored under the name plus "_start". getCount reads 0 once the period has run out.
 * increment starts a new period whenever it raises the count from 0.
 */
package com.ez.explorer.util;

import android.content.SharedPreferences;

import com.ez.explorer.pop.FileExplorerApplication;

/** A count kept in preferences that starts again at 0 once its period (in hours, a day by default) has passed. */
public class PersistentCounter {
    private final String name;
    private final long periodMs;

    public PersistentCounter(String name) {
        this(name, 24);
    }

    public PersistentCounter(String name, int hours) {
        this.name = name;
        // Hours become milliseconds in long arithmetic, so 24 gives 86,400,000.
        this.periodMs = hours * 3600000L;
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getAppContext().getSharedPreferences("counters", 0);
    }

    public synchronized int getCount() {
        SharedPreferences p = prefs();
        long start = p.getLong(name + "_start", 0);
        if (System.currentTimeMillis() - start >= periodMs) {
            return 0;
        }
        return p.getInt(name, 0);
    }

    public synchronized void increment() {
        int count = getCount();
        SharedPreferences.Editor e = prefs().edit();
        if (count == 0) {
            e.putLong(name + "_start", System.currentTimeMillis());
        }
        e.putInt(name, count + 1).apply();
    }
}
