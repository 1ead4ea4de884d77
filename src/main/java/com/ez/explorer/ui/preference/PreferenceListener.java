package com.ez.explorer.ui.preference;

/** Told of each change to the app's settings (FileExplorerApplication.addPreferenceListener). */
public interface PreferenceListener {
    void onPreferenceChanged(String key, Object newValue);
}
