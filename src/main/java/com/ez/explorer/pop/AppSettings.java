/*
 * Wraps the app's "settings" SharedPreferences as one lazily created singleton, with a typed
 * getter and setter per option; each getter returns a default when its key is absent, and each
 * write goes through apply(). Per-item values use one key each, made by appending a path, host,
 * category, tag or feature to a fixed prefix. Saved servers are a JSON array serialized into a
 * single string, and the backup account is found by matching its stored name against that list. A
 * separate "version" file holds the last saved app version. Many methods only delegate to another,
 * so each pair always agrees.
 */
package com.ez.explorer.pop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main user settings, kept in the "settings" SharedPreferences of the app context.
 */
public class AppSettings {
    static final String PREFS = "settings";
    /**
     * Used only as the starting set while "doc_exts" has never been written; once
     * clearDocumentExtensions stores an empty set, the key exists and these defaults no longer
     * come back.
     */
    private static final String[] DEFAULT_DOC_EXTS = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};
    private static AppSettings instance;


    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Read anew each time, so the current application's file is used. */
    private static SharedPreferences sp() {
        // Opens the same file name as PREFS, but through the application object instead of a
        // caller's Context as the whitelist methods do.
        return FileExplorerApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences versionPrefs(Context context) {
        return context.getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    public static String getSavedVersion(Context context) {
        return versionPrefs(context).getString("version", null);
    }

    public static void saveVersion(Context context, String version) {
        versionPrefs(context).edit().putString("version", version).apply();
    }

    /** Apps the user keeps out of cleaning, stored by package with their label. */
    public static boolean isInWhitelist(Context context, String pkg) {
        // Only the key's presence counts; the stored label is never read back here.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("whitelist_" + pkg);
    }

    public static void addToWhitelist(Context context, String pkg, String label) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("whitelist_" + pkg, label).apply();
    }

    // ---- generic values
    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Null when nothing was stored. */
    public Set<String> getStringSet(String key) {
        return sp().getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }

    private String getString(String key, String def) {
        return sp().getString(key, def);
    }

    private void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    // ---- display
    public String getLanguage() {
        // Returns the string "-1", not null, when no language was chosen.
        return getString("language", "-1");
    }

    public boolean isShowHiddenFiles() {
        return sp().getBoolean("show_hidden", false);
    }

    /**
     * Alias of isShowHiddenFiles. AppPreferences.isShowHidden also reads through it, so all of
     * them answer from the one "show_hidden" key.
     */
    public boolean showHiddenFiles() {
        return isShowHiddenFiles();
    }

    public boolean isShowHidden() {
        return isShowHiddenFiles();
    }

    public boolean showToolbarNames() {
        return sp().getBoolean("toolbar_names", true);
    }

    public boolean isPreviewEnabled() {
        return sp().getBoolean("thumbnail", true);
    }

    public boolean isShowStorageUsage() {
        return sp().getBoolean("show_storage_usage", true);
    }

    public int getSortOrder() {
        // Reads the key that setSortType writes, 0 when unset.
        return sp().getInt("sort_order", 0);
    }

    public void setSortType(int sortType) {
        sp().edit().putInt("sort_order", sortType).apply();
    }

    public boolean isViewSortEnabled() {
        return sp().getBoolean("view_sort", false);
    }

    public boolean isViewSortAvailable() {
        return sp().getBoolean("view_sort_available", true);
    }

    public String getSavedTheme() {
        return getString("theme", null);
    }

    public void setSavedTheme(String packageName) {
        putString("theme", packageName);
    }

    public DateFormat getDateFormat() {
        return AppConfig.getInstance().getDateFormat();
    }

    public boolean isAlwaysAssociate() {
        return sp().getBoolean("always_associate", false);
    }

    public void setAlwaysAssociate(boolean value) {
        putBoolean("always_associate", value);
    }

    public boolean isAnalyzerClicked() {
        return sp().getBoolean("analyzer_clicked", false);
    }

    public void setAnalyzerClicked(boolean value) {
        putBoolean("analyzer_clicked", value);
    }

    public boolean isGestureEnabled() {
        return sp().getBoolean("gesture", false);
    }

    public void setGestureEnabled(boolean value) {
        putBoolean("gesture", value);
    }

    /** The entry picked from the history list for a tagged window: its extra and position. */
    public void saveHistorySelection(String tag, String extra, int position) {
        // The tag is appended to both keys, so each window keeps its own pair, and the extra and
        // position are written in one editor commit.
        sp().edit().putString("history_sel_" + tag, extra).putInt("history_sel_pos_" + tag, position).apply();
    }

    // ---- storage and paths
    private static String storageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getStoragePath() {
        // The default is recomputed from Environment on each call, so an unset path follows
        // whatever the primary storage root currently is.
        return getString("storage_path", storageRoot());
    }

    public void setStoragePath(String path) {
        putString("storage_path", path);
    }

    public String getDownloadPath() {
        return getString("download_path", storageRoot() + "/" + Environment.DIRECTORY_DOWNLOADS);
    }

    public String getReceivePath() {
        return getString("receive_path", storageRoot() + "/Received");
    }

    public String getBackupPath() {
        return getString("backup_path", storageRoot() + "/backups");
    }

    /** Folder opened for a named path kind (e.g. the OEM cloud folder); the storage root if unset. */
    public String getPath(String kind) {
        return getString("path_" + kind, storageRoot());
    }

    public boolean isPathEnabled() {
        return sp().getBoolean("path_enabled", true);
    }

    /** Mounts the user listed for root access, as one string. */
    public void setMountPoints(String mounts) {
        putString("mount_points", mounts);
    }

    public boolean isSdcardPriority() {
        return sp().getBoolean("sdcard_priority", false);
    }

    public List<String> getWindowPaths() {
        String s = getString("window_paths", "");
        // An empty string is checked first because "".split("\n") gives [""], which would be a
        // list holding one empty path instead of an empty list.
        return s.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(s.split("\n")));
    }

    public void setWindowPaths(List<String> paths) {
        putString("window_paths", TextUtils.join("\n", paths));
    }

    public void loadDocumentExtensions(List<String> out) {
        out.clear();
        // out gets a copy of the stored set, so the set returned by SharedPreferences is never
        // modified; it is sorted because a set has no order.
        out.addAll(sp().getStringSet("doc_exts", new HashSet<>(Arrays.asList(DEFAULT_DOC_EXTS))));
        Collections.sort(out);
    }

    public void addDocumentExtension(String ext) {
        List<String> list = new ArrayList<>();
        loadDocumentExtensions(list);
        // Starts from the loaded list, so on a fresh install adding "md" stores the eight defaults
        // plus "md". Turning the list back into a HashSet drops a duplicate add.
        list.add(ext);
        putStringSet("doc_exts", new HashSet<>(list));
    }

    public void removeDocumentExtension(String ext) {
        List<String> list = new ArrayList<>();
        loadDocumentExtensions(list);
        // Removes one match; an absent ext leaves the list unchanged, yet the set is still
        // written, which stores the defaults explicitly on a fresh install.
        list.remove(ext);
        putStringSet("doc_exts", new HashSet<>(list));
    }

    public void clearDocumentExtensions() {
        putStringSet("doc_exts", new HashSet<String>());
    }

    // ---- file monitoring and features
    public boolean isHideNoMediaEnabled() {
        return sp().getBoolean("hide_nomedia", false);
    }

    public void setHideNoMediaEnabled(boolean value) {
        putBoolean("hide_nomedia", value);
    }

    public void setNoMediaEnabled(boolean value) {
        putBoolean("nomedia", value);
    }

    public void setNoMediaPendingRestart(boolean value) {
        putBoolean("nomedia_restart", value);
    }

    public boolean isRealtimeMonitorOn() {
        return sp().getBoolean("realtime_monitor", false);
    }

    public void setRealtimeMonitor(boolean value) {
        putBoolean("realtime_monitor", value);
    }

    public void setRealtimeMonitorEnabled(boolean value) {
        setRealtimeMonitor(value);
    }

    public void setRealtimeMonitorPendingRestart(boolean value) {
        putBoolean("realtime_monitor_restart", value);
    }

    public boolean hasMonitorPermission() {
        return sp().getBoolean("monitor_permission", false);
    }

    public boolean isNewFileNotificationOn() {
        return sp().getBoolean("new_file_notification", true);
    }

    public boolean isNewFileNotifyAllowed() {
        return sp().getBoolean("new_file_notify_allowed", false);
    }

    public boolean isGuideEnabledWhenRestricted() {
        return sp().getBoolean("guide_when_restricted", false);
    }

    public boolean isStorageToastEnabled() {
        return sp().getBoolean("storage_toast", true);
    }

    public boolean isRemnantCheckEnabled() {
        return sp().getBoolean("remnant_check", true);
    }

    public boolean isSmbEnabled() {
        return sp().getBoolean("smb", true);
    }

    public boolean isSuperUser() {
        return sp().getBoolean("root", false);
    }

    public void setRootEnabled(boolean value) {
        putBoolean("root", value);
    }

    public boolean isTransferViaLan() {
        return sp().getBoolean("transfer_lan", true);
    }

    public void setTransferViaLan(boolean value) {
        putBoolean("transfer_lan", value);
    }

    public boolean hasEnteredFileTransfer() {
        return sp().getBoolean("entered_file_transfer", false);
    }

    public boolean isGoogleSignInDisabled() {
        return sp().getBoolean("google_signin_disabled", false);
    }

    /** Categories whose new files are counted for the storage notification. */
    public Set<Integer> getCountFilter() {
        Set<Integer> out = new HashSet<>();
        // A missing key gives an empty set. Each stored string is parsed with Integer.valueOf,
        // which throws NumberFormatException on a non-numeric entry.
        for (String s : sp().getStringSet("count_filter", Collections.<String>emptySet())) {
            out.add(Integer.valueOf(s));
        }
        return out;
    }

    /** Last time a category was viewed; -1 when never (callers then look back three days). */
    public long getCategoryLastTime(int category) {
        return sp().getLong("category_time_" + category, -1L);
    }

    /** The file log shows only what came after this time. */
    public void clearLog() {
        // Stores the current wall-clock time; getLogClearTime reads it back and gives 0 before the
        // first clear.
        putLong("log_clear_time", System.currentTimeMillis());
    }

    // ---- user
    public String getUserName() {
        // Falls back to the device model when no name was stored. Whether the user chose a name is
        // tracked separately by user_name_set, which only markUserNameSet sets, not setUserName.
        return getString("user_name", android.os.Build.MODEL);
    }

    public void setUserName(String name) {
        putString("user_name", name);
    }

    public boolean isUserNameSet() {
        return sp().getBoolean("user_name_set", false);
    }

    public void markUserNameSet() {
        putBoolean("user_name_set", true);
    }

    public String getPassword() {
        return getString("password", null);
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    // ---- auto backup
    public boolean isImageAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_photos", false);
    }

    public void setImageAutoBackupEnabled(boolean value) {
        putBoolean("auto_backup_photos", value);
    }

    public boolean isVideoAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_videos", false);
    }

    public void setVideoAutoBackupEnabled(boolean value) {
        putBoolean("auto_backup_videos", value);
    }

    public boolean isMusicAutoBackupEnabled() {
        return sp().getBoolean("auto_backup_music", false);
    }

    public void setMusicAutoBackupEnabled(boolean value) {
        putBoolean("auto_backup_music", value);
    }

    public long getImageLastBackupTime() {
        // 0 when no backup time was ever stored, because getLong defaults to 0.
        return getLong("backup_last_image");
    }

    public long getVideoLastBackupTime() {
        return getLong("backup_last_video");
    }

    public long getMusicLastBackupTime() {
        return getLong("backup_last_audio");
    }

    public String getCurrentAccountName() {
        return getString("backup_account", null);
    }

    public void setCurrentAccountName(String name) {
        putString("backup_account", name);
    }

    /** Root of the net-disk account chosen for backup (a saved server of that name), or null. */
    private FileEntry4 currentAccountRoot() {
        // Searches the server list by display name, not path. The first server whose name matches
        // wins, so of two servers with the same name the earlier one is used. The name != null
        // test in the loop condition returns null at once when no account is chosen.
        String name = getCurrentAccountName();
        JSONArray list = servers();
        for (int i = 0; name != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (name.equals(o.optString("name"))) {
                return new FileLocation(name, EntryType.DIRECTORY, o.optString("path"));
            }
        }
        return null;
    }

    public FileEntry4 getCurrentAccount(Activity activity) {
        // The Activity or Context argument is ignored; this and the next two methods return the
        // same lookup.
        return currentAccountRoot();
    }

    public FileEntry4 getCurrentFile(Activity activity) {
        return currentAccountRoot();
    }

    public FileEntry4 getBackupDirectory(Context context) {
        return currentAccountRoot();
    }

    public String getCurrentNetdiskId() {
        return getCurrentAccountName();
    }

    // ---- servers: an ordered JSON list of {path, name}; extras (passwords, keys) stored apart
    private JSONArray servers() {
        try {
            // A stored text that fails to parse yields an empty list, so it behaves like no
            // servers, and the next insert overwrites it.
            return new JSONArray(getString("servers", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * path is the identity of a server and must not be null, since equals is called on it; returns
     * the first matching index or -1.
     */
    private int indexOfServer(JSONArray list, String path) {
        for (int i = 0; i < list.length(); i++) {
            if (path.equals(list.optJSONObject(i).optString("path"))) return i;
        }
        return -1;
    }

    public void insertServer(String path, String name, int order) {
        // Rebuilds the list without any existing entry for path, then inserts the new one, so each
        // path appears at most once.
        JSONArray list = servers();
        int old = indexOfServer(list, path);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (i != old) items.add(list.optJSONObject(i));
        }
        try {
            JSONObject o = new JSONObject().put("path", path).put("name", name);
            // order is a position in the list after removal; a negative or too-large order
            // appends. Example: with [A,B,C], re-inserting B at 0 gives [B,A,C], at -1 gives
            // [A,C,B], and at 5 also gives [A,C,B].
            items.add(order < 0 || order > items.size() ? items.size() : order, o);
        } catch (JSONException ignored) {
        }
        putString("servers", new JSONArray(items).toString());
    }

    public void addServer(String path, String name) {
        insertServer(path, name, -1);
    }

    /** Keeps an existing entry's name unless replace is set. */
    public void addServer(String path, String name, boolean replace) {
        if (replace || getServerName(path) == null) {
            // getServerOrder gives the current index or -1, so an existing server keeps its place
            // and a new one is appended.
            insertServer(path, name, getServerOrder(path));
        }
    }

    public void addServerAt(String path, String name, int order) {
        insertServer(path, name, order);
    }

    /**
     * Updates the name in place if path is already saved, otherwise appends.
     */
    public void putServer(String path, String name) {
        insertServer(path, name, getServerOrder(path));
    }

    public void loadServers(List<FileEntry4> out) {
        JSONArray list = servers();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            com.ez.explorer.pop.netfs.NetFileInfo info = new com.ez.explorer.pop.netfs.NetFileInfo();
            info.path = o.optString("path");
            info.name = o.optString("name");
            info.isDirectory = true;
            // Every entry is built as a directory from only its path and name; out is appended to,
            // not cleared.
            out.add(new app.promo.NetFileEntry(info));
        }
    }

    public void removeServer(String path) {
        JSONArray list = servers();
        int i = indexOfServer(list, path);
        if (i >= 0) {
            // Writes only when a matching path was found, so removing an unknown path changes
            // nothing.
            list.remove(i);
            putString("servers", list.toString());
        }
    }

    public String getServerName(String path) {
        JSONArray list = servers();
        int i = indexOfServer(list, path);
        // null tells an unknown path apart from a stored empty name.
        return i < 0 ? null : list.optJSONObject(i).optString("name");
    }

    public int getServerOrder(String path) {
        return indexOfServer(servers(), path);
    }

    public int getServerIndex(String path) {
        return getServerOrder(path);
    }

    public String getServerExtra(String path) {
        // Kept under its own key per path, apart from the JSON list; removeServer does not touch
        // it.
        return getString("server_extra_" + path, null);
    }

    public void setServerExtra(String path, String extra) {
        putString("server_extra_" + path, extra);
    }

    public void saveCredential(String path, String token) {
        setServerExtra(path, token);
    }

    public void addNetDiskAccount(String path, String name) {
        addServer(path, name);
    }

    public void saveNetDiskAccount(String path, String name) {
        putServer(path, name);
        // Saves or updates the server first, then makes its name the current account, which
        // currentAccountRoot later resolves by name.
        setCurrentAccountName(name);
    }

    /** The saved password of user@host for the given protocol type, or def. */
    public String getSavedPassword(String user, String host, int type, String def) {
        // The key joins protocol type, user and host; type 1, user "u", host "h" reads key
        // pwd_1_u@h.
        return getString("pwd_" + type + "_" + user + "@" + host, def);
    }

    public int getHostType(String host) {
        return sp().getInt("host_type_" + host, 0);
    }

    public void setHostType(String host, int type) {
        sp().edit().putInt("host_type_" + host, type).apply();
    }

    public int getProtocolType(String host) {
        return sp().getInt("protocol_" + host, 0);
    }

    public void setProtocolType(String host, int type) {
        sp().edit().putInt("protocol_" + host, type).apply();
    }

    // ---- cloud (PCS) session
    public void setAccount(String account, String token) {
        // Account and token are written in one editor commit, so the two are saved together.
        sp().edit().putString("pcs_account", account).putString("pcs_token", token).apply();
    }

    public String getPcsAccessToken() {
        return getString("pcs_token", null);
    }

    public String getPcsUid() {
        return getString("pcs_account", null);
    }

    public boolean hasAccount() {
        // Logged-in state is judged by the token alone; a null or empty token counts as none.
        return !TextUtils.isEmpty(getPcsAccessToken());
    }

    /** The saved cloud account if it logged in at or after the given time (0: any), else null. */
    public String getSavedPcsLogin(long since) {
        String account = getPcsUid();
        // The login time defaults to 0 when never set, so since 0 accepts any stored account. With
        // since 1000 and a stored time of 500, the result is null.
        return account != null && getLong("pcs_direct_login_time") >= since ? account : null;
    }

    public String getAccount(long since) {
        return getSavedPcsLogin(since);
    }

    public void markLogin() {
        putBoolean("pcs_logged_in", true);
    }

    public boolean hasLoggedIn() {
        return sp().getBoolean("pcs_logged_in", false);
    }

    public void markDirectLogin() {
        putBoolean("pcs_direct_login", true);
    }

    public void setDirectLoginTime(long time) {
        putLong("pcs_direct_login_time", time);
    }

    public void setPendingAccount(String account) {
        putString("pcs_pending_account", account);
    }

    public String getRegistration() {
        return getString("pcs_registration", null);
    }

    public void createRegistration() {
        // The registration is the creation time in milliseconds as text; calling again replaces
        // it.
        putString("pcs_registration", String.valueOf(System.currentTimeMillis()));
    }

    // ---- purchases
    public String getPremiumSku() {
        return getString("premium_sku", null);
    }

    public void setPremiumSku(String sku) {
        putString("premium_sku", sku);
    }

    public boolean hasPremiumSku() {
        return !TextUtils.isEmpty(getPremiumSku());
    }

    /** The item a feature was bought as (saved by setItemSku); the default premium product when none is. */
    public String getPremiumSku(String feature) {
        // Falls back in steps: the feature's item_sku key, then default_premium_sku, then the
        // literal default.
        return getString("item_sku_" + feature, getDefaultPremiumSku());
    }

    public String getDefaultPremiumSku() {
        return getString("default_premium_sku", "premium_yearly");
    }

    public void setInAppPremiumSku(String sku) {
        putString("inapp_premium_sku", sku);
    }

    public boolean hasInAppPremium() {
        return !TextUtils.isEmpty(getString("inapp_premium_sku", null));
    }

    /** The plus subscription, as the purchase saves it (setPremiumSku); null for any other. */
    public String getSubscribedSku() {
        String sku = getPremiumSku();
        // Only a stored SKU beginning with that prefix counts, so any other purchase yields null
        // and isSubscribed is false for it.
        return sku != null && sku.startsWith("es_premiun_plus") ? sku : null;
    }

    public boolean isSubscribed() {
        return !TextUtils.isEmpty(getSubscribedSku());
    }

    public String getOfferId() {
        return getString("offer_id", null);
    }

    public String getItemSku(String category) {
        return getString("item_sku_" + category, null);
    }

    public void setItemSku(String category, String sku) {
        // purchased_items lists the categories that have a SKU. A copy is edited because the set
        // from getStringSet must not be changed in place.
        Set<String> items = new HashSet<>(getPurchasedItems());
        if (sku == null) items.remove(category); else items.add(category);
        // A null sku removes the category from the set, and putString with null also removes its
        // item_sku key; both changes go in one commit.
        sp().edit().putString("item_sku_" + category, sku).putStringSet("purchased_items", items).apply();
    }

    public Set<String> getPurchasedItems() {
        return sp().getStringSet("purchased_items", Collections.<String>emptySet());
    }

    public void setPremium(boolean premium) {
        putBoolean("premium", premium);
    }

    public boolean isPurchased() {
        return hasPremiumSku();
    }

    public boolean isPremiumOnly() {
        return hasInAppPremium();
    }

    public boolean isPromoEnabled() {
        return sp().getBoolean("promo", true);
    }

    public boolean isRestoreSkipped() {
        return sp().getBoolean("restore_skipped", false);
    }

    public long getLastVerifyTime() {
        return getLong("last_verify_time");
    }

    public void setLastVerifyTime(long time) {
        putLong("last_verify_time", time);
    }

    public void setLastCheckTime(long time) {
        putLong("last_check_time", time);
    }

    /** Premium state sent with purchase statistics: 1 purchased, 0 not. */
    public int getStatsValue() {
        return isPurchased() ? 1 : 0;
    }

    public long getLogClearTime() {
        return getLong("log_clear_time");
    }

    /** The file list's look (ViewModeAdapter's cells): 0-2 icons, 3-5 list, 6-8 detail. */
    public int getViewMode() {
        // Defaults to 6, the first of the detail modes.
        return sp().getInt("view_mode", 6);
    }

    public void setViewMode(int mode) {
        sp().edit().putInt("view_mode", mode).apply();
    }

    /** Receivers the transfer scan asks first: "host[:port],..." (a test or a LAN without discovery). */
    public String getTransferPeers() {
        return getString("transfer_peers", "");
    }

    public void setCategoryLastTime(int category, long time) {
        // Writes the key getCategoryLastTime reads; until then that getter returns -1.
        putLong("category_time_" + category, time);
    }

    // network (area network): the FTP server's port
    public int getFtpPort() {
        return sp().getInt("ftp_port", 21);
    }

    public int getAdbPort() {
        // The default comes from AdbClient.DEFAULT_PORT when no port was stored.
        return sp().getInt("adb_port", com.ez.fs.impl.adb.AdbClient.DEFAULT_PORT);
    }

    public void setReceivePath(String path) {
        putString("receive_path", path);
    }

    public com.ez.fs.NetFsAccount getAccount(Activity activity) {
        FileEntry4 root = currentAccountRoot();
        // null when no current account resolves; otherwise the account takes the matched server's
        // name and path.
        return root == null ? null : new com.ez.fs.NetFsAccount(root.getName(), root.getPath());
    }
}
