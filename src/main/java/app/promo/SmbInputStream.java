/*
 * Reads a file on an SMB share as an InputStream, starting at a given byte offset and optionally
 * stopping after a given number of bytes. Each read passes an explicit file offset, which this
 * stream advances itself.
 */
package app.promo;

import com.ez.explorer.util.Logger;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

/**
 * smb类型文件输入流
 */

class SmbInputStream extends InputStream {

    private final RemoteFile file;

    /**
     * Absolute position in the remote file for the next read; it starts at skip.
     */
    private long offset;

    /**
     * Byte limit for this stream; 0 means read until the file ends.
     */
    private final long size;

    private long bytesRead;

    public SmbInputStream(SmbShare share, String path, long skip, long size) throws IOException {
        try {
            // FILE_OPEN opens an existing file with read access only. Exceptions other than
            // IOException are rethrown as a plain IOException without their cause.
            file = share.openFile(path, EnumSet.of(AccessMask.GENERIC_READ), SMB2CreateDisposition.FILE_OPEN);
            this.offset = skip;
            this.size = size;
            bytesRead = 0;
            Logger.e("", "readSize:"+size);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException();
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        Logger.e("","byteOffset:"+off+",byteCount:"+len);
        if ((off < 0) || (len < 0) || (off + len) > b.length) {
            throw new IOException("IndexOutOfBounds");
        }
        try {

            int result;
            if (size == 0) {
                result = file.read(offset, b, off, len);
                if (result >= 0) {
                    bytesRead += result;
                    offset += result;
                }
                return result;
            }

            long left = size - bytesRead;
            if (left == 0) {
                Logger.e("","left:"+left);
                return -1;
            }
            // Caps the request at the bytes left. For example, with size 100, bytesRead 90 and len
            // 4096, only 10 bytes are asked for, and the next call sees left 0 and returns -1.
            if (len < left) {
                result = file.read(offset, b, off, len);
            } else {
                result = file.read(offset, b, off, (int) left);
            }
            if (result >= 0) {
                bytesRead += result;
                offset += result;
            }

            Logger.e("","readed return:"+result);
            Logger.e("","total readed:"+bytesRead);
            return result;
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            throw new IOException();
        }
    }

    @Override
    public int read(byte[] b) throws IOException {

        return read(b, 0, b.length);
    }

    @Override
    public int read() throws IOException {
        long left = size - bytesRead;
        // A size of 0 means no limit, as in read(byte[], int, int).
        if (size != 0 && left == 0) {
            return -1;
        }

        byte[] b = new byte[8];
        int result = -1;

        // read(byte[], int, int) already advances bytesRead
        if (read(b, 0, 1) != -1) {
            // Masking returns a value from 0 to 255, so a 0xFF byte is not mistaken for end of
            // stream.
            result = b[0] & 0xff;
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        try {
            file.close();
            super.close();
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            throw new IOException();
        }

    }
}
