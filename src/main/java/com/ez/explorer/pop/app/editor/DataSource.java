/*
 * Abstract byte source for the editor: subclasses provide positioned reads (seek, then read into a
 * buffer), the length, and streams for reading or writing the whole file.
 */
package com.ez.explorer.pop.app.editor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据源: random access to the bytes of the file being edited.
 */
public abstract class DataSource {
    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void seek(long position);

    public abstract long position();

    public abstract long length();

    public abstract void close();

    public abstract InputStream openInputStream();

    public abstract OutputStream openOutputStream();

    public abstract boolean exists();

    public abstract String absolutePath();
}
