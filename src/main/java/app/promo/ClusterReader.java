/*
 * Joins the clusters of a FAT chain into one byte array, following FatTable.getNext from the start
 * cluster.
 */
package app.promo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Reads the clusters of a chain from the volume's data area. */
public class ClusterReader {
    private final BlockDevice device;
    private final BootSector bootSector;
    private final FatTable fatTable;

    public ClusterReader(BlockDevice device, BootSector bootSector, FatTable fatTable) {
        this.device = device;
        this.bootSector = bootSector;
        this.fatTable = fatTable;
    }

    public byte[] readChain(long cluster) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long size = bootSector.getBytesPerCluster();
        // Stops at a cluster number below 2, or after data-cluster-count + 1 reads, which bounds a
        // chain that loops back on itself.
        for (int n = 0; cluster >= 2 && n <= bootSector.getDataClusterCount(); n++, cluster = fatTable.getNext(cluster)) {
            ByteBuffer buf = ByteBuffer.allocate((int) size);
            // Cluster 2 is the first cluster of the data area. For example, cluster 5 with
            // 4096-byte clusters starts 3 × 4096 = 12288 bytes past the data start.
            device.read((bootSector.getDataStartSector() * bootSector.getBytesPerSector()) + (cluster - 2) * size, buf);
            out.write(buf.array());
        }
        return out.toByteArray();
    }
}
