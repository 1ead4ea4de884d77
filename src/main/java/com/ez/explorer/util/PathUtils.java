package com.ez.explorer.util;

/** Path kinds by scheme, path pieces and this device's storage roots. */
public class PathUtils {

    private static boolean startsWith(String path, String prefix) {
        return path != null && path.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static String getScheme(String path) {
        int i = path == null ? -1 : path.indexOf("://");
        return i > 0 ? path.substring(0, i).toLowerCase() : null;
    }

    public static boolean hasScheme(String path) {
        return getScheme(path) != null;
    }

    /** Paths of this device's storage: plain absolute paths and file:// URLs. */
    public static boolean isLocalPath(String path) {
        return path != null && (path.startsWith("/") || startsWith(path, "file://"));
    }

    /** Page and category schemes whose entries stand for files elsewhere, e.g. music:// or pic://. */
    public static boolean isVirtualPath(String path) {
        return hasScheme(path) && !isLocalPath(path) && !isNetworkPath(path) && !isRemotePath(path);
    }

    public static boolean isNetworkPath(String path) {
        return isSmbPath(path) || isFtpPath(path) || isSftpPath(path) || isFtpsPath(path) || isWebdavPath(path);
    }

    public static boolean isRemotePath(String path) {
        return startsWith(path, "remote://") || startsWith(path, "net://") || isHttpPath(path);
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

    public static boolean isHttpPath(String path) {
        return startsWith(path, "http://") || startsWith(path, "https://");
    }

    /** The local file path behind a file:// URL; other paths come back as they are. */
    public static String toLocalPath(String path) {
        if (startsWith(path, "file://")) {
            String p = path.substring(7);
            return p.startsWith("/") ? p : "/" + p;
        }
        return path;
    }
}
