/*
 * Fetches CMS items over HTTP on a new thread per request and caches each successful body by its
 * key. requestData starts the fetch and calls back on that worker thread. getData returns the
 * cached body, or null until a fetch for that key has succeeded. When no base URL is set, every
 * fetch gives null.
 */
package app.promo;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ez.explorer.pop.FileExplorerApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches CMS items as {base}/{key}.json from the config server whose base URL is the setting
 * {@link #PREF_BASE_URL}; keeps what arrived for synchronous reads.
 */
public class CmsFetcher {
    public static final String PREF_BASE_URL = "cms_base_url";
    /**
     * Shared across threads. A failed fetch leaves any earlier body for the same key in place.
     */
    private static final Map<String, String> arrived = new ConcurrentHashMap<>();

    public interface DataArriveCallback {
        void onDataArrive(String itemKey, String data);
    }

    /** Fetches off the calling thread; the callback gets null when the server gives nothing. */
    public static void requestData(final String key, final DataArriveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = fetch(key);
                if (data != null) {
                    arrived.put(key, data);
                }
                // Runs on the worker thread, not on the thread that called requestData.
                callback.onDataArrive(key, data);
            }
        }, "cms-" + key).start();
    }

    public static String getData(String key) {
        return arrived.get(key);
    }

    static String fetch(String key) {
        String base = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance())
                .getString(PREF_BASE_URL, null);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + key + ".json").openConnection();
            // Allows five seconds to connect and five to read; a timeout lands in the catch below
            // and gives null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Stops once read returns 0 or -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
