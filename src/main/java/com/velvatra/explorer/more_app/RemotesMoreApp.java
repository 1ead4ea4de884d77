/*
 * Parses the JSON app list from AdsUtilV3.getDataMoreApp into the shared static list, then may
 * open a DialogMoreApp for one entry, passing its index rather than the entry. showDataMore reads
 * only what showMoreApp left in the list. It shows a dialog only when CountShowMoreApp.getCount
 * returns 2 and the randomly chosen app is not installed.
 */
package com.velvatra.explorer.more_app;

import android.app.Activity;
import android.util.Log;

import com.velvatra.explorer.AdsUtilV3;
import com.velvatra.explorer.ToolsAll;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotesMoreApp {
    /**
     * Static so entries stay reachable by index after parsing; every showMoreApp call fills it
     * afresh.
     */
    public static ArrayList<MoreApp> listMoreAppp = new ArrayList<>();
    public static DialogMoreApp mDialogMoreApp;

    public static void showMoreApp(Activity activity) {
            try {
                String more_app = AdsUtilV3.getDataMoreApp(activity);
                // The string "-1" only logs; any other value must be a JSON object holding an
                // "apps" array, or the JSONException is caught below.
                if (!more_app.equals("-1")) {
                    JSONObject jSonObject = new JSONObject(more_app);
                    JSONArray jsArray = jSonObject.getJSONArray("apps");
                    // Cleared only after the top-level parse succeeds, so a malformed string keeps
                    // the previous list; a failure inside the loop leaves it partly filled.
                    listMoreAppp.clear();
                    int size = jsArray.length();
                    Log.e("AppLog", "List more app: " + size);
                    for (int i = 0; i < size; i++) {
                        JSONObject c = jsArray.getJSONObject(i);
                        String pkg = c.getString("pkm");
                        String title = c.getString("title");
                        String icon = c.getString("icon");
                        String des = c.getString("des");
                        String cover = c.getString("cover");
                        String priority = c.getString("priority");
                        // priority is parsed from a string, so a non-numeric value throws
                        // NumberFormatException and stops the loop at that entry.
                        MoreApp app = new MoreApp(pkg, icon, des, cover, title, Integer.parseInt(priority));
                        listMoreAppp.add(app);
                    }
                    if (listMoreAppp.size() > 1) {
                        Log.e("AppLog", "List more app: " + listMoreAppp.get(1).getName());
                    }
                    showDataMore(activity);
                } else
                    Log.e("AppLog", "No param more_app");
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Log.e("AppLog", e.getMessage());
            }

    }

    // On the second count, shows the dialog for a random listed app that is not installed yet
    public static void showDataMore(Activity activity) {
        // Any count other than exactly 2 skips everything, including the null checks.
        if (CountShowMoreApp.getCount(activity) == 2) {
            if (activity != null) {
                if (listMoreAppp != null && listMoreAppp.size() > 0) {
                    int sizee = listMoreAppp.size();
                    int random = new Random().nextInt(sizee);
                    if (!ToolsAll.checkInstalled(listMoreAppp.get(random).getPkm(), activity)) {
                        Log.e("AppLog", "showMore");
                        try {
                            mDialogMoreApp = new DialogMoreApp(activity, random);
                            mDialogMoreApp.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (hasNotInstalledApp(activity)) {
                        // Draws a new random index each call; hasNotInstalledApp ensures a match
                        // exists, so with three apps, two installed, each call finishes with a
                        // 1-in-3 chance.
                        showDataMore(activity);
                    }
                } else
                    Log.e("AppLog", "list null");
            } else
                Log.e("AppLog", "activity null");
        }

    }

    private static boolean hasNotInstalledApp(Activity activity) {
        for (MoreApp app : listMoreAppp) {
            if (!ToolsAll.checkInstalled(app.getPkm(), activity)) {
                return true;
            }
        }
        return false;
    }
}
