/*
 * Wipes the app's shared preference files once if the device token matches a fixed list, and uses
 * a marker file under AppPaths.baseDir to skip later runs. deleteOldMarkers removes markers from
 * earlier numbered rounds.
 */
package com.ez.explorer.pop;

import com.ez.explorer.util.Logger;
import com.filees.explorerfile.stat.TokenManager;

import java.io.File;

public class PrefsCleaner {
    public static void clearSharedPrefs() {
        // If the marker already exists the check has run before, so the method returns and nothing
        // is wiped again.
        File f = new File(AppPaths.baseDir + "/.sp_check_dontedit_v7");
        if (f.exists())
            return;

        // Tokens whose stored preferences are wiped once
        final String[] FIELDS = {"nSv4cyaPiicgwPQ1RkpOrg==",
                "eigbTG6BqfcYIAClzdV5hg==",
                "fLEfGldDxnX2ig2TUD5wiQ==",
                "GTBMU7TDa1vkydCdukEklQ==",
                "tbVOBPZtvFgCBBQBhF1p+g==",
                "vUoOS+Jcx0EQje7Aeb0ywg==",
                "lgprt0pa/iDK+K9TrQDSog==",
                "Qf7dwv5zJPKpQpvrRLllKQ==",
                "KelcK60jnTxkG+xFc7XiOw==",
                "xlygT8+4LGK17aNgpYYY+A==",
                "8kfRM8q5CVZnByGbwPfGnw==",
                "f8USqvSxbQ9Ha0aFVe0XEw==",
                "rnd+bFB7JpFzlCIad0e4kw==",
                "a/7teICwjFA89pu2tIzLKw==",
                "cF2LveFH2uktmjVSQzwY2w==",
                "tupQ1kp3Z2+AdOOjj7rUQw==",
                "VWIK5CmXl2rTHQHQ7d5W2g==",
                "cR3aqjUrkgy2SrZoanQDwQ=="
        };

        try {
            // The token is compared case-insensitively with each entry, and the first match
            // triggers the wipe and ends the loop.
            String token = TokenManager.getToken(FileExplorerApplication
                    .getContext());
            for (String t : FIELDS) {
                if (t.equalsIgnoreCase(token)) {
                    File dir = new File("/data/data/"
                            + FileExplorerApplication.getContext()
                            .getPackageName() + "/shared_prefs/");
                    // Every file in the app's shared_prefs directory is deleted, and any failure
                    // is swallowed so the marker below is still created.
                    File[] prefs = dir.listFiles();
                    for (File fi : prefs)
                        fi.delete();
                    break;
                }
            }
        } catch (Throwable t) {
        }
        // The marker is created whether or not a token matched, so the check does not repeat on
        // later calls.
        try {
            f.createNewFile();
        } catch (Throwable t) {
        }
    }


    public static void deleteOldMarkers() {
        try {
            String filename = AppPaths.baseDir + "/.sp_check_dontedit_v";
            // Suffixes 1 through 6 are removed, which leaves the _v7 marker from clearSharedPrefs
            // in place.
            for (int cv = 1; cv < 7; cv++) {
                File f = new File(filename + cv);
                if (f.exists()) f.delete();
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }
}
