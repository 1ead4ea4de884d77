package com.ez.fs;

import android.content.Context;

import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.impl.local.LocalFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Facade over the file systems; this device's storage is served through java.io.File. */
public class FileSystem {
    private static final FileSystem LOCAL = new FileSystem(false);
    private static final FileSystem VIRTUAL = new FileSystem(true);

    private final boolean virtual;

    private FileSystem(boolean virtual) {
        this.virtual = virtual;
    }

    public static FileSystem getInstance() {
        return LOCAL;
    }

    public static FileSystem getInstance(Context context) {
        return LOCAL;
    }

    /** The file system that serves a path: local storage, or the virtual one for page schemes. */
    static FileSystem forPath(String path) {
        return path != null && PathUtils.isVirtualPath(path) ? VIRTUAL : LOCAL;
    }

    /** Virtual file systems list entries that stand for files elsewhere (categories, libraries). */
    public boolean isVirtual() {
        return virtual;
    }

    private static File toFile(String path) {
        if (path == null) {
            return null;
        }
        String local = PathUtils.toLocalPath(path);
        // Only absolute local paths count. A path that maps to null or to a relative path gives
        // null, which callers treat as absent.
        return local != null && local.startsWith("/") ? new File(local) : null;
    }

    /** The entry at a local path, or null when nothing is there. */
    public static FileEntry4 getEntry(String path) {
        File f = toFile(path);
        return f != null && f.exists() ? new LocalFile(f) : null;
    }

    /** The entry at a path; paths that no file backs give a plain location. */
    public static FileEntry4 getEntryForPath(String path) {
        FileEntry4 entry = getEntry(path);
        // Never returns null: a path that no file backs still yields a FileLocation, whose type
        // computes as DIRECTORY.
        return entry != null ? entry : new FileLocation(path);
    }

    public FileEntry4 getFile(String path) {
        return getEntryForPath(path);
    }

    public FileEntry4 getFileObject(String path) {
        return getEntry(path);
    }

    public FileEntry3 getFileEntry(String path) {
        // http paths are probed over the network; every other path is read once into a FileEntry3
        // snapshot, or gives null when nothing is there.
        if (PathUtils.isHttpPath(path)) {
            return getUrlEntry(path);
        }
        FileEntry4 entry = getEntry(path);
        return entry == null ? null : new FileEntry3(entry);
    }

