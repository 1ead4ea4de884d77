package com.ez.fs;

import com.ez.explorer.util.TypedMap;

import java.util.List;

/** Lists the entries of a location that no folder on disk holds (a category, a cached list). */
public interface FileSource {
    List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) throws FileSystemException;
}
