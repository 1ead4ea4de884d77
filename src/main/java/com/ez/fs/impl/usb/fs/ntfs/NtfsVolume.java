package com.ez.fs.impl.usb.fs.ntfs;

import com.ez.fs.impl.usb.UsbFsException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.promo.BlockDevice;
import app.promo.Directory;
import app.promo.NtfsIndexBase;
import app.promo.Volume;
import lombok.SneakyThrows;

/**
 * An NTFS partition: the boot sector gives the geometry and where the MFT starts; the MFT's first
 * records (the system files, read in place) give the root folder (5), the label (3) and the
 * cluster bitmap (6).
 */
public class NtfsVolume implements Volume {
    private final String path;
    private final BlockDevice device;
    private final int bytesPerSector;
    private final int clusterSize;
    private final long totalSectors;
    private final long mftOffset;
    private final int recordSize;
    private final int indexBlockSize;

    public NtfsVolume(String rootPath, BlockDevice device, ByteBuffer bootSector) throws IOException {
        if (!isNtfsSignature(bootSector.array())) {
            throw new UsbFsException("unsupported partition type", UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED);
        }
        ByteBuffer b = bootSector.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        this.path = rootPath;
        this.device = device;
        bytesPerSector = b.getShort(11) & 0xffff;
        clusterSize = bytesPerSector * (b.get(13) & 0xff);
        totalSectors = b.getLong(40);
        mftOffset = b.getLong(48) * clusterSize;
        recordSize = sizeOf(b.get(64));
        indexBlockSize = sizeOf(b.get(68));
    }

    /** Clusters when positive, else 2^-n bytes. */
    private int sizeOf(byte n) {
        return n > 0 ? n * clusterSize : 1 << -n;
    }

    public static boolean isNtfsSignature(byte[] buffer) {
        return new String(buffer, 3, 8, StandardCharsets.ISO_8859_1).equals("NTFS    ");
    }

    public int getBytesPerIndexBlock() {
        return indexBlockSize;
    }

    public int getClusterSize() {
        return clusterSize;
    }

    public BlockDevice getDevice() {
        return device;
    }

    byte[] readMftRecord(long number) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(recordSize);
        device.read(mftOffset + number * recordSize, buf);
        byte[] record = buf.array();
        if (!new String(record, 0, 4, StandardCharsets.ISO_8859_1).equals("FILE")) {
            throw new IOException("bad MFT record " + number);
        }
        fixup(record, 0, recordSize, 512);
        return record;
    }

    /** Puts back the last two bytes of each sector of a multi-sector record from its update sequence. */
    public static void fixup(byte[] b, int off, int size, int sectorSize) throws IOException {
        ByteBuffer r = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int usa = off + (r.getShort(off + 4) & 0xffff);
        int count = r.getShort(off + 6) & 0xffff;
        for (int i = 1; i < count && i * sectorSize <= size; i++) {
            int end = off + i * sectorSize - 2;
            if (r.getShort(end) != r.getShort(usa)) {
                throw new IOException("torn record");
            }
            r.putShort(end, r.getShort(usa + 2 * i));
        }
    }

    @Override
    public Directory getRootDirectory() {
        return new Directory() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public List<Entry> list() throws IOException {
                return NtfsIndexBase.list(new NtfsFile(NtfsVolume.this, 5));
            }
        };
    }

    @SneakyThrows
    @Override
    public String getVolumeLabel() {
        NtfsFile volume = new NtfsFile(this, 3);
        int attr = volume.findAttribute(0x60);
        return attr < 0 ? null : new String(volume.getRecord(), volume.getValueOffset(attr),
                volume.getValueLength(attr), StandardCharsets.UTF_16LE);
    }

    /** The clusters marked used in $Bitmap. */
    @SneakyThrows
    @Override
    public long getAllocatedSize() {
        NtfsFile bitmap = new NtfsFile(this, 6);
        byte[] bits = new byte[(int) ((totalSectors * bytesPerSector / clusterSize + 7) / 8)];
        bitmap.read(bitmap.findAttribute(0x80), 0, bits, 0, bits.length);
        long used = 0;
        for (byte bit : bits) {
            used += Integer.bitCount(bit & 0xff);
        }
        return used * clusterSize;
    }

    @Override
    public long getTotalSize() {
        return totalSectors * bytesPerSector;
    }
}
