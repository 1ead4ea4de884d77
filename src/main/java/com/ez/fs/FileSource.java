package com.ez.fs;

import com.ez.explorer.util.TypedMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Serves the entries of a location that no folder on disk holds (a category, a search, a cached
 * list). The entries are files of this device unless a source says otherwise.
 */
public interface FileSource {
    List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) throws FileSystemException;

    default boolean isReadable(String path) {
        return new File(path).canRead();
    }

    default boolean isWritable(String path) {
        return new File(path).canWrite();
    }

    default FileEntry4 getFile(String path) {
        return FileSystem.getEntry(path);
    }

    default InputStream getInputStream(String path) throws IOException {
        return FileSystem.getInstance().openStream(path);
    }

    default OutputStream getOutputStream(String path, boolean append) throws IOException {
        return new FileOutputStream(path, append);
    }

    default OutputStream getOutputStream(String path, TypedMap params) throws IOException {
        return getOutputStream(path, params.getBoolean("append"));
    }
}
