package app.promo;

import android.content.Context;

import com.ez.fs.FileInfo;
import com.ez.fs.FileObject;
import com.ez.fs.FileObjectFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbRandomAccessFile;

/**
 * Files of SMB hosts that pass NT authentication, through jcifs (SMB1). Paths are
 * smb://[domain;]user:password@host[:port]/share/path, as jcifs reads them.
 */
public class LocalFileSystem {

    public static String buildUrl(String path) {
        return path;
    }

    /** jcifs wants a folder's URL to end with '/'. */
    private static SmbFile file(String path) throws IOException {
        SmbFile f = new SmbFile(buildUrl(path));
        return !path.endsWith("/") && f.getShare() != null && f.isDirectory() ? new SmbFile(path + "/") : f;
    }

    /** The shares of a host (hidden ones left out) or the entries of a folder. */
    public static List<FileObject> listFiles(String path, FileObjectFilter filter) throws IOException {
        List<FileObject> result = new ArrayList<>();
        for (SmbFile f : file(path.endsWith("/") ? path : path + "/").listFiles()) {
            if (f.getName().endsWith("$/")) {
                continue;
            }
            Smb1Entry entry = new Smb1Entry(f, f.getPath());
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    public static boolean createFile(String path, boolean isDirectory) throws IOException {
        SmbFile f = new SmbFile(buildUrl(path));
        if (isDirectory) {
            f.mkdir();
        } else {
            f.createNewFile();
        }
        return true;
    }

    public static boolean exists(String path) throws IOException {
        return new SmbFile(buildUrl(path)).exists();
    }

    public static boolean deleteFile(Context context, String path) throws IOException {
        file(path).delete();
        return true;
    }

    public static boolean renameFile(String srcPath, String dstPath) throws IOException {
        SmbFile src = file(srcPath);
        src.renameTo(new SmbFile(src.isDirectory() && !dstPath.endsWith("/") ? dstPath + "/" : dstPath));
        return true;
    }

    public static boolean moveFile(String srcPath, String dstPath) throws IOException {
        return renameFile(srcPath, dstPath);
    }

    public static boolean makeDirs(String path) throws IOException {
        SmbFile f = new SmbFile(buildUrl(path));
        if (!f.exists()) {
            f.mkdirs();
        }
        return true;
    }

    public static long getFileLength(String path) throws IOException {
        return new SmbFile(buildUrl(path)).length();
    }

    public static boolean isDirectory(String path) throws IOException {
        return file(path).isDirectory();
    }

    public static FileInfo getFileInfo(String path) throws IOException {
        SmbFile f = file(path);
        return new FileInfo(f.getName(), f.getAttributes(), f.length(), f.getLastModified());
    }

    public static InputStream getFileInputStream(String path, long start) throws IOException {
        InputStream in = new SmbFileInputStream(new SmbFile(buildUrl(path)));
        in.skip(start);
        return in;
    }

    /** Writes from the offset on: the file is cut there first. */
    public static OutputStream getFileOutputStream(String path, long start) throws IOException {
        SmbFile f = new SmbFile(buildUrl(path));
        if (start > 0) {
            SmbRandomAccessFile raf = new SmbRandomAccessFile(f, "rw");
            raf.setLength(start);
            raf.close();
        }
        return new SmbFileOutputStream(f, start > 0);
    }

    public static OutputStream openOutputStream(String path) throws IOException {
        return new SmbFileOutputStream(new SmbFile(buildUrl(path)));
    }

    public static FileObject getFileEntry(String path) {
        try {
            SmbFile f = file(path);
            return f.exists() ? new Smb1Entry(f, f.getPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The copy keeps the source's time. */
    public static void adjustDestFileProperties(String path, FileObject source) throws IOException {
        if (source.lastModified() > 0) {
            new SmbFile(buildUrl(path)).setLastModified(source.lastModified());
        }
    }
}
