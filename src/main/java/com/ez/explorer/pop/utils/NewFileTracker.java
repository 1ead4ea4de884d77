package com.ez.explorer.pop.utils;

import android.content.SharedPreferences;

import com.ez.explorer.pop.FileExplorerApplication;

import java.util.HashSet;
import java.util.Set;

/** Paths the app made (such as an extracted archive's) that are still to be seen by the user. */
public class NewFileTracker {
    private static NewFileTracker instance;
    private final SharedPreferences prefs = FileExplorerApplication.getInstance().getSharedPreferences("new_files", 0);

    public static synchronized NewFileTracker getInstance() {
        if (instance == null) {
            instance = new NewFileTracker();
        }
        return instance;
    }

    public void add(String path) {
        Set<String> paths = new HashSet<>(prefs.getStringSet("paths", new HashSet<String>()));
        paths.add(path);
        prefs.edit().putStringSet("paths", paths).apply();
    }
}
