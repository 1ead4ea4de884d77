package com.ez.explorer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Path kinds by scheme (smb://, ftp://, pic://, ...), path pieces, credentials in network URLs and
 * this device's storage roots.
 */
public class PathUtils {

    /** Category pages, in the order of their ids in PathCategory (category N = CATEGORY_SCHEMES[N]). */
    private static final String[] CATEGORY_SCHEMES = {
            "", "music://", "pic://", "video://", "book://", "apk://", "search://", "recent://", "favorite://",
            "download://", "", "", "", "", "bt://", "dlna://", "http://", "log://", "clean://", "",
            "pcs://", "gdrive://", "dropbox://", "onedrive://", "https://", "", "archive://", "encrypt://",
            "app://", "", "app://user", "", "ftp://", "sftp://", "smb://", "webdav://", "adb://", "recycle://",
            "", "analysis://"};

    private static volatile List<String> storagePaths;

    private static boolean startsWith(String path, String prefix) {
        return path != null && path.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    // ---- schemes

    public static String getScheme(String path) {
        int i = path == null ? -1 : path.indexOf("://");
        return i > 0 ? path.substring(0, i).toLowerCase() : null;
    }

    public static String getProtocol(String path) {
        return getScheme(path);
    }

    public static boolean hasScheme(String path) {
        return getScheme(path) != null;
    }

    /** Paths of this device's storage: plain absolute paths and file:// URLs. */
    public static boolean isLocalPath(String path) {
        return path != null && (path.startsWith("/") || startsWith(path, "file://"));
    }

    public static boolean isLocalDir(String path) {
        return isLocalPath(path) && new File(toLocalPath(path)).isDirectory();
    }

    /** Page and category schemes whose entries stand for files elsewhere, e.g. music:// or pic://. */
    public static boolean isVirtualPath(String path) {
        return hasScheme(path) && !isLocalPath(path) && !isNetworkPath(path) && !isRemotePath(path)
                && !isNetDiskPath(path) && !isAdbPath(path) && !isArchivePath(path);
    }

    public static boolean isSmbPath(String path) {
        return startsWith(path, "smb://");
    }

    public static boolean isFtpPath(String path) {
        return startsWith(path, "ftp://");
    }

    public static boolean isSftpPath(String path) {
        return startsWith(path, "sftp://");
    }

    public static boolean isFtpsPath(String path) {
        return startsWith(path, "ftps://");
    }

    public static boolean isWebdavPath(String path) {
        return startsWith(path, "webdav://") || startsWith(path, "webdavs://");
    }

    public static boolean isWebDavPath(String path) {
        return isWebdavPath(path);
    }

    /** LAN file systems reached by host: SMB, FTP(S), SFTP and WebDAV. */
    public static boolean isNetworkPath(String path) {
        return isSmbPath(path) || isFtpPath(path) || isSftpPath(path) || isFtpsPath(path) || isWebdavPath(path);
    }

    public static boolean isNetPath(String path) {
        return startsWith(path, "net://");
    }

    public static boolean isHttpPath(String path) {
        return startsWith(path, "http://") || startsWith(path, "https://");
    }

    public static boolean isRemotePath(String path) {
        return startsWith(path, "remote://") || isNetPath(path) || isHttpPath(path);
    }

    public static boolean isPcsPath(String path) {
        return startsWith(path, "pcs://");
    }

    /** Cloud drives signed in by account. */
    public static boolean isNetDiskPath(String path) {
        return isPcsPath(path) || startsWith(path, "gdrive://") || startsWith(path, "googledrive://")
                || startsWith(path, "dropbox://") || startsWith(path, "onedrive://") || startsWith(path, "box://")
                || startsWith(path, "mediafire://");
    }

    public static boolean isCloudPath(String path) {
        return isNetDiskPath(path);
    }

    /** Local files that can be sent to a cloud drive. */
    public static boolean isUploadablePath(String path) {
        return isLocalPath(path) && new File(toLocalPath(path)).isFile();
    }

    public static boolean isAdbPath(String path) {
        return startsWith(path, "adb://");
    }

    public static boolean isBluetoothPath(String path) {
        return startsWith(path, "bt://");
    }

    public static boolean isDlnaPath(String path) {
        return startsWith(path, "dlna://") || startsWith(path, "dlna_device://");
    }

    public static boolean isFlashAirPath(String path) {
        return startsWith(path, "flashair://");
    }

    public static boolean isDevicePath(String path) {
        return startsWith(path, "dlna_device://") || isBluetoothPath(path);
    }

    public static boolean isArchivePath(String path) {
        return startsWith(path, "archive://");
    }

    public static boolean isSearchPath(String path) {
        return startsWith(path, "search://");
    }

    public static boolean isRecycleBinPath(String path) {
        return startsWith(path, "recycle://");
    }

    /** The .recycle folder that deleted local files are moved into. */
    public static boolean isRecyclePath(String path) {
        return isLocalPath(path) && normalizePath(toLocalPath(path)).contains("/.recycle");
    }

    public static boolean isInRecycleBin(String path) {
        return isRecyclePath(path);
    }

    /** Paths whose icon comes from their own entry: apps, storage roots and scheme tops. */
    public static boolean usesEntryIcon(String path) {
        return isAppPath(path) || isSpecialPath(path);
    }

    /** The standard folders at the top of a storage volume (DCIM, Download, Music, ...). */
    public static boolean isSpecialFolder(String path) {
        String parent = getParentPath(path);
        if (parent == null || !isStorageRoot(parent)) {
            return false;
        }
        String name = getFileName(path);
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DOCUMENTS, "Android"}) {
            if (dir.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A message that may hold a path, as shown to the user (see toDisplayPath). */
    public static String formatPath(String message) {
        return toDisplayPath(message);
    }

    public static boolean isDownloadPath(String path) {
        return startsWith(path, "download://");
    }

    public static boolean isRecentPath(String path) {
        return startsWith(path, "recent://");
    }

    public static boolean isFavoritePath(String path) {
        return startsWith(path, "favorite://");
    }

    public static boolean isHistoryPath(String path) {
        return startsWith(path, "history://");
    }

    public static boolean isHomePath(String path) {
        return "#home_page#".equals(path);
    }

    public static boolean isGalleryPath(String path) {
        return startsWith(path, "gallery://");
    }

    public static boolean isAlbumPath(String path) {
        return startsWith(path, "gallery://local/buckets/");
    }

    public static boolean isImagePath(String path) {
        return startsWith(path, "pic://");
    }

    public static boolean isPicturePath(String path) {
        return isImagePath(path) || isGalleryPath(path);
    }

    public static boolean isPhotoPath(String path) {
        return isGalleryPath(path);
    }

    /** Local folders under DCIM, where the camera saves. */
    public static boolean isCameraPath(String path) {
        return isLocalPath(path) && normalizePath(toLocalPath(path)).contains("/DCIM");
    }

    public static boolean isMusicPath(String path) {
        return startsWith(path, "music://");
    }

    public static boolean isAudioPath(String path) {
        return isMusicPath(path);
    }

    public static boolean isVideoPath(String path) {
        return startsWith(path, "video://");
    }

    public static boolean isDocumentPath(String path) {
        return startsWith(path, "book://");
    }

    public static boolean isDocPath(String path) {
        return isDocumentPath(path);
    }

    public static boolean isTextPath(String path) {
        return isDocumentPath(path);
    }

    public static boolean isZipPath(String path) {
        return startsWith(path, "zip://");
    }

    public static boolean isEncryptPath(String path) {
        return startsWith(path, "encrypt://");
    }

    public static boolean isApkPath(String path) {
        return startsWith(path, "apk://");
    }

    public static boolean isAppPath(String path) {
        return startsWith(path, "app://");
    }

    public static boolean isAppAnalysisPath(String path) {
        return isAppPath(path) || startsWith(path, "appfolder://");
    }

    /** App data folders on storage (Android/data, Android/obb). */
    public static boolean isAppDataPath(String path) {
        String p = normalizePath(toLocalPath(path));
        return p != null && (p.contains("/Android/data") || p.contains("/Android/obb"));
    }

    /** Media category pages: pictures, music and video. */
    public static boolean isMediaPath(String path) {
        return isImagePath(path) || isMusicPath(path) || isVideoPath(path);
    }

    /** Library pages, which list files of one kind gathered from all storage. */
    public static boolean isLibraryPath(String path) {
        return isMediaPath(path) || isDocumentPath(path) || isApkPath(path) || isZipPath(path);
    }

    public static boolean isCategoryPath(String path) {
        return isLibraryPath(path) || isEncryptPath(path) || isPhotoPath(path);
    }

    public static boolean isAllAnalysisPath(String path) {
        return "analysis://".equalsIgnoreCase(path);
    }

    public static boolean isAnalysisRootPath(String path) {
        return isAllAnalysisPath(path) || isRootPath(path) || isStorageRoot(path);
    }

    /** Pages whose layout choice (list, grid, ...) is reported: local folders and libraries. */
    public static boolean shouldReportViewMode(String path) {
        return isLocalPath(path) || isLibraryPath(path);
    }

    /** Paths that no folder operation may target: pages, categories and read-only sources. */
    public static boolean isRestrictedPath(String path) {
        return path == null || isHomePath(path) || isLibraryPath(path) || isSearchPath(path) || isRecycleBinPath(path)
                || isAppPath(path) || isHttpPath(path) || isDlnaPath(path) || isHistoryPath(path)
                || isRecentPath(path) || isFavoritePath(path) || isDownloadPath(path) || isGalleryPath(path)
                || (hasScheme(path) && isCategoryRoot(path) && !isNetworkPath(path) && !isNetDiskPath(path)
                && !isLocalPath(path));
    }

    /** Local files the app may not use as a bookmark or folder: outside storage, or unreadable. */
    public static boolean isRestrictedPath(Context context, File file) {
        return !file.exists() || !file.canRead()
                || getStorageRootPath(file.getAbsolutePath()) == null;
    }

    /** Folders that take pasted files even when the source is restricted: local storage. */
    public static boolean acceptsRestrictedSource(String path) {
        return isLocalPath(path) && !isRestrictedPath(path);
    }

    // ---- category ids (see PathCategory)

    private static boolean isCategory(int id, String path) {
        String scheme = CATEGORY_SCHEMES[id];
        return scheme.length() > 0 && startsWith(path, scheme);
    }

    /** The top of a scheme, e.g. "music://" or "smb://host/". */
    public static boolean isCategoryRoot(String path) {
        if (!hasScheme(path)) {
            return false;
        }
        String rest = path.substring(path.indexOf("://") + 3);
        return rest.length() == 0 || rest.equals("/") || rest.indexOf('/') == rest.length() - 1;
    }

    public static boolean isCategory0Path(String path) {
        return isLocalPath(path);
    }

    public static boolean isCategory1Path(String path) {
        return isCategory(1, path);
    }

    public static boolean isCategory2Path(String path) {
        return isCategory(2, path);
    }

    public static boolean isCategory2AliasPath(String path) {
        return isGalleryPath(path);
    }

    public static boolean isCategory3Path(String path) {
        return isCategory(3, path);
    }

    public static boolean isCategory4Path(String path) {
        return isCategory(4, path);
    }

    public static boolean isCategory5Path(String path) {
        return isCategory(5, path);
    }

    public static boolean isCategory6Path(String path) {
        return isCategory(6, path);
    }

    public static boolean isCategory7Path(String path) {
        return isCategory(7, path);
    }

    public static boolean isCategory8Path(String path) {
        return isCategory(8, path);
    }

    public static boolean isCategory9Path(String path) {
        return isCategory(9, path);
    }

    /** Downloads folders on storage count as the download page. */
    public static boolean isCategory9AliasPath(String path) {
        return isLocalPath(path) && normalizePath(toLocalPath(path)).endsWith("/" + Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isCategory14Path(String path) {
        return isCategory(14, path);
    }

    public static boolean isCategory15Path(String path) {
        return isDlnaPath(path);
    }

    public static boolean isCategory16Path(String path) {
        return isHttpPath(path);
    }

    public static boolean isCategory24Path(String path) {
        return isCategory(24, path);
    }

    public static boolean isCategory17Path(String path) {
        return isCategory(17, path);
    }

    public static boolean isCategory37Path(String path) {
        return isCategory(37, path);
    }

    public static boolean isCategory18Path(String path) {
        return isCategory(18, path);
    }

    public static boolean isCategory20Path(String path) {
        return isCategory(20, path);
    }

    public static boolean isCategory21Path(String path) {
        return isCategory(21, path) || startsWith(path, "googledrive://");
    }

    public static boolean isCategory22Path(String path) {
        return isCategory(22, path);
    }

    public static boolean isCategory23Path(String path) {
        return isCategory(23, path);
    }

    public static boolean isCategory23AliasPath(String path) {
        return startsWith(path, "skydrive://");
    }

    public static boolean isCategory26Path(String path) {
        return isCategory(26, path);
    }

    /** A path wrapped in another scheme's URL, e.g. "file://" + "archive://...". */
    public static boolean isWrappedPath(String path) {
        return path != null && path.indexOf("://") > 0 && path.indexOf("://", path.indexOf("://") + 3) > 0;
    }

    public static String unwrapPath(String path) {
        int i = path.indexOf("://") + 3;
        String inner = path.substring(i);
        return inner.startsWith("/") && inner.indexOf("://") > 0 ? inner.substring(1) : inner;
    }

    public static boolean isCategory27Path(String path) {
        return isCategory(27, path);
    }

    public static boolean isCategory28Path(String path) {
        return isCategory(28, path);
    }

    public static boolean isCategory30Path(String path) {
        return isCategory(30, path);
    }

    public static boolean isCategory32Path(String path) {
        return isCategory(32, path) || isFtpsPath(path);
    }

    public static boolean isCategory33Path(String path) {
        return isCategory(33, path);
    }

    public static boolean isCategory34Path(String path) {
        return isCategory(34, path);
    }

    public static boolean isCategory35Path(String path) {
        return isCategory(35, path) || startsWith(path, "webdavs://");
    }

    public static boolean isCategory36Path(String path) {
        return isCategory(36, path);
    }

    public static boolean isCategory39Path(String path) {
        return isCategory(39, path);
    }

    public static boolean isCategory39AliasPath(String path) {
        return startsWith(path, "clean://");
    }

    // ---- storage

    private static String primaryRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Mounted storage roots: the primary storage first, then other readable volumes under /storage. */
    public static List<String> getStoragePaths() {
        List<String> paths = storagePaths;
        if (paths == null) {
            paths = new ArrayList<>();
            paths.add(primaryRoot());
            File[] volumes = new File("/storage").listFiles();
            if (volumes != null) {
                for (File v : volumes) {
                    String n = v.getName();
                    if (v.isDirectory() && v.canRead() && !n.equals("emulated") && !n.equals("self")
                            && !paths.contains(v.getAbsolutePath())) {
                        paths.add(v.getAbsolutePath());
                    }
                }
            }
            storagePaths = paths;
        }
        return new ArrayList<>(paths);
    }

    public static List<String> getStorageRoots() {
        return getStoragePaths();
    }

    public static List<String> getStorageRootPaths() {
        return getStoragePaths();
    }

    /** Drops the cached storage list after a volume is mounted or removed. */
    public static void setMountsChanged(boolean changed) {
        if (changed) {
            storagePaths = null;
        }
    }

    public static String getDefaultPath() {
        return primaryRoot();
    }

    public static String getDefaultPicturePath() {
        return primaryRoot() + "/" + Environment.DIRECTORY_DCIM;
    }

    /** The storage root that holds a local path, or null. */
    public static String getStorageRootPath(String path) {
        String p = normalizePath(toLocalPath(path));
        if (p == null) {
            return null;
        }
        for (String root : getStoragePaths()) {
            if (p.equals(root) || p.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }

    public static boolean isStorageRoot(String path) {
        String p = normalizePath(toLocalPath(path));
        return p != null && getStoragePaths().contains(p);
    }

    public static boolean isExternalStorageRootPath(String path) {
        return isStorageRoot(path);
    }

    public static boolean isSystemRootPath(String path) {
        String p = normalizePath(toLocalPath(path));
        return p != null && (p.equals(primaryRoot()) || p.equals("/sdcard"));
    }

    public static boolean isRootPath(String path) {
        return "/".equals(normalizePath(toLocalPath(path)));
    }

    /** Roots of a listing: "/", storage roots and scheme tops such as "smb://host/". */
    public static boolean isRoot(String path) {
        return isRootPath(path) || isStorageRoot(path) || isCategoryRoot(path);
    }

    /** "/" spans every volume, so its figures are summed over all mount points. */
    public static boolean isMultiStoragePath(String path) {
        return isRootPath(path) || isAllAnalysisPath(path);
    }

    public static boolean isSdcardPath(String path) {
        String root = getStorageRootPath(path);
        return root != null && root.equals(primaryRoot());
    }

    public static boolean isSdCardPath(String path) {
        return isSdcardPath(path);
    }

    public static boolean isSdPath(String path) {
        return isSdcardPath(path);
    }

    public static boolean isSdcardDir(String path) {
        return isSdcardPath(path) && new File(toLocalPath(path)).isDirectory();
    }

    /** Paths on a storage volume other than the primary one, such as a removable SD card. */
    public static boolean isSdcardOtherPath(String path) {
        String root = getStorageRootPath(path);
        return root != null && !root.equals(primaryRoot());
    }

    public static boolean isRemovableStorage(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        try {
            return Environment.isExternalStorageRemovable(new File(toLocalPath(path)));
        } catch (IllegalArgumentException e) {
            return isSdcardOtherPath(path);
        }
    }

    /** Removable volumes other than the primary one need a document-tree grant to be written. */
    public static boolean needsExternalPermission(String path) {
        return isSdcardOtherPath(path);
    }

    public static boolean needsDocumentAccess(String path) {
        return isSdcardOtherPath(path);
    }

    /** Local mounts of USB (OTG) disks, e.g. /storage/usbotg or /mnt/udisk. */
    public static boolean isOtgPath(String path) {
        return isLocalPath(path) && toLocalPath(path).toLowerCase().matches("(/[^/]+)?/(usb|otg|udisk)[^/]*(/.*)?");
    }

    /** USB disks: usb:// volumes read by the app itself, or OTG mounts. */
    public static boolean isUsbPath(String path) {
        return isDiskPath(path) || isOtgPath(path);
    }

    public static boolean isUsbStorage(String path) {
        return isUsbPath(path);
    }

    public static boolean isDiskPath(String path) {
        return startsWith(path, "usb://");
    }

    /** Kind of path for sorting roots: 1 primary storage, 2 other volume, 3 network, 4 USB, 5 other. */
    public static int getPathType(String path) {
        if (isUsbPath(path)) {
            return 4;
        }
        if (isSdcardPath(path)) {
            return 1;
        }
        if (isLocalPath(path)) {
            return 2;
        }
        return isNetworkPath(path) ? 3 : 5;
    }

    public static String getPathRoot(String path, int type) {
        if (type == 1 || type == 2 || (type == 4 && !isDiskPath(path))) {
            return "/";
        }
        String scheme = getScheme(path);
        return scheme == null ? null : scheme + "://";
    }

    /** Name of the volume that holds a path: the mount folder, or the usb:// device name. */
    public static String getVolumeName(String path) {
        if (isDiskPath(path)) {
            return getHost(path);
        }
        String root = getStorageRootPath(path);
        return root == null ? getFileName(path) : getFileName(root);
    }

    /** The part of a path below its volume or host. */
    public static String getRelativePath(String path) {
        if (hasScheme(path) && !isLocalPath(path)) {
            String rest = getRemoteRelativePath(path);
            return rest == null ? "" : rest;
        }
        String root = getStorageRootPath(path);
        String p = normalizePath(toLocalPath(path));
        return root == null ? p : p.substring(root.length());
    }

    /** Storage roots and scheme tops, which are listed by name rather than by path. */
    public static boolean isSpecialPath(String path) {
        return isStorageRoot(path) || isCategoryRoot(path);
    }

    /** Display paths that are names rather than paths (e.g. "Internal storage"). */
    public static boolean isSpecialName(String path) {
        return path != null && !path.startsWith("/") && !hasScheme(path);
    }

    public static String toSpecialDisplayPath(String path) {
        return getDisplayName(path);
    }

    /** A path as shown to the user: file:// dropped, credentials removed, escapes decoded. */
    public static String toDisplayPath(String path) {
        if (path == null) {
            return null;
        }
        if (startsWith(path, "file://")) {
            return toLocalPath(path);
        }
        String p = stripUserInfo(path);
        return isEncodedPath(p) ? decodePath(p) : p;
    }

    public static String getDisplayPath(String path) {
        return toDisplayPath(path);
    }

    /** Name for a path: a host for network tops, the scheme for page tops, else the decoded file name. */
    public static String getDisplayName(String path) {
        if (path == null) {
            return null;
        }
        if (isCategoryRoot(path)) {
            String host = getHost(path);
            return isBlank(host) ? getScheme(path) : host;
        }
        String name = getFileName(path);
        return isEncodedPath(name) ? decodePath(name) : name;
    }

    public static String getDefaultServerName(String address) {
        String host = getHost(address);
        return isBlank(host) ? address : host;
    }

    // ---- pieces

    /** Collapses repeated slashes and drops a trailing one, keeping "/", "scheme://" and the slash that starts an inner path ("archive:///sdcard") whole. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        int start = path.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        StringBuilder sb = new StringBuilder(path.substring(0, start));
        String rest = path.substring(start);
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c != '/' || sb.length() == start || sb.charAt(sb.length() - 1) != '/') {
                sb.append(c);
            }
        }
        if (sb.length() > start + 1 && sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /** normalizePath after resolving "." and ".." segments. */
    public static String normalize(String path) {
        String p = normalizePath(path);
        if (p == null || (!p.contains("/.") )) {
            return p;
        }
        int start = p.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        List<String> parts = new ArrayList<>();
        for (String s : p.substring(start).split("/", -1)) {
            if (s.equals("..")) {
                if (parts.size() > 1) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!s.equals(".")) {
                parts.add(s);
            }
        }
        String joined = android.text.TextUtils.join("/", parts);
        return p.substring(0, start) + (joined.length() == 0 ? "/" : joined);
    }

    public static boolean isSamePath(String path1, String path2) {
        String a = normalize(path1);
        return a != null && a.equals(normalize(path2));
    }

    /** True when file is parent itself or lies below it. */
    public static boolean isSubPath(String parent, String file) {
        String p = normalize(parent);
        String f = normalize(file);
        return p != null && f != null && (f.equals(p) || f.startsWith(p.endsWith("/") ? p : p + "/"));
    }

    /** The parent of a path: "/a" for "/a/b", "smb://host/" for "smb://host/share"; null at a root. */
    public static String getParentPath(String path) {
        String p = normalizePath(path);
        if (p == null || p.equals("/") || p.endsWith("://") || p.endsWith(":///")) {
            return null;
        }
        int i = p.lastIndexOf('/');
        if (i < 0) {
            return null;
        }
        if (i == 0) {
            return "/";
        }
        String parent = p.substring(0, i + 1);
        return parent.endsWith("://") || hasScheme(parent) && parent.indexOf('/', parent.indexOf("://") + 3) == i
                ? parent : parent.substring(0, i);
    }

    /** Last segment of a path, ignoring a trailing slash. */
    public static String getFileName(String path) {
        String p = normalizePath(path);
        if (p == null) {
            return null;
        }
        return p.endsWith("/") ? p : p.substring(p.lastIndexOf('/') + 1);
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    /** The file name, URL-decoded when decode is set (for names taken from http links). */
    public static String getName(String path, boolean decode) {
        String name = getFileName(stripQuery(path));
        return decode && name != null ? decodePath(name) : name;
    }

    public static String fileNameOf(String path) {
        return getFileName(path);
    }

    public static String context(String path) {
        return getFileName(path);
    }

    public static String getShareName(String path) {
        return getFileName(path);
    }

    public static String getFileNameFromUrl(String url) {
        return getName(url, true);
    }

    private static String stripQuery(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        int h = path.indexOf('#');
        int end = q < 0 ? h : (h < 0 ? q : Math.min(q, h));
        return end < 0 || !hasScheme(path) ? path : path.substring(0, end);
    }

    /** File name without its extension. */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Lower-case extension without the dot; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The local file path behind a file:// URL; other paths come back as they are. */
    public static String toLocalPath(String path) {
        if (startsWith(path, "file://")) {
            String p = path.substring(7);
            return p.startsWith("/") ? p : "/" + p;
        }
        return path;
    }

    /** The storage folder behind a page path ("music:///sdcard/Music" gives "/sdcard/Music"); pages
     * without one stand for the whole primary storage. */
    public static String toRealPath(String path) {
        if (path == null || isLocalPath(path)) {
            return toLocalPath(path);
        }
        String rest = hasScheme(path) ? path.substring(path.indexOf("://") + 3) : path;
        return rest.startsWith("/") && rest.length() > 1 ? rest : primaryRoot();
    }

    /** The canonical form of a local path (symbolic links such as /sdcard resolved). */
    public static String resolvePath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (Exception e) {
            return path;
        }
    }

    /** Makes folder name under base; gives its path, or null when it can't be made (or, with
     * needWritable, isn't writable). */
    public static String resolveDirectory(File base, String name, boolean needWritable) {
        if (base == null) {
            return null;
        }
        File dir = new File(base, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return needWritable && !dir.canWrite() ? null : dir.getAbsolutePath();
    }

    /** Paths to files named fileName anywhere below dir. */
    public static String[] findFiles(String dir, String fileName) {
        List<String> found = new ArrayList<>();
        find(new File(dir), fileName, found);
        return found.toArray(new String[0]);
    }

    private static void find(File dir, String fileName, List<String> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().equals(fileName)) {
                found.add(f.getAbsolutePath());
            }
            if (f.isDirectory()) {
                find(f, fileName, found);
            }
        }
    }

    /** A file that exists and can be read. */
    public static boolean verifyPath(String path) {
        File f = new File(toLocalPath(path));
        return f.exists() && f.canRead();
    }

    /** A file that can be written: an existing writable file, or a new one in a writable folder. */
    public static boolean checkPath(String path) {
        File f = new File(toLocalPath(path));
        if (f.exists()) {
            return f.canWrite();
        }
        File parent = f.getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

    public static boolean checkPaths(String[] paths) {
        for (String p : paths) {
            if (!checkPath(p)) {
                return false;
            }
        }
        return true;
    }

    /** The local path of a file: URI or of the app's own content URI, or null for other URIs. */
    public static String getPathFromUri(Uri uri) {
        if (com.ez.explorer.pop.app.FileContentProvider.isLocalUri(uri)) {
            return com.ez.explorer.pop.app.FileContentProvider.toFilePath(uri);
        }
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** Template folders of app analysis: '*' stands for one path segment; files below match too. */
    public static boolean matchesTemplate(String template, String path) {
        if (template == null || path == null) {
            return false;
        }
        StringBuilder re = new StringBuilder("(?i)");
        for (String part : normalizePath(template).split("\\*", -1)) {
            if (re.length() > 4) {
                re.append("[^/]*");
            }
            re.append(java.util.regex.Pattern.quote(part));
        }
        return path.matches(re + "(/.*)?");
    }

    // ---- archives: "archive://" + archive file path + path of an entry inside it

    private static int archiveEnd(String path) {
        String rest = path.substring("archive://".length());
        int i = 0;
        while ((i = rest.indexOf('/', i + 1)) > 0) {
            if (new File(rest.substring(0, i)).isFile()) {
                return "archive://".length() + i;
            }
        }
        return path.length();
    }

    public static String getArchivePart(String path) {
        return isArchivePath(path) ? path.substring(0, archiveEnd(path)) : path;
    }

    public static String getArchiveFilePath(String path) {
        return isArchivePath(path) ? getArchivePart(path).substring("archive://".length()) : path;
    }

    public static String getEntryPath(String path) {
        String entry = path.substring(getArchivePart(path).length());
        return entry.length() == 0 ? "/" : entry;
    }

    public static boolean isArchiveRoot(String path) {
        return getEntryPath(path).equals("/");
    }

    // ---- hosts and credentials: scheme://[domain;]user:password@host[:port]/path

    private static String authority(String path) {
        int s = path == null ? -1 : path.indexOf("://");
        if (s < 0) {
            return null;
        }
        int e = path.indexOf('/', s + 3);
        return path.substring(s + 3, e < 0 ? path.length() : e);
    }

    private static String userInfo(String path) {
        String a = authority(path);
        int at = a == null ? -1 : a.lastIndexOf('@');
        return at < 0 ? null : a.substring(0, at);
    }

    public static String getHostAndPort(String path) {
        String a = authority(path);
        return a == null ? null : a.substring(a.lastIndexOf('@') + 1);
    }

    public static String getHost(String path) {
        String hp = getHostAndPort(path);
        int colon = hp == null ? -1 : hp.lastIndexOf(':');
        return colon < 0 ? hp : hp.substring(0, colon);
    }

    public static boolean matchesHost(String path, String name) {
        String host = getHost(path);
        return name.equalsIgnoreCase(getScheme(path)) || (host != null && host.toLowerCase().contains(name.toLowerCase()));
    }

    public static String getDomain(String path) {
        String ui = userInfo(path);
        int semi = ui == null ? -1 : ui.indexOf(';');
        return semi < 0 ? null : decodePath(ui.substring(0, semi));
    }

    public static String getUsername(String path) {
        String ui = userInfo(path);
        if (ui == null) {
            return null;
        }
        ui = ui.substring(ui.indexOf(';') + 1);
        int colon = ui.indexOf(':');
        return decodePath(colon < 0 ? ui : ui.substring(0, colon));
    }

    public static String getPassword(String path) {
        String ui = userInfo(path);
        int colon = ui == null ? -1 : ui.indexOf(':');
        return colon < 0 ? null : decodePath(ui.substring(colon + 1));
    }

    public static String stripUserInfo(String path) {
        String ui = userInfo(path);
        return ui == null ? path : path.replaceFirst(java.util.regex.Pattern.quote(ui + "@"), "");
    }

    public static String removeUserInfo(String path) {
        return stripUserInfo(path);
    }

    public static String withUserInfo(String path, String username, String password) {
        String p = stripUserInfo(path);
        int s = p.indexOf("://") + 3;
        return p.substring(0, s) + encodeCredential(username) + ":" + encodeCredential(password) + "@" + p.substring(s);
    }

    public static String encodeCredential(String s) {
        return encodeUrlPart(s);
    }

    public static String encodeUrlPart(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static boolean isEncodedPath(String path) {
        return path != null && path.matches("(?s).*%[0-9A-Fa-f]{2}.*");
    }

    public static String decodePath(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A network location for an account: scheme://user:password@ + path. */
    public static String buildNetPath(String scheme, String user, String password, String path) {
        return scheme + "://" + encodeCredential(user) + ":" + encodeCredential(password) + "@" + path;
    }

    public static String buildPath(String scheme, String user, String password, String path) {
        return buildNetPath(scheme, user, password, path);
    }

    /** The part of a network path below its host, starting with "/"; null for other paths. */
    public static String getRemoteRelativePath(String path) {
        String a = authority(path);
        if (a == null || isLocalPath(path)) {
            return null;
        }
        int s = path.indexOf("://") + 3 + a.length();
        return s < path.length() ? path.substring(s) : "/";
    }

    /** The n-th segment (from 1) below the host, or null. */
    public static String getPathAfterHost(String path, int n) {
        String rest = getRemoteRelativePath(path);
        if (rest == null) {
            return null;
        }
        String[] parts = rest.substring(1).split("/");
        return n >= 1 && n <= parts.length && parts[n - 1].length() > 0 ? parts[n - 1] : null;
    }

    /** A network location with a scheme and a host. */
    public static boolean isCompletePath(String path) {
        return hasScheme(path) && !isBlank(getHost(path));
    }

    public static boolean isValidPath(String path) {
        return isCompletePath(path);
    }

    public static boolean isInvalidPath(String path) {
        return isBlank(path) || path.trim().contains(" ");
    }

    /** The path an entry is listed under, null for none. */
    public static String toPathString(com.ez.fs.FileEntry4 entry) {
        return entry == null ? null : entry.getPath();
    }

    public static boolean isNonLocalPath(String path) {
        return !isLocalPath(path);
    }

    /** Local paths on a mounted storage volume. */
    public static boolean isStoragePath(String path) {
        return getStorageRootPath(path) != null;
    }

    public static String findStoragePath(String path) {
        return getStorageRootPath(path);
    }

    /** The deepest mount point (other than "/") that holds a local path, from /proc/mounts; or null. */
    public static String findMountPoint(String path) {
        String p = normalizePath(toLocalPath(path));
        String best = null;
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("/proc/mounts"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split(" ");
                if (f.length > 1 && !f[1].equals("/") && (p.equals(f[1]) || p.startsWith(f[1] + "/"))
                        && (best == null || f[1].length() > best.length())) {
                    best = f[1];
                }
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return best;
    }

    /** A folder path ending with '/'. */
    public static String normalizeDirPath(String path) {
        String p = normalizePath(path);
        return p == null || p.endsWith("/") ? p : p + "/";
    }

    /** The folder to open for a picked entry: page paths open their storage folder. */
    public static String resolveDirectoryPath(String path) {
        return isVirtualPath(path) ? toRealPath(path) : normalizePath(path);
    }

    /** Places the folder picker can't open: pages, categories and archives. */
    public static boolean isUnsupportedPath(String path) {
        return isRestrictedPath(path) || isArchivePath(path);
    }

    public static boolean isFileSendRoot(String path) {
        return "filesend://".equalsIgnoreCase(normalizePath(path));
    }

    public static boolean isRemoteDevicePath(String path) {
        return startsWith(path, "remote://") || isNetPath(path);
    }

    /** True when no network interface other than loopback is up, so remote devices can't be reached. */
    public static boolean isOffline(String path) {
        try {
            java.util.Enumeration<java.net.NetworkInterface> all = java.net.NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                java.net.NetworkInterface ni = all.nextElement();
                if (ni.isUp() && !ni.isLoopback()) {
                    return false;
                }
            }
        } catch (java.net.SocketException e) {
            return true;
        }
        return true;
    }

    /** Name of the folder an archive's entries are unpacked into for viewing. */
    public static String toTempName(String name) {
        return ".tmp_" + name;
    }

    // ---- app manager pages: app://user, app://system, ...

    private static boolean isAppPage(String path, String page) {
        String p = normalizePath(path);
        return p != null && (p.equalsIgnoreCase("app://" + page) || startsWith(p, "app://" + page + "/"));
    }

    public static boolean isAppUpdate(String path) {
        return isAppPage(path, "update");
    }

    public static boolean isUserApp(String path) {
        return isAppPage(path, "user");
    }

    /** The app page's top, which lists the user's installed packages. */
    public static boolean isUserPackage(String path) {
        return "app://".equalsIgnoreCase(path);
    }

    public static boolean isApkFile(String path) {
        return isApkPath(path);
    }

    public static boolean isSystemApp(String path) {
        return isAppPage(path, "system");
    }

    public static boolean isGameApp(String path) {
        return isAppPage(path, "game");
    }

    public static boolean isMediaApp(String path) {
        return isAppPage(path, "media");
    }

    public static boolean isOtherApp(String path) {
        return isAppPath(path);
    }
}
