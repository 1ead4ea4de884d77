/*
 * Filters file entries by the hide rule HiddenFileManager has for a path and mode. The rule is
 * looked up once in the constructor, and accept passes everything when no rule exists. isClear
 * looks the rule up again, so it reflects rule changes made after construction.
 */
package com.ez.explorer.view;

import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

public class PathFilter implements FileFilter2 {
    private HiddenFileManager.HideRule filter;
    private int mode;
    private String path;

    public PathFilter(String path, int mode) {
        this.path = path;
        this.mode = mode;
        filter = HiddenFileManager.findRule(path, mode);
    }

    @Override
    public boolean accept(FileEntry4 entry) {
        HiddenFileManager.HideRule rule = filter;
        if (rule == null)
            return true;

        return !HiddenFileManager.isHidden(rule, entry, mode);
    }

    public boolean isClear() {
        HiddenFileManager.HideRule s = HiddenFileManager.findRule(path, mode);
        // Clear means no rule, or a rule that hides neither files nor folders.
        return s == null || ((!s.hideFiles && !s.hideFolders));
    }
}
