/*
 * Reads sector 0 of a block device into a 512-byte buffer and picks the volume type from it: FAT32
 * is checked first, then NTFS, and any other signature raises an unsupported-type UsbFsException.
 */
package app.promo;

import com.ez.explorer.pop.DeviceInfo;
import com.ez.fs.impl.usb.UsbFsException;
import com.ez.fs.impl.usb.fs.ntfs.NtfsVolume;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

public class VolumeDetector {

    @SneakyThrows
    public static Volume detectVolume(String rootPath, DeviceInfo deviceInfo, BlockDevice blockDevice) {
        ByteBuffer bootSectorBuf = ByteBuffer.allocate(512);
        blockDevice.read(0, bootSectorBuf);
        if (Fat32Volume.isFat32Signature(bootSectorBuf.array())) {
            // Passing the buffer lets Fat32Volume skip its own read of sector 0.
            return new Fat32Volume(rootPath, blockDevice, bootSectorBuf);
        } else if (NtfsVolume.isNtfsSignature(bootSectorBuf.array())) {
            return new NtfsVolume(rootPath, blockDevice, bootSectorBuf);
        } else {
            throw new UsbFsException("unsupported partition type",
                    UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED);
        }
    }
}
