package com.ez.explorer.ui.preference;

import com.ez.explorer.pop.app.PopPreferenceActivity;

/** The settings screen on a tablet. */
public class TabletSettingsActivity extends PopPreferenceActivity {
}
