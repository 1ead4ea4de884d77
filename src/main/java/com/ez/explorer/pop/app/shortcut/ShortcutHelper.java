/*
 * Builds an ACTION_VIEW intent for a target activity that carries the shortcut type in the
 * "shortcut_type" extra. It then asks the launcher, by the INSTALL_SHORTCUT broadcast, to place a
 * home-screen shortcut that fires that intent.
 */
package com.ez.explorer.pop.app.shortcut;

import android.content.Context;
import android.content.Intent;

/**
 * Home-screen shortcuts that open a part of the app through a transit activity.
 */
public class ShortcutHelper {
    public static final int TYPE_DISK_ANALYSIS = 1;
    public static final String EXTRA_TYPE = "shortcut_type";

    public static Intent buildShortcutIntent(Context context, Class<?> target, int type) {
        return new Intent(context, target).setAction(Intent.ACTION_VIEW).putExtra(EXTRA_TYPE, type);
    }

    public static void createShortcut(Context context, Intent target, String name, Intent.ShortcutIconResource icon) {
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // duplicate=false asks the launcher not to add a second shortcut with the same name and
        // intent.
        add.putExtra("duplicate", false);
        context.sendBroadcast(add);
    }
}
