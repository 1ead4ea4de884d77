package com.ez.explorer.view;

import com.ez.fs.FileEntry;
import com.ez.fs.FileSystem;

/** Entries as the views show them. */
public class EntryViewHelper {
    /** The file behind an entry (a device's storage or share) at its real path; when strict, null if no file system knows it. */
    public static FileEntry resolveEntry(FileEntry entry, boolean strict) {
        return strict ? FileSystem.getEntry(entry.getRealPath()) : FileSystem.getEntryForPath(entry.getRealPath());
    }
}
