/*
 * Reads one MFT record through the volume when constructed and keeps a little-endian view over it.
 * Callers get an attribute's offset from findAttribute and pass it to the other methods, which
 * read header fields at fixed offsets within that attribute. read copies resident values straight
 * from the record. For non-resident attributes it decodes the run list and turns attribute
 * positions into byte addresses on the volume's device.
 */
package com.ez.fs.impl.usb.fs.ntfs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** An MFT record and its attributes: resident values in the record, others in data runs. */
public class NtfsFile {
    private final NtfsVolume volume;
    private final byte[] record;
    private final ByteBuffer b;

    public NtfsFile(NtfsVolume volume, long number) throws IOException {
        this.volume = volume;
        this.record = volume.readMftRecord(number);
        this.b = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
    }

    public NtfsVolume getVolume() {
        return volume;
    }

    public byte[] getRecord() {
        return record;
    }

    /** Offset of the first attribute of this type in the record, or -1. */
    public int findAttribute(int type) {
        // Starts at the first-attribute offset stored at 0x14 and steps by each attribute's length
        // at p+4. It stops at the -1 end marker or near the record's end.
        for (int p = b.getShort(0x14) & 0xffff; p + 8 <= record.length && b.getInt(p) != -1; p += b.getInt(p + 4)) {
            if (b.getInt(p) == type) {
                return p;
            }
            // A zero or negative length would never advance p, so the scan stops instead of
            // looping.
            if (b.getInt(p + 4) <= 0) {
                break;
            }
        }
        return -1;
    }

    public boolean isResident(int attr) {
        // Byte 8 of an attribute header is the non-resident flag, so zero means the value is
        // inside the record.
        return record[attr + 8] == 0;
    }

    public int getValueOffset(int attr) {
        return attr + (b.getShort(attr + 0x14) & 0xffff);
    }

    public int getValueLength(int attr) {
        return b.getInt(attr + 0x10);
    }

    /** Bytes held by the attribute: its value, or the clusters of its runs. */
    public long getAllocatedSize(int attr) {
        // For non-resident attributes this is the 64-bit allocated size at header offset 0x28.
        return isResident(attr) ? getValueLength(attr) : b.getLong(attr + 0x28);
    }

    /** Reads len bytes of the attribute's content from pos. */
    public void read(int attr, long pos, byte[] buf, int off, int len) throws IOException {
        if (isResident(attr)) {
            System.arraycopy(record, getValueOffset(attr) + (int) pos, buf, off, len);
            return;
        }
        int cs = volume.getClusterSize();
        long vcn = 0, lcn = 0;
        // Runs start at the offset stored at attr+0x20 and end at a zero header byte. The walk
        // also stops once len is satisfied.
        for (int p = attr + (b.getShort(attr + 0x20) & 0xffff); record[p] != 0 && len > 0; ) {
            // The low nibble of the header counts the length bytes and the high nibble the offset
            // bytes. For header 0x21 followed by 10 00 01: 16 clusters, starting 256 clusters
            // after the previous run.
            int lenBytes = record[p] & 0x0f, offBytes = (record[p] >> 4) & 0x0f;
            long count = number(p + 1, lenBytes, false);
            // Run offsets are signed deltas from the previous run's LCN, so they are added up.
            lcn += number(p + 1 + lenBytes, offBytes, true);
            p += 1 + lenBytes + offBytes;
            long runStart = vcn * cs, runEnd = (vcn + count) * cs;
            // With 4096-byte clusters, a first run of 16 clusters covers positions 0 to 65535.
            // Position 5000 is then read from device byte 256*4096 + 5000.
            while (len > 0 && pos >= runStart && pos < runEnd) {
                int n = (int) Math.min(len, runEnd - pos);
                // A run with no offset bytes is sparse and reads as zeros without touching the
                // device.
                if (offBytes == 0) {
                    Arrays.fill(buf, off, off + n, (byte) 0);
                } else {
                    ByteBuffer part = ByteBuffer.wrap(buf, off, n);
                    volume.getDevice().read(lcn * cs + (pos - runStart), part);
                }
                pos += n;
                off += n;
                len -= n;
            }
            vcn += count;
        }
        // If bytes are still wanted when the runs end, the request went beyond the attribute's
        // mapped clusters.
        if (len > 0) {
            throw new IOException("read past the attribute's runs");
        }
    }

    private long number(int p, int size, boolean signed) {
        long v = 0;
        for (int i = size - 1; i >= 0; i--) {
            // Builds the value little-endian from size bytes. A size of 0 gives 0.
            v = (v << 8) | (record[p + i] & 0xff);
        }
        if (signed && size > 0 && size < 8 && (record[p + size - 1] & 0x80) != 0) {
            // Sign-extends a signed field whose top bit is set: one byte F0 gives 240 - 256 = -16.
            v -= 1L << (8 * size);
        }
        return v;
    }
}
