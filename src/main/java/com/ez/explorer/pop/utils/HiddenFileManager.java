/*
 * Keeps the hide list in memory, loading it lazily from the store file on first use; hide, restore
 * and restoreAll edit it, and only save writes it back and reloads LogManager's excludes. Every
 * method that touches the list is synchronized on the class, so they share one lock. findRule
 * gathers the items hidden in one folder into a HideRule, and isHidden then checks an entry's
 * normalized path against that rule. The modified flag is set by each change and by a failed save.
 */
package com.ez.explorer.pop.utils;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's hide list: files and folders kept out of listings, saved one per line
 * ("path\tisDirectory\tfolder") in the app's files folder.
 */
public class HiddenFileManager {
    /** Set when the list changed since it was last saved. */
    public static boolean modified;
    private static List<HiddenFileItem> items;

    public static class HiddenFileItem {
        public final String path;
        public final boolean isDirectory;
        /** The folder the item was hidden in. */
        public final String location;

        public HiddenFileItem(String path, boolean isDirectory, String location) {
            this.path = path;
            this.isDirectory = isDirectory;
            this.location = location;
        }
    }

    /** What is hidden in one folder. */
    public static class HideRule {
        public boolean hideFiles;
        public boolean hideFolders;
        final Set<String> paths = new HashSet<>();
    }

    private static File store() {
        return new File(FileExplorerApplication.getAppContext().getFilesDir(), "hidden_files");
    }

    /**
     * Lines without exactly three tab-separated fields are skipped. The -1 limit keeps trailing
     * empty fields, so a line with an empty location still splits into three parts. A read error
     * clears the list, and the empty list stays loaded.
     */
    private static synchronized List<HiddenFileItem> items() {
        if (items == null) {
            items = new ArrayList<>();
            File f = store();
            if (f.exists()) {
                try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        String[] p = line.split("\t", -1);
                        if (p.length == 3) {
                            items.add(new HiddenFileItem(p[0], Boolean.parseBoolean(p[1]), p[2]));
                        }
                    }
                } catch (IOException e) {
                    items.clear();
                }
            }
        }
        return items;
    }

    public static synchronized HiddenFileItem[] getHiddenItems() {
        return items().toArray(new HiddenFileItem[0]);
    }

    /** Takes one path off the hide list. */
    public static synchronized void restore(String path) {
        // Walks backwards so that removing an item does not skip the one after it, and removes
        // every copy of the path. Calling items() here loads the list, so items is non-null in the
        // loop.
        for (int i = items().size() - 1; i >= 0; i--) {
            if (items.get(i).path.equals(path)) {
                items.remove(i);
                modified = true;
            }
        }
    }

    /** Puts one entry on the hide list, under its folder. */
    public static synchronized void hide(String path, boolean isDirectory) {
        // Removing first keeps each path on the list at most once. It also loads the list before
        // items is used directly. Location is the parent, e.g. "/a/b" for "/a/b/c.txt".
        restore(path);
        items.add(new HiddenFileItem(path, isDirectory, new File(path).getParent()));
        modified = true;
    }

    public static synchronized void restoreAll() {
        if (!items().isEmpty()) {
            items.clear();
            modified = true;
        }
    }

    public static synchronized void save() {
        // FileWriter replaces the whole file. PrintWriter does not throw on write errors, so
        // checkError is the only way a failed write shows up here.
        try (PrintWriter w = new PrintWriter(new FileWriter(store()))) {
            for (HiddenFileItem it : items()) {
                w.println(it.path + "\t" + it.isDirectory + "\t" + it.location);
            }
            if (w.checkError()) {
                throw new IOException("Could not write " + store());
            }
        } catch (IOException e) {
            e.printStackTrace();
            modified = true;
        }
        app.promo.LogManager.getInstance().startWatching().reloadExcludes();
    }

    /** The path of a hidden item when it still exists, else null. */
    public static String resolvePath(String path) {
        return path != null && new File(PathUtils.toLocalPath(path)).exists() ? path : null;
    }

    /** The rule for the folder at path, or null when nothing is hidden there. */
    public static synchronized HideRule findRule(String path, int mode) {
        // Folders are compared after normalizing. For example, a file "/a/b/c.txt" and a folder
        // "/a/b/d", both hidden in "/a/b", give one rule for "/a/b" with both flags true and two
        // paths.
        String folder = PathUtils.normalizePath(path);
        HideRule rule = null;
        for (HiddenFileItem it : items()) {
            if (folder != null && folder.equals(PathUtils.normalizePath(it.location))) {
                if (rule == null) {
                    rule = new HideRule();
                }
                rule.paths.add(PathUtils.normalizePath(it.path));
                if (it.isDirectory) {
                    rule.hideFolders = true;
                } else {
                    rule.hideFiles = true;
                }
            }
        }
        return rule;
    }

    /**
     * rule must be non-null, so callers need to check findRule's result first.
     */
    public static boolean isHidden(HideRule rule, FileEntry4 entry, int mode) {
        return rule.paths.contains(PathUtils.normalizePath(entry.getAbsolutePath()));
    }
}
