/*
 * Stores each bookmark as a java.util.Properties file whose only key, "target", holds the target
 * path, while the file's name is the bookmark's name. create places a new file in the bookmark
 * folder through write, and read turns such a file back into a ShortcutFormat.
 */
package com.ez.explorer.util;

import com.ez.explorer.pop.AppPaths;
import com.ez.explorer.pop.app.shortcut.ShortcutFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes bookmark files: one file per bookmark in the bookmark folder, holding its
 * target path.
 */
public class ShortcutUtils {

    public static File getShortcutDir() {
        File dir = new File(AppPaths.bookmarkDir);
        // Called on every lookup so the folder exists before anything is listed or written in it;
        // a failed mkdirs is not reported.
        dir.mkdirs();
        return dir;
    }

    public static ShortcutFormat read(File file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        ShortcutFormat sf = new ShortcutFormat();
        sf.shortcutName = file.getName();
        sf.targetLocation = p.getProperty("target");
        // A file without the target key is rejected, so a stray file in the folder fails here
        // instead of becoming a bookmark with no target.
        if (sf.targetLocation == null) {
            throw new IOException("not a bookmark: " + file);
        }
        return sf;
    }

    public static void write(ShortcutFormat sf, File file) throws IOException {
        Properties p = new Properties();
        p.setProperty("target", sf.targetLocation);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    public static File create(String name, String target) throws IOException {
        ShortcutFormat sf = new ShortcutFormat();
        sf.shortcutName = name;
        sf.targetLocation = target;
        File file = new File(getShortcutDir(), name);
        write(sf, file);
        return file;
    }
}
