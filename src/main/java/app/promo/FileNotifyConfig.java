/*
 * Reads the "notificationbar" section of a JSON config into one flag per file type. It turns those
 * flags into the set of file-type tags that AppSettings2 stores for new-file notifications. load
 * fills the flags and then calls applySettings. applySettings either switches the notification off
 * or writes a fresh tag set and switches it on. In a debug package it always switches the
 * notification off.
 */
package app.promo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.Logger;

public class FileNotifyConfig {
    private boolean videoEnabled = false;
    private boolean musicEnabled = false;
    private boolean documentEnabled = false;
    private boolean zipEnabled = false;
    private boolean oneMbEnabled = false;
    private boolean reservedF = false;
    private boolean reservedG = false;
    private boolean reservedH = false;
    private boolean reservedI = false;
    private boolean reservedJ = false;

    /**
     * The flag keys are looked up inside the notificationbar object, not at the top level of the
     * config.
     */
    private String notificationBarKey = "notificationbar";
    private String videoOpenKey = "videoOpen";
    private String musicOpenKey = "musicOpen";
    private String documentOpenKey = "documentOpen";
    private String zipOpenKey = "zipOpen";
    private String oneMbOpenKey = "1MFileOpen";


    public void load(JSONObject obj) {
        Logger.e("1MFileOpen", String.valueOf(obj));
        // The object is logged before this check, so a null argument still produces a log line.
        if (obj == null) {
            return;
        }

        try {
            // Without this section the flags keep their previous values and applySettings is not
            // called.
            if (obj.has(notificationBarKey)) {
                // If the value is not a JSON object this throws, and the catch leaves every flag
                // unchanged.
                JSONObject notiBarObj = obj.getJSONObject(notificationBarKey);

                // A missing key or an unreadable value yields false, which removes that type from
                // the stored set.
                videoEnabled = notiBarObj.optBoolean(videoOpenKey, false);
                musicEnabled = notiBarObj.optBoolean(musicOpenKey, false);
                documentEnabled = notiBarObj.optBoolean(documentOpenKey, false);
                zipEnabled = notiBarObj.optBoolean(zipOpenKey, false);
                oneMbEnabled = notiBarObj.optBoolean(oneMbOpenKey, false);
                applySettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // apk, image must always included.
    public void applySettings() {
        AppSettings2 as = AppSettings2.getInstance();
        boolean isDebugPackage = AppSettings2.getInstance().isDebugPackage();
        // An existing empty set makes the method disable the notification and return without
        // writing a new set.
        Set<String> oldSet = as.getStringSet("new_file_notificationbar_setting");
        if (!isDebugPackage) {
            if (oldSet != null && oldSet.size() == 0) {
                AppSettings2.getInstance().setNewFileNotificationEnabled(false);
                return;
            }

            // The set is rebuilt from scratch on every call, so it replaces the stored set rather
            // than merging into it. For example, with video and zip on and everything else off,
            // the result is {img, apk, vid, zip}: 1MB is seeded here and then removed by the oneMb
            // check.
            Set<String> newSet = new HashSet<String>();
            newSet.add("img");
            newSet.add("apk");
            newSet.add("1MB");

            if (videoEnabled) {
                if (!newSet.contains("vid"))
                    newSet.add("vid");
            } else {
                newSet.remove("vid");
            }

            if (musicEnabled) {
                if (!newSet.contains("mus"))
                    newSet.add("mus");
            } else {
                newSet.remove("mus");
            }

            if (documentEnabled) {
                if (!newSet.contains("doc"))
                    newSet.add("doc");
            } else {
                newSet.remove("doc");
            }


            if (zipEnabled) {
                if (!newSet.contains("zip"))
                    newSet.add("zip");
            } else {
                newSet.remove("zip");
            }

            if (oneMbEnabled) {
                if (!newSet.contains("1MB"))
                    newSet.add("1MB");
            } else {
                newSet.remove("1MB");
            }

            // The set is written before the notification is enabled.
            as.putStringSet("new_file_notificationbar_setting", newSet);
            AppSettings2.getInstance().setNewFileNotificationEnabled(true);
        } else {
            AppSettings2.getInstance().setNewFileNotificationEnabled(false);
        }
    }
}
