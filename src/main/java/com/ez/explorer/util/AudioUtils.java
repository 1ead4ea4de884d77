package com.ez.explorer.util;

import android.webkit.MimeTypeMap;

import com.ez.fs.FileEntry;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File kinds by name and by content. A file type is (group << 16) | n, where n is the extension's
 * place (from 1) in its group's list; -1 is an unknown type.
 */
public class AudioUtils {
    private static final int IMAGE = 1, AUDIO = 2, VIDEO = 3, DOCUMENT = 4, ARCHIVE = 5, COMPRESSED = 6,
            PACKAGE = 7, DISK_IMAGE = 8, BACKUP = 9;
    private static final String[][] GROUPS = {
            {},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "wbmp", "ico", "tif", "tiff", "svg", "dng",
                    "raw", "image"},
            {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "midi", "ape", "opus", "3ga"},
            {"mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "rmvb", "rm", "mpg", "mpeg"},
            {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "csv", "xml", "html", "htm", "log",
                    "epub", "chm", "ini", "json", "md", "wps"},
            {"zip", "rar", "7z", "tar", "jar"},
            {"gz", "tgz", "bz2", "xz", "lzma", "z"},
            {"apk", "xapk", "apks"},
            {"iso", "img", "dmg"},
            {"bak", "ab", "backup"}};
    /** Formats found by reading a file's first bytes. */
    public static final int FORMAT_TEXT = 1, FORMAT_ZIP = 2, FORMAT_RAR = 3, FORMAT_7Z = 4, FORMAT_GZIP = 5,
            FORMAT_PDF = 6, FORMAT_MP4 = 7, FORMAT_MKV = 8, FORMAT_AVI = 9;
    private static final String[] NOT_STREAMABLE = {"rm", "rmvb", "wmv", "wma", "ape", "avi", "flv"};

    private static String ext(String name) {
        return PathUtils.getExtension(name);
    }

    /** The type of a file name or path, or -1 for an unknown extension. */
    public static int getFileType(String path) {
        String e = ext(path);
        for (int g = 1; g < GROUPS.length; g++) {
            for (int i = 0; i < GROUPS[g].length; i++) {
                if (GROUPS[g][i].equals(e)) {
                    return (g << 16) | (i + 1);
                }
            }
        }
        return -1;
    }

    public static int getAudioType(String path) {
        return getFileType(path);
    }

    public static int getFileType(FileEntry entry) {
        return entry.getType().isDirectory() ? -1 : getFileType(entry.getName());
    }

    private static boolean inGroup(int type, int group) {
        return type > 0 && (type >> 16) == group;
    }

    public static boolean isImage(int type) {
        return inGroup(type, IMAGE);
    }

    public static boolean isAudio(int type) {
        return inGroup(type, AUDIO);
    }

    public static boolean isVideo(int type) {
        return inGroup(type, VIDEO);
    }

    public static boolean isDocument(int type) {
        return inGroup(type, DOCUMENT);
    }

    public static boolean isArchive(int type) {
        return inGroup(type, ARCHIVE);
    }

    public static boolean isCompressed(int type) {
        return inGroup(type, COMPRESSED);
    }

    public static boolean isPackage(int type) {
        return inGroup(type, PACKAGE);
    }

    public static boolean isApk(int type) {
        return isPackage(type);
    }

    public static boolean isDiskImage(int type) {
        return inGroup(type, DISK_IMAGE);
    }

    public static boolean isBackup(int type) {
        return inGroup(type, BACKUP);
    }

    /** Types that thumbnails can be drawn for: images Android decodes, and videos. */
    public static boolean isSupportedType(int type) {
        return (isImage(type) && (type & 0xffff) <= 9) || isVideo(type);
    }

    public static boolean isImageFile(String name) {
        return isImage(getFileType(name));
    }

    public static boolean isPngFile(String name) {
        return "png".equals(ext(name));
    }

    public static boolean isAudioFile(String name) {
        return isAudio(getFileType(name));
    }

    public static boolean isVideoFile(String name) {
        return isVideo(getFileType(name));
    }

    public static boolean isDocumentPath(String path) {
        return isDocument(getFileType(path));
    }

    /** Archives and single-file compressed streams. */
    public static boolean isArchive(String name) {
        int t = getFileType(name);
        return isArchive(t) || isCompressed(t);
    }

    public static boolean isArchiveName(String name) {
        return isArchive(name);
    }

    public static boolean isArchivePath(String path) {
        return isArchive(path);
    }

