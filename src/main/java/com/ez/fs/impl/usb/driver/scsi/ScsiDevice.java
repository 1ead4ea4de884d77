/*
 * Adapts a UsbConnection to BlockDevice. The first read asks for the capacity to learn the block
 * size. Each read is then split into READ(10) commands of at most 64 KiB, and only the requested
 * bytes are copied out of the whole blocks read. command frames every request with its wrapper,
 * data phase and status check, and numbers it with a rising tag.
 */
package com.ez.fs.impl.usb.driver.scsi;

import com.ez.fs.impl.usb.UsbConnection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.promo.BlockDevice;

/**
 * A USB drive spoken to with SCSI commands over bulk-only transport: each command is a 31-byte
 * command block wrapper, then the data, then a 13-byte status wrapper. Reads go by whole blocks
 * (READ(10)); the block size comes from READ CAPACITY(10).
 */
public class ScsiDevice implements BlockDevice {
    private static final int MAX_TRANSFER = 64 * 1024;
    private final UsbConnection connection;
    /**
     * Raised before each command and compared with the tag that the status wrapper echoes.
     */
    private int tag;
    /**
     * Zero until the first read, which fills it in from the capacity reply.
     */
    private int blockSize;

    public ScsiDevice(UsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void read(long offset, ByteBuffer buffer) throws IOException {
        if (blockSize == 0) {
            byte[] capacity = new byte[8];
            command(new byte[]{0x25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, capacity);
            // The capacity reply is big-endian: bytes 0 to 3 hold the last block address and bytes
            // 4 to 7 the block length.
            blockSize = ByteBuffer.wrap(capacity).getInt(4);
        }
        while (buffer.hasRemaining()) {
            long lba = offset / blockSize;
            int skip = (int) (offset % blockSize);
            // For blockSize 512, offset 1000 and 100 bytes wanted: lba 1, skip 488, blocks =
            // min((488+100+511)/512, 128) = 2. That reads 1024 bytes, of which 100 are copied
            // starting at byte 488.
            int blocks = Math.min((skip + buffer.remaining() + blockSize - 1) / blockSize, MAX_TRANSFER / blockSize);
            byte[] data = new byte[blocks * blockSize];
            // READ(10) takes a 32-bit big-endian block address and a 16-bit count, hence the int
            // and short casts. ByteBuffer's default order is big-endian.
            ByteBuffer cb = ByteBuffer.allocate(10).put((byte) 0x28).put((byte) 0).putInt((int) lba).put((byte) 0)
                    .putShort((short) blocks);
            command(cb.array(), data);
            int n = Math.min(data.length - skip, buffer.remaining());
            buffer.put(data, skip, n);
            offset += n;
        }
    }

    /** Runs one command that reads data.length bytes into data. */
    private void command(byte[] cb, byte[] data) throws IOException {
        ByteBuffer cbw = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        // Wrapper fields in little-endian order: signature, tag, expected data length, flags (0x80
        // asks for data from the device), LUN 0, command length, then the command itself. Bytes
        // after the command stay zero.
        cbw.putInt(0x43425355).putInt(++tag).putInt(data.length).put((byte) 0x80).put((byte) 0).put((byte) cb.length).put(cb);
        if (connection.bulkOut(cbw.array(), 31) != 31) {
            throw new IOException("USB command not sent");
        }
        // The data phase is read in pieces of at most 64 KiB until data is full. A zero or
        // negative count aborts the command.
        for (int got = 0, n; got < data.length; got += n) {
            byte[] part = new byte[Math.min(data.length - got, MAX_TRANSFER)];
            n = connection.bulkIn(part, part.length);
            if (n <= 0) {
                throw new IOException("USB read failed");
            }
            System.arraycopy(part, 0, data, got, n);
        }
        ByteBuffer csw = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        // The status must be exactly 13 bytes, carry the matching signature and this command's
        // tag, and have status byte 0. Anything else fails the command.
        if (connection.bulkIn(csw.array(), 13) != 13 || csw.getInt(0) != 0x53425355 || csw.getInt(4) != tag
                || csw.get(12) != 0) {
            throw new IOException("USB command failed");
        }
    }
}