    public InputStream openStream(String path) {
        File f = toFile(path);
        // Folders and missing files both fail here, before a FileInputStream is tried.
        if (f == null || !f.isFile()) {
            throw new FileSystemException("No such file: " + path);
        }
        try {
            return new FileInputStream(f);
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }

    public InputStream openInputStream(String path) {
        if (PathUtils.isHttpPath(path)) {
            try {
                return new java.net.URL(path).openStream();
            } catch (IOException e) {
                throw new FileSystemException(e);
            }
        }
        return openStream(path);
    }

    public InputStream openCachedStream(String path) {
        // Wraps the plain file stream in an 8192-byte buffer; nothing is kept between calls.
        return new BufferedInputStream(openStream(path), 8192);
    }

    public boolean exists(String path) {
        File f = toFile(path);
        return f != null && f.exists();
    }

    /** Mode 1 shows hidden entries; other modes hide them. */
    public FileFilter2 getFilter(int mode) {
        return mode == 1 ? FileFilter2.ALL : FileFilter2.DEFAULT;
    }

    public List<FileEntry4> listFiles(String path) {
        return listFiles(path, false);
    }

    public List<FileEntry4> listFiles(String path, boolean recursive) {
        return listFiles(new FileLocation(path), recursive, FileFilter2.ALL);
    }

    /** Entries of a folder that pass the filter; recursive also walks the sub-folders that pass. */
    public List<FileEntry4> listFiles(FileEntry4 folder, boolean recursive, FileFilter2 filter) {
        if ("app://".equals(folder.getAbsolutePath())) {
            return app.promo.AppListAdapter.installedApps(com.ez.explorer.pop.FileExplorerApplication.getInstance());
        }
        // The index in this list is the category number: 1 is pictures, 2 music and 3 video. The
        // empty string at index 0 means an empty path never counts as a category, and -1 means no
        // match.
        int category = java.util.Arrays.asList("", "pic://", "music://", "video://").indexOf(folder.getAbsolutePath());
        if (category > 0) {
            return new app.promo.CategoryFileProvider(category).listFiles(folder, filter, new com.ez.explorer.util.TypedMap());
        }
        File dir = toFile(folder.getAbsolutePath());
        if (dir == null || !dir.isDirectory()) {
            // This throws rather than returning an empty list, so callers can tell a failed
            // listing from an empty folder.
            throw new FileSystemException("Not a folder: " + folder.getAbsolutePath());
        }
        List<FileEntry4> result = new ArrayList<>();
        collect(dir, recursive, filter, result);
        return result;
    }

    public List<FileEntry4> listFilesFiltered(FileLocation folder, boolean recursive, FileFilter2 filter) {
        return listFiles(folder, recursive, filter);
    }

    /** One level of a folder; nothing is cached here, so forceReload and params change nothing. */
    public List<FileEntry4> list(FileLocation folder, boolean forceReload, FileFilter2 filter, TypedMap params) {
        return listFiles(folder, false, filter);
    }

    /**
     * Files below root that match a query of "key=value" pairs joined by "&&": searchPath (the
     * folder, default root), category (1 image, 2 audio, 3 video, 4 document, 5 archive, 6 apk),
     * name (part of the file name, any case), minSize and maxSize (bytes), since (modified at or after, ms)
     * and recursion (true to walk sub-folders).
     */
    public List<FileEntry4> search(String root, String query) {
        final TypedMap q = new TypedMap();
        // Example: "name=cat && minSize=100" splits into "name=cat " and " minSize=100", and
        // trimming gives the keys "name" and "minSize". Pairs with no '=', or with '=' first, are
        // dropped.
        for (String pair : query.split("&&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        String folder = q.containsKey("searchPath") ? q.getString("searchPath") : root;
        final com.ez.explorer.pop.view.SearchFilter byName = new com.ez.explorer.pop.view.SearchFilter();
        byName.setKeyword(q.getString("name"));
        // -1 stands for no bound, and the upper date bound is always -1. A non-numeric size or
        // since value throws NumberFormatException.
        byName.setSizeRange(Long.parseLong(q.getString("minSize", "-1")), Long.parseLong(q.getString("maxSize", "-1")));
        byName.setDateRange(Long.parseLong(q.getString("since", "-1")), -1);
        FileFilter2 filter = new FileFilter2() {
            @Override
            public boolean accept(FileEntry4 entry) {
                // Folders never match, yet searchIn still walks into them when recursion is on,
                // because it recurses whether or not the filter accepts.
                if (entry.getType().isDirectory() || !byName.accept(entry)) {
                    return false;
                }
                String category = q.getString("category");
                // With no category, every non-folder entry that passes byName matches. An unknown
                // category code matches nothing.
                return category == null || inCategory(AudioUtils.getFileType(entry.getName()), category);
            }
        };
        List<FileEntry4> result = new ArrayList<>();
        File dir = toFile(folder);
        if (dir != null) {
            // Any value other than exactly "true" keeps the search to one level.
            searchIn(dir, "true".equals(q.getString("recursion")), filter, result);
        }
        return result;
    }

    private static boolean inCategory(int type, String category) {
        switch (category) {
            case "1": return AudioUtils.isImage(type);
            case "2": return AudioUtils.isAudio(type);
            case "3": return AudioUtils.isVideo(type);
            case "4": return AudioUtils.isDocument(type);
            case "5": return AudioUtils.isArchive(type) || AudioUtils.isCompressed(type);
            case "6": return AudioUtils.isPackage(type);
            default: return false;
        }
    }

    private static void searchIn(File dir, boolean recursive, FileFilter2 filter, List<FileEntry4> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            LocalFile entry = new LocalFile(f);
            if (filter.accept(entry)) {
                out.add(entry);
            }
            if (recursive && f.isDirectory()) {
                searchIn(f, true, filter, out);
            }
        }
    }

    private static void collect(File dir, boolean recursive, FileFilter2 filter, List<FileEntry4> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            LocalFile entry = new LocalFile(f);
            // A null filter keeps every entry. Unlike in searchIn, a rejected folder is skipped
            // whole, so its contents are never walked.
            if (filter != null && !filter.accept(entry)) {
                continue;
            }
            out.add(entry);
            if (recursive && f.isDirectory()) {
                collect(f, true, filter, out);
            }
        }
    }

    public boolean createDirectory(String path) throws FileSystemException {
        File f = toFile(path);
        // This succeeds when the folder already exists or when mkdirs creates it along with any
        // missing parents.
        if (f == null || !(f.isDirectory() || f.mkdirs())) {
            throw new FileSystemException("cannot create " + path);
        }
        return true;
    }

    /** A web address as an entry: its size from the server, or null when it does not answer. */
    private static FileEntry3 getUrlEntry(String url) {
        java.net.HttpURLConnection conn = null;
        try {
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // HEAD fetches headers only, so the size comes from Content-Length without downloading
            // the body. A missing length gives -1.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            // Any status other than 200 counts as absent.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            FileLocation entry = new FileLocation(url);
            entry.type = EntryType.FILE;
            entry.size = conn.getContentLengthLong();
            conn.disconnect();
            return new FileEntry3(entry);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
