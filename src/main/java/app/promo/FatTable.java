package app.promo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The first FAT of a FAT32 volume: the next cluster of each cluster's chain. */
public class FatTable {
    private final int[] next;
    private final long freeClusterCount;

    private FatTable(int[] next, long dataClusters) {
        this.next = next;
        long free = 0;
        for (int c = 2; c < dataClusters + 2 && c < next.length; c++) {
            if ((next[c] & 0x0fffffff) == 0) {
                free++;
            }
        }
        this.freeClusterCount = free;
    }

    /** Loads the FAT found at the byte offset; its size comes from the volume's boot sector. */
    public static FatTable load(BlockDevice device, long offset) throws IOException {
        ByteBuffer boot = ByteBuffer.allocate(512);
        device.read(0, boot);
        BootSector bs = BootSector.parse(boot);
        ByteBuffer fat = ByteBuffer.allocate((int) (bs.getSectorsPerFat() * bs.getBytesPerSector()));
        device.read(offset, fat);
        fat.flip();
        int[] next = new int[fat.remaining() / 4];
        fat.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(next);
        return new FatTable(next, bs.getDataClusterCount());
    }

    /** The cluster after this one, or -1 at the end of the chain. */
    public long getNext(long cluster) {
        long n = next[(int) cluster] & 0x0fffffff;
        return n < 2 || n >= 0x0ffffff8 ? -1 : n;
    }

    /** The data clusters whose FAT entry is 0 (free). */
    public long getFreeClusterCount() {
        return freeClusterCount;
    }
}
