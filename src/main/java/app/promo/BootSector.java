/*
 * Reads the FAT32 boot sector fields at their fixed little-endian offsets, then derives the volume
 * layout from them: where the FAT and data areas start and how many data clusters there are.
 */
package app.promo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The FAT32 boot sector fields the volume needs. */
public class BootSector {
    private int bytesPerSector;
    private int sectorsPerCluster;
    private int reservedSectors;
    private int fatCount;
    private long totalSectors;
    private long sectorsPerFat;
    private long rootCluster;
    private String volumeLabel;

    public static BootSector parse(ByteBuffer buffer) {
        // A duplicate with its own byte order leaves the caller's buffer position and order
        // untouched.
        ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        BootSector s = new BootSector();
        s.bytesPerSector = b.getShort(11) & 0xffff;
        s.sectorsPerCluster = b.get(13) & 0xff;
        s.reservedSectors = b.getShort(14) & 0xffff;
        s.fatCount = b.get(16) & 0xff;
        int small = b.getShort(19) & 0xffff;
        // The 16-bit count is used when it is nonzero; otherwise the 32-bit count at offset 32.
        s.totalSectors = small != 0 ? small : b.getInt(32) & 0xffffffffL;
        s.sectorsPerFat = b.getInt(36) & 0xffffffffL;
        s.rootCluster = b.getInt(44) & 0xffffffffL;
        // Reads the backing array directly, so the buffer must have one. The 11 label bytes are
        // decoded with the default charset and trimmed of padding.
        s.volumeLabel = new String(b.array(), 71, 11).trim();
        return s;
    }

    public int getBytesPerSector() {
        return bytesPerSector;
    }

    public long getBytesPerCluster() {
        return (long) bytesPerSector * sectorsPerCluster;
    }

    public long getFatStartSector() {
        return reservedSectors;
    }

    public long getSectorsPerFat() {
        return sectorsPerFat;
    }

    /** First sector of cluster 2, after the reserved sectors and the FATs. */
    public long getDataStartSector() {
        // For example, 32 reserved sectors and 2 FATs of 1000 sectors put the data at sector 2032.
        return reservedSectors + fatCount * sectorsPerFat;
    }

    public long getDataClusterCount() {
        // Continuing that example, 10032 total sectors with 8 sectors per cluster give (10032 −
        // 2032) / 8 = 1000 clusters.
        return (totalSectors - getDataStartSector()) / sectorsPerCluster;
    }

    public long getTotalSectors() {
        return totalSectors;
    }

    public long getRootCluster() {
        return rootCluster;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }
}
