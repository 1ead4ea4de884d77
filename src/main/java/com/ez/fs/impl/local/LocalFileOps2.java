package com.ez.fs.impl.local;

import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileLocation;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Plain local-path queries: existence, size, folder creation, and the entries of a folder or zip. */
public class LocalFileOps2 {

    public static boolean exists(String path) {
        return new File(PathUtils.toLocalPath(path)).exists();
    }

    /** The file's size, or -1 when it isn't a readable file. */
    public static long getSize(String path) {
        File f = new File(PathUtils.toLocalPath(path));
        return f.isFile() ? f.length() : -1;
    }

    public static boolean isArchive(String path) {
        return AudioUtils.isArchive(path) && new File(PathUtils.toLocalPath(path)).isFile();
    }

    /** Makes the folder (with its parents when mkParents is set); true when it exists afterwards. */
    public static boolean createDirectory(String path, boolean mkParents) {
        File dir = new File(PathUtils.toLocalPath(path));
        if (!dir.isDirectory() && !(mkParents ? dir.mkdirs() : dir.mkdir())) {
            throw new FileSystemException("Can't create folder " + path);
        }
        return true;
    }

    /** Children of a folder, or the entries of a zip file ("archive://zip/entry" paths). */
    public static List<FileEntry4> listEntries(String path, FileFilter2 filter) {
        String local = PathUtils.toLocalPath(path);
        if (new File(local).isDirectory()) {
            return FileSystem.getInstance().listFiles(new FileLocation(local), false, filter);
        }
        List<FileEntry4> result = new ArrayList<>();
        try (ZipFile zip = new ZipFile(local)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                FileLocation entry = new FileLocation(null, e.isDirectory() ? EntryType.FOLDER : EntryType.FILE,
                        "archive://" + local + "/" + e.getName());
                entry.size = Math.max(e.getSize(), 0);
                entry.lastModified = e.getTime();
                if (filter.accept(entry)) {
                    result.add(entry);
                }
            }
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
        return result;
    }

    public static FileEntry4 getLocalEntry(String path) {
        return new LocalFile(new File(PathUtils.toLocalPath(path)));
    }

    public static FileEntry4 fromPath(String path) {
        return getLocalEntry(path);
    }
}
