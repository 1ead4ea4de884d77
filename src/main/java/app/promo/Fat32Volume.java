/*
 * Mounts a FAT32 partition from a block device. The first 512 bytes must carry the FAT32 type
 * string and are parsed as a boot sector. The constructor then loads the FAT, builds a cluster
 * reader over it and opens the root directory, in that order because each step takes the previous
 * result. Size and label queries read back from the objects captured at construction.
 */
package app.promo;

import com.ez.fs.impl.usb.UsbFsException;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

public class Fat32Volume implements Volume {

    /** Path of this volume under USB root */
    private String path;

    private BootSector bootSector;

    private FatTable fatTable;

    private ClusterReader clusterReader;

    private RootDirectory rootDirectory;

    /**
     * Mount a partition. The partition info is contained in <code>volumeBuffer</code>. When
     * <code>volumeBuffer</code> is not passed, it would read from <code>elem</code>.
     */
    @SneakyThrows
    public Fat32Volume(String rootPath, BlockDevice elem, ByteBuffer volumeBuffer) {
        // With no buffer given, sector 0 of the device is read here; VolumeDetector passes the
        // buffer it already read, so the device is not read twice.
        if (volumeBuffer == null) {
            volumeBuffer = ByteBuffer.allocate(512);
            elem.read(0, volumeBuffer);
        }

        if (!isFat32Signature(volumeBuffer.array())) {
            throw new UsbFsException("unsupported partition type",
                    UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED);
        }

        this.bootSector = BootSector.parse(volumeBuffer);
        // The FAT byte offset is its start sector times bytes per sector, e.g. sector 32 × 512 =
        // 16384.
        this.fatTable = FatTable.load(elem, this.bootSector.getFatStartSector() * this.bootSector.getBytesPerSector());
        this.clusterReader = new ClusterReader(elem, this.bootSector, this.fatTable);
        this.rootDirectory = RootDirectory.open(elem, this.clusterReader, this.bootSector);
        this.rootDirectory.setPath(rootPath);
        
        this.path = rootPath;
    }

    @Override
    public Directory getRootDirectory() {
        return this.rootDirectory;
    }

    @Override
    public String getVolumeLabel() {
        String volLabel = this.rootDirectory.getLabel();
        // The label found in the root directory wins; the boot sector label is used only when that
        // returns null.
        return volLabel != null ? volLabel : this.bootSector.getVolumeLabel();
    }

    @Override
    public long getAllocatedSize() {
        // Allocated size is total size minus free space, e.g. 1000 free clusters × 4096 bytes
        // subtracts 4,096,000 bytes.
        return getTotalSize() - this.fatTable.getFreeClusterCount() * this.bootSector.getBytesPerCluster();
    }

    @Override
    public long getTotalSize() {
        return this.bootSector.getTotalSectors() * this.bootSector.getBytesPerSector();
    }

    public static boolean isFat32Signature(byte[] buffer) {
        // Bytes 82 to 86 are decoded with the platform charset and compared to "FAT32"; a buffer
        // shorter than 87 bytes makes the String constructor throw.
        String type = new String(buffer, 82, 5);
        return type.equals("FAT32");
    }
}
