package com.ez.explorer.ui.autobackup.activity;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/**
 * What a folder picker had pending when its screen was taken down (mode, folder, added, removed
 * and checked folders); the next picker of the screen takes it back once.
 */
public class SelectionCache {
    private static SelectionCache instance;
    public int mode;
    public FileEntry4 folder;
    public String lastPath;
    public List<FileEntry4> addedItems = new ArrayList<>();
    public List<FileEntry4> removedItems = new ArrayList<>();
    public List<FileEntry4> selectedItems = new ArrayList<>();

    public static SelectionCache getInstance() {
        return instance;
    }

    /** Keeps the owner's pending state for the picker made next; null drops it. */
    public static void keep(BackupStateOwner owner) {
        instance = null;
        if (owner != null) {
            SelectionCache cache = new SelectionCache();
            owner.saveState(cache);
            cache.lastPath = cache.folder == null ? null : cache.folder.getPath();
            instance = cache;
        }
    }
}
