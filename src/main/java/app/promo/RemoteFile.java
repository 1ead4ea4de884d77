/*
 * Wraps an open smbj share file, reading at a file offset and closing it.
 */
package app.promo;

import java.io.IOException;

import com.hierynomus.smbj.share.File;

/** An open file of an SMB2 share. */
class RemoteFile {
    final File file;

    RemoteFile(File file) {
        this.file = file;
    }

    public int read(long offset, byte[] b, int off, int len) throws IOException {
        // The smbj call takes the buffer, the file offset, the buffer offset and the length, in
        // that order.
        return file.read(b, offset, off, len);
    }

    public void close() {
        file.close();
    }
}
