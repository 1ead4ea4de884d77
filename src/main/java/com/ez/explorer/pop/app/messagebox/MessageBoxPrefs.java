/*
 * Static accessors over AppSettings2 for the message box. Two string keys hold the last scene id
 * and the last seen message id, which MessageBoxLoader and MessageBoxNotifier compare against. One
 * boolean key records first start.
 */
package com.ez.explorer.pop.app.messagebox;

import com.ez.explorer.pop.AppSettings2;

public class MessageBoxPrefs {

    public static String getSceneLastId() {
        return AppSettings2.getInstance().getString("key_messagebox_scene_last_id", "");
    }

    public static void setSceneLastId(String id) {
        AppSettings2.getInstance().putString("key_messagebox_scene_last_id", id);
    }

    public static String getLatestMessageId() {
        return AppSettings2.getInstance().getString("key_messagebox_new_message_latestid", "");
    }

    public static void setLatestMessageId(String id) {
        AppSettings2.getInstance().putString("key_messagebox_new_message_latestid", id);
    }

    /**
     * Stays true until markNotFirstStart writes false.
     */
    public static boolean isFirstStart() {
        return AppSettings2.getInstance().getBoolean("key_is_first_start_es", true);
    }

    public static void markNotFirstStart() {
        AppSettings2.getInstance().putBoolean("key_is_first_start_es", false);
    }
}
