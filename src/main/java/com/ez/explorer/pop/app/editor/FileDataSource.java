/*
 * Wraps a java.io.File as a DataSource. Seeks and ranged reads go through one RandomAccessFile
 * opened in the constructor, while openInputStream and openOutputStream create a new stream on
 * each call. If the RandomAccessFile cannot be opened, the error is only printed and raf stays
 * null. After that, read, seek and position throw IOException unchecked through sneakyThrow, and
 * close simply returns.
 */
package com.ez.explorer.pop.app.editor;

import android.os.Build;

import com.ez.explorer.pop.DeviceInfo;
import com.ez.explorer.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 文件数据源类
 */
public class FileDataSource extends DataSource {
    private File file = null;
    private RandomAccessFile raf = null;

    public FileDataSource(File file, String mode) {
        this.file = file;
        if (mode == null) {
            // When no mode is given, the file is opened read-only if it exists but cannot be
            // written, or if it is on Lollipop or later and PathUtils reports the path needs
            // document access. Otherwise it is opened read-write, which lets RandomAccessFile
            // create a missing file.
            if ((file.exists() && !file.canWrite()) || (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP && PathUtils.needsDocumentAccess(file.getAbsolutePath()))) {
                mode = "r";
            } else {
                mode = "rw";
            }
        }
        try {
            raf = new RandomAccessFile(file, mode);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            if (raf == null) {
                throw new IOException("fail to open file.");
            }
            // RandomAccessFile returns -1 at end of file, so callers get the standard end signal
            // here.
            return raf.read(buffer, offset, length);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void seek(long position) {
        try {
            if (raf == null) {
                throw new IOException("fail to open file.");
            }
            raf.seek(position);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long position() {
        try {
            if (raf == null) {
                throw new IOException("fail to open file.");
            }
            return raf.getFilePointer();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long length() {
        try {
            // The size comes from the File, not from raf. A file that failed to open but has
            // nonzero length still reports its size; only a length of 0 with raf null is treated
            // as an error.
            long len = file.length();
            if (len == 0 && raf == null) {
                throw new IOException("fail to open file.");
            }
            return len;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        try {
            if (raf == null) {
                return;
            }
            raf.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public InputStream openInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null instead of throwing when the file cannot be opened, so callers must check.
        return null;
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public String absolutePath() {
        return file.getAbsolutePath();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception propagates unchanged.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
