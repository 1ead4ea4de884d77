package com.ez.explorer.pop.utils;

import com.ez.explorer.util.PathUtils;

/** File names of paths. */
public class FileNameUtils {
    /** The last segment of a path ("c.txt" for "/a/b/c.txt"). */
    public static String getName(String path) {
        return PathUtils.getName(path);
    }
}
