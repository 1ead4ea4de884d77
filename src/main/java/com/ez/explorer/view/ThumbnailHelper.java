/*
 * Finds the file whose picture stands for an entry. A non-folder is returned as itself when its
 * name's type is image or video, otherwise null. For a folder, only its direct children are
 * checked: the media file with the latest lastModified wins, and names starting with a dot are
 * skipped unless includeHidden is set. Returns null when no child qualifies.
 */
package com.ez.explorer.view;

import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/** The file whose picture stands for an entry: an image or video itself, or a folder's newest one. */
public class ThumbnailHelper {
    public static FileEntry getThumbnailFile(FileEntry entry, boolean includeHidden) {
        File file = new File(entry.getAbsolutePath());
        if (!file.isDirectory()) {
            return isMedia(file) ? entry : null;
        }
        File newest = null;
        File[] children = file.listFiles();
        // A null listing (unreadable folder) skips the loop. The strict > keeps the first file
        // found when two times are equal.
        for (int i = 0; children != null && i < children.length; i++) {
            File child = children[i];
            if (child.isFile() && isMedia(child) && (includeHidden || !child.getName().startsWith("."))
                    && (newest == null || child.lastModified() > newest.lastModified())) {
                newest = child;
            }
        }
        return newest == null ? null : new LocalFile(newest);
    }

    private static boolean isMedia(File file) {
        int type = AudioUtils.getFileType(file.getName());
        return AudioUtils.isImage(type) || AudioUtils.isVideo(type);
    }
}
