package app.promo;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.netfs.NetFsException;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.util.PathUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the cloud drive's server: {base}/{method}?access_token=..&name=value.., answered in
 * JSON; base is the setting pcs_base_url.
 */
public class FileOps {
    public static final String PREF_BASE_URL = "pcs_base_url";

    /** {total, used} bytes of the account behind the path. */
    public static long[] getQuota(String path) throws IOException {
        JSONObject quota = call("quota", "path", path);
        return new long[]{quota.optLong("total"), quota.optLong("used")};
    }

    /** The public link of a file of the cloud drive. */
    public static String createShareLink(String path) throws NetFsException {
        try {
            return call("share", "path", path).optString("link", null);
        } catch (IOException e) {
            throw new NetFsException("share failed", e);
        }
    }

    public static boolean isCloudFile(String path) {
        return PathUtils.isPcsPath(path);
    }

    /** The answer of a method; name/value pairs follow the method. */
    public static JSONObject call(String method, String... params) throws IOException {
        String base = android.preference.PreferenceManager
                .getDefaultSharedPreferences(FileExplorerApplication.getAppContext()).getString(PREF_BASE_URL, null);
        if (base == null) {
            throw new IOException("no cloud server");
        }
        StringBuilder url = new StringBuilder(base).append('/').append(method).append("?access_token=");
        String token = PcsCache.getInstance().getToken();
        url.append(token == null ? "" : URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (answer.has("error")) {
                throw new IOException(answer.optString("error"));
            }
            return answer;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }

    public static class NetDiskUsage {
        private final long total, used;

        NetDiskUsage(long total, long used) {
            this.total = total;
            this.used = used;
        }

        public long getTotalSize() {
            return total;
        }

        public long getUsedSize() {
            return used;
        }
    }

    public interface UsageCallback {
        void onUsage(NetDiskUsage usage);
    }

    /** Usage of the account behind the path (null when unknown), told to the callback, off the caller's thread when async. */
    public static void queryNetDiskUsage(android.content.Context context, String path, UsageCallback callback, boolean async) {
        Runnable query = () -> {
            NetDiskUsage usage = null;
            if (path != null && isCloudFile(path)) {
                com.ez.explorer.ui.pcs.PcsQuotaCache.QuotaInfo q = com.ez.explorer.ui.pcs.PcsQuotaCache.loadQuota(path);
                usage = new NetDiskUsage(q.totalBytes, q.usedBytes);
            } else if (path != null && new java.io.File(path).exists()) {
                java.io.File f = new java.io.File(path);
                usage = new NetDiskUsage(f.getTotalSpace(), f.getTotalSpace() - f.getFreeSpace());
            }
            callback.onUsage(usage);
        };
        if (async) {
            com.ez.explorer.util.BackgroundExecutor.execute(query);
        } else {
            query.run();
        }
    }

    /** Whether a local path exists; other locations can't be asked here. */
    public static boolean exists(String path) throws NetFsException {
        if (!path.startsWith("/")) {
            throw new NetFsException("not a local path: " + path, null);
        }
        return new java.io.File(path).exists();
    }

    /** The display name of the account that a sign-in key of the drive type grants, or null. */
    public static String resolveAccount(String type, String key) {
        try {
            return call("account", "type", type, "key", key).optString("name", null);
        } catch (IOException e) {
            return null;
        }
    }

    /** The drive's token for a sign-in credential of its type, or null. */
    public static String deriveToken(String type, String credential) {
        try {
            return call("token", "type", type, "credential", credential).optString("access_token", null);
        } catch (IOException e) {
            return null;
        }
    }

    /** The quick-registration fields (bduss, uid, device_token...) the server keeps for a device token, or null. */
    public static java.util.Map<String, String> loadMap(String deviceToken, String type) {
        return loadMap(deviceToken, null, type);
    }

    public static java.util.Map<String, String> loadMap(String deviceToken, String regToken, String type) {
        try {
            JSONObject answer = call("quickreg", "type", type, "device", deviceToken, "force_reg_token", regToken);
            java.util.Map<String, String> map = new java.util.HashMap<>();
            for (java.util.Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, answer.optString(key));
            }
            return map;
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether a local path can be read; other locations can't be asked here. */
    public static boolean isReadable(String path) throws NetFsException {
        if (!path.startsWith("/")) {
            throw new NetFsException("not a local path: " + path, null);
        }
        return new java.io.File(path).canRead();
    }
}
