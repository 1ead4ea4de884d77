/*
 * Implements the same DataSource contract as the File-based source, but routes every operation
 * through LocalFileCopier using a stored absolute path. read, seek and position open a native
 * handle lazily on first use and keep it until close releases and nulls it, so a later call opens
 * a fresh handle. length and exists look up a file entry on each call and do not depend on the
 * handle.
 */
package com.ez.explorer.pop.app.editor;

import com.ez.fs.FileEntry3;
import com.ez.fs.impl.local.LocalFileCopier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件数据源类
 */
public class LocalDataSource extends DataSource {
    private File file = null;
    private String path = null;
    private Object handle = null;

    public LocalDataSource(File file) {
        this.file = file;
        this.path = file.getAbsolutePath();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            if (handle == null) {
                handle = LocalFileCopier.openRandomAccess(path);
                if (handle == null) {
                    throw new IOException("fail to open file.");
                }
            }
            int read = LocalFileCopier.read(handle, buffer, offset, length);
            // Both zero and negative results become -1, so a request for 0 bytes also reports end
            // of data.
            if (read <= 0) read = -1;
            return read;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void seek(long position) {
        try {
            if (handle == null) {
                handle = LocalFileCopier.openRandomAccess(path);
                if (handle == null) {
                    throw new IOException("fail to open file.");
                }
            }
            // The third argument is 0 here. position() calls the same seek with offset 0 and
            // argument 1, and uses the return value as the current position.
            LocalFileCopier.seek(handle, position, 0);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long position() {
        try {
            if (handle == null) {
                handle = LocalFileCopier.openRandomAccess(path);
                if (handle == null) {
                    throw new IOException("fail to open file.");
                }
            }
            return LocalFileCopier.seek(handle, 0, 1);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long length() {
        FileEntry3 entry = LocalFileCopier.getFileEntry(path);
        if (entry != null) {
            return entry.size;
        }
        // Returns -1 when no entry is found, rather than throwing.
        return -1;
    }

    @Override
    public void close() {
        if (handle != null) {
            LocalFileCopier.close(handle);
            // Clearing the field lets the next read, seek or position reopen the file.
            handle = null;
        }
    }

    @Override
    public InputStream openInputStream() {
        return LocalFileCopier.openInputStream(path);
    }

    @Override
    public OutputStream openOutputStream() {
        return LocalFileCopier.openOutputStream(path);
    }

    @Override
    public boolean exists() {
        FileEntry3 entry = LocalFileCopier.getFileEntry(path);
        // An entry alone is not enough; the file counts as existing only if its modification time
        // is positive.
        return entry != null && entry.lastModified > 0;
    }

    @Override
    public String absolutePath() {
        return path;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
