/*
 * A singleton that writes fetched config text into the cms_n_d_tmp SharedPreferences file. It
 * writes only while a marker file of the same name exists under PathConstants.ROOT_PATH, and it
 * checks for that file once, when the instance is built.
 */
package app.promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.PathConstants;

import java.io.File;

/**
 * 把从服务器请求到的数据存起来
 */
public class CmsPrefCache {

    private static volatile CmsPrefCache instance;
    private SharedPreferences prefs;
    private boolean enabled;

    private CmsPrefCache() {
        prefs = FileExplorerApplication.getInstance().getSharedPreferences("cms_n_d_tmp", Context.MODE_PRIVATE);
        try {
            File s = new File(PathConstants.ROOT_PATH + "/.cms_n_d_tmp");
            // enabled is fixed for the life of the singleton, so creating or deleting the marker
            // later has no effect within the same process.
            enabled = s.exists();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
    }

    public static CmsPrefCache getInstance() {
        if (instance == null) {
            synchronized (CmsPrefCache.class) {
                if (instance == null) {
                    instance = new CmsPrefCache();
                }
            }
        }
        return instance;
    }

    public void saveValue(String key, String value) {
        try {
            if (enabled) {
                // Double quotes are turned into single quotes before storing. A null value throws
                // here and is swallowed by the catch.
                prefs.edit().putString(key, value.replace("\"", "'")).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
