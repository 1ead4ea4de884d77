/*
 * Keeps the gesture-to-action pairs in one GestureLibrary backed by the app's "gestures" file,
 * held in a static field that every caller shares. getNames and put load that file on first use.
 * Each put or remove rewrites the whole file and returns whether the save succeeded. An action
 * keeps at most one gesture, because put clears its entry before adding the new one.
 */
package com.ez.explorer.ui.guesture;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The saved gestures (file "gestures" of the app), one per action name ("open_folder" + path, ...). */
public class GestureStore {
    /**
     * Read from the settings once, when the class is first initialised; a later change of the
     * setting reaches it only if code assigns it.
     */
    public static boolean enabled = AppSettings.getInstance().isGestureEnabled();
    private static GestureLibrary library;

    public static boolean isLoaded() {
        return library != null;
    }

    public static void load() {
        library = GestureLibraries.fromFile(new File(FileExplorerApplication.getInstance().getFilesDir(), "gestures"));
        library.load();
    }

    /** The action names, sorted. */
    public static List<String> getNames() {
        if (!isLoaded())
            load();
        List<String> names = new ArrayList<>(library.getGestureEntries());
        Collections.sort(names);
        return names;
    }

    public static Gesture getGesture(String name) {
        List<Gesture> gestures = library.getGestures(name);
        // Only the first gesture of the entry is returned, and null when the name has none.
        return gestures == null || gestures.isEmpty() ? null : gestures.get(0);
    }

    /** Gives the action the gesture (in place of its old one) and saves. */
    public static boolean put(String name, Gesture gesture) {
        if (!isLoaded())
            load();
        library.removeEntry(name);
        library.addGesture(name, gesture);
        return library.save();
    }

    public static boolean remove(String name) {
        library.removeEntry(name);
        return library.save();
    }
}