    public static boolean isAudio(FileEntry4 entry) {
        return !entry.getType().isDirectory() && isAudioFile(entry.getName());
    }

    /** Transfer kinds (the transfer page's categories): 1 app, 2 image, 3 audio, 4 video; else 5 file. */
    public static boolean isFirstFileType(String name) {
        return isApk(getFileType(name));
    }

    public static boolean isSecondFileType(String name) {
        return isImageFile(name);
    }

    public static boolean isThirdFileType(String name) {
        return isAudioFile(name);
    }

    public static boolean isFourthFileType(String name) {
        return isVideoFile(name);
    }

    /** Kinds the app opens with its own viewers: images, audio, video and text. */
    public static boolean isInternalType(String path) {
        int t = getFileType(path);
        return isImage(t) || isAudio(t) || isVideo(t) || "txt".equals(ext(path));
    }

    /** Media that can't be played while it downloads: anything not audio or video, and a few
     * containers the player can't read progressively. */
    public static boolean isStreamingUnsupported(String name) {
        int t = getFileType(name);
        if (!isAudio(t) && !isVideo(t)) {
            return true;
        }
        String e = ext(name);
        for (String s : NOT_STREAMABLE) {
            if (s.equals(e)) {
                return true;
            }
        }
        return false;
    }

    /** True when a folder holds at least one file of the group directly. */
    private static boolean hasGroup(FileEntry4 dir, int group) {
        String[] names = new File(PathUtils.toLocalPath(dir.getAbsolutePath())).list();
        if (names != null) {
            for (String n : names) {
                if (inGroup(getFileType(n), group)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasImages(FileEntry4 dir) {
        return hasGroup(dir, IMAGE);
    }

    public static boolean hasVideos(FileEntry4 dir) {
        return hasGroup(dir, VIDEO);
    }

    public static String[] getImageExtensions() {
        return GROUPS[IMAGE].clone();
    }

    public static String[] getVideoExtensions() {
        return GROUPS[VIDEO].clone();
    }

    public static String getMimeType(String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext(path));
        return mime != null ? mime : "application/octet-stream";
    }

    public static String getMimeType(int type) {
        int g = type >> 16;
        int i = (type & 0xffff) - 1;
        if (type <= 0 || g >= GROUPS.length || i < 0 || i >= GROUPS[g].length) {
            return "*/*";
        }
        return getMimeType("x." + GROUPS[g][i]);
    }

    /** ".zip" for "application/zip"; "" when the MIME type has no known extension. */
    public static String extensionOf(String mimeType) {
        String e = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return e == null ? "" : "." + e;
    }

    /** The FORMAT_ code of a file from its first bytes, or -1. */
    public static int detectFormat(String path) {
        byte[] b = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(PathUtils.toLocalPath(path))) {
            n = in.read(b);
        } catch (IOException e) {
            return -1;
        }
        if (n < 4) {
            return n > 0 ? FORMAT_TEXT : -1;
        }
        String head = new String(b, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (head.startsWith("PK\u0003\u0004")) return FORMAT_ZIP;
        if (head.startsWith("Rar!")) return FORMAT_RAR;
        if (head.startsWith("7z\u00bc\u00af")) return FORMAT_7Z;
        if ((b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) return FORMAT_GZIP;
        if (head.startsWith("%PDF")) return FORMAT_PDF;
        if (n >= 8 && head.startsWith("ftyp", 4)) return FORMAT_MP4;
        if ((b[0] & 0xff) == 0x1a && (b[1] & 0xff) == 0x45 && (b[2] & 0xff) == 0xdf && (b[3] & 0xff) == 0xa3) return FORMAT_MKV;
        if (n >= 12 && head.startsWith("RIFF") && head.startsWith("AVI", 8)) return FORMAT_AVI;
        for (int i = 0; i < n; i++) {
            int c = b[i] & 0xff;
            if (c < 0x09 || (c > 0x0d && c < 0x20 && c != 0x1b)) {
                return -1;
            }
        }
        return FORMAT_TEXT;
    }

    public static boolean isTextFormat(int format) {
        return format == FORMAT_TEXT;
    }

    public static boolean isVideoFormat(int format) {
        return format == FORMAT_MP4 || format == FORMAT_MKV || format == FORMAT_AVI;
    }

    public static boolean isZipFormat(int format) {
        return format == FORMAT_ZIP || format == FORMAT_RAR || format == FORMAT_7Z || format == FORMAT_GZIP;
    }

    public static boolean isAudio(String name) {
        return isAudioFile(name);
    }

    public static boolean isVideo(String name) {
        return isVideoFile(name);
    }
}
