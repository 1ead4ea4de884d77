package com.ez.fs.impl.local;

import android.app.Activity;
import android.content.Context;

import com.ez.explorer.pop.view.FileExplorerActivity;

import com.ez.fs.FileEntry3;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.FileEntry4;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Byte-level access to local files (streams, random access, copy) and root (su) helpers. */
public class LocalFileCopier {
    private static volatile int rootMode;

    public static FileEntry3 getFileEntry(String path) {
        FileEntry4 entry = FileSystem.getEntry(path);
        return entry == null ? null : new FileEntry3(entry);
    }

    public static InputStream openInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }

    public static OutputStream openOutputStream(String path) {
        try {
            return new FileOutputStream(path);
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }

    /** A handle for read/seek/close; null when the file can't be opened. */
    public static Object openRandomAccess(String path) {
        try {
            return new RandomAccessFile(path, "r");
        } catch (IOException e) {
            return null;
        }
    }

    public static int read(Object handle, byte[] buffer, int offset, int length) throws IOException {
        return ((RandomAccessFile) handle).read(buffer, offset, length);
    }

    /** Moves like lseek: whence 0 from the start, 1 from the current position, 2 from the end;
     * gives the new position. */
    public static long seek(Object handle, long offset, int whence) throws IOException {
        RandomAccessFile f = (RandomAccessFile) handle;
        long base = whence == 1 ? f.getFilePointer() : whence == 2 ? f.length() : 0;
        f.seek(base + offset);
        return f.getFilePointer();
    }

    public static void close(Object handle) {
        try {
            ((RandomAccessFile) handle).close();
        } catch (IOException ignored) {
        }
    }

    /** Copies a file; false when either side fails. */
    public static boolean copy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reloads the listing the explorer shows, after files changed under it. */
    public static void refreshList(Activity activity) {
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).refresh();
        }
    }

    public static void writeInt(OutputStream out, int value) throws IOException {
        new DataOutputStream(out).writeInt(value);
        out.flush();
    }

    public static int readInt(InputStream in) throws IOException {
        return new DataInputStream(in).readInt();
    }

    // ---- root

    private static boolean suInstalled() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Runs a shell command as root; true when su ran it and it exited with 0. */
    private static boolean runAsRoot(String command) {
        if (!suInstalled()) {
            return false;
        }
        try {
            Process p = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            return p.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Whether su is present; with verify, whether it also grants a shell. */
    public static boolean hasRootAccess(boolean verify) {
        return verify ? runAsRoot("id") : suInstalled();
    }

    /** 1 while root mode is on, 0 otherwise. */
    public static int getRootMode() {
        return rootMode;
    }

    /** Turns root mode on (when su grants a shell) or off; gives whether the request was met. */
    public static boolean requestRoot(Context context, boolean enable) {
        boolean ok = !enable || runAsRoot("id");
        rootMode = enable && ok ? 1 : 0;
        return ok;
    }

    /** Block-device mounts as flat triples: mount point, device, "ro" or "rw". */
    public static String[] getMounts() {
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split(" ");
                if (f.length > 3 && f[0].startsWith("/dev/")) {
                    out.add(f[1]);
                    out.add(f[0]);
                    out.add(("," + f[3] + ",").contains(",ro,") ? "ro" : "rw");
                }
            }
        } catch (IOException e) {
            return new String[0];
        }
        return out.toArray(new String[0]);
    }

    /** The triples joined by ";" for saving. */
    public static String toMountString(String[] mounts) {
        return android.text.TextUtils.join(";", mounts);
    }

    /** Remounts each (mount point, device, mode) triple with its mode, as root. */
    public static void remount(String[] mounts) throws IOException {
        for (int i = 0; i + 2 < mounts.length; i += 3) {
            if (!runAsRoot("mount -o remount," + mounts[i + 2] + " " + mounts[i + 1] + " " + mounts[i])) {
                throw new IOException("remount failed: " + mounts[i]);
            }
        }
    }
}
