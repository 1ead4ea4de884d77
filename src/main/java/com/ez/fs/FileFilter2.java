package com.ez.fs;

/** Chooses the entries that a listing keeps. */
public interface FileFilter2 {
    FileFilter2 ALL = new AllFilter();
    FileFilter2 NO_FILTER = ALL;
    /** Everything but hidden (dot) entries. */
    FileFilter2 DEFAULT = new FileFilter2() {
        @Override
        public boolean accept(FileEntry4 entry) {
            return !entry.getName().startsWith(".");
        }
    };

    boolean accept(FileEntry4 entry);

    class AllFilter implements FileFilter2 {
        @Override
        public boolean accept(FileEntry4 entry) {
            return true;
        }
    }
}
