package com.ez.fs;

import com.ez.explorer.util.TypedMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** Serves the entries of a location that no folder on disk holds (a category, a cached list). */
public interface FileSource {
    List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) throws FileSystemException;

    boolean isReadable(String path);

    boolean isWritable(String path);

    FileEntry4 getFile(String path);

    InputStream getInputStream(String path) throws IOException;

    OutputStream getOutputStream(String path, boolean append) throws IOException;

    OutputStream getOutputStream(String path, TypedMap params) throws IOException;
}
