package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.fs.impl.usb.UsbFsException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Disk images stand for the drive: mkfs.vfat -F 32 -n USBDISK (mtools added README.TXT, Photos and a long
 * name) and mkntfs -L NTFSDISK (ntfscp added README.TXT and a long name).
 */
public class UsbVolumeTest {
    static BlockDevice image(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(UsbVolumeTest.class.getResourceAsStream("/" + name))) {
            in.transferTo(out);
        }
        final byte[] disk = out.toByteArray();
        return (offset, buffer) -> buffer.put(disk, (int) offset, buffer.remaining());
    }

    @Test
    public void readsLabelSizesAndRootFolder() throws Exception {
        Volume volume = VolumeDetector.detectVolume("usb://001-002", null, image("fat32.img.gz"));
        assertTrue(volume instanceof Fat32Volume);

        assertEquals("USBDISK", volume.getVolumeLabel());
        assertEquals(68000L * 512, volume.getTotalSize());
        assertTrue(volume.getAllocatedSize() > 0 && volume.getAllocatedSize() < 8192);
        assertEquals("usb://001-002", volume.getRootDirectory().getPath());
        List<Directory.Entry> root = volume.getRootDirectory().list();
        assertEquals(3, root.size());
        assertEquals("README.TXT", root.get(0).name);
        assertEquals(10, root.get(0).size);
        assertEquals("Photos", root.get(1).name);
        assertTrue(root.get(1).directory);
        assertEquals("Long file name.txt", root.get(2).name);
    }

    @Test
    public void readsAnNtfsVolume() throws Exception {
        Volume volume = VolumeDetector.detectVolume("usb://001-003", null, image("ntfs.img.gz"));

        assertEquals("NTFSDISK", volume.getVolumeLabel());
        assertEquals(2L << 20, volume.getTotalSize() + 512);
        assertTrue(volume.getAllocatedSize() >= 19 * 4096);
        List<Directory.Entry> root = volume.getRootDirectory().list();
        assertEquals(2, root.size());
        assertEquals("Long file name.txt", root.get(0).name);
        assertEquals("README.TXT", root.get(1).name);
        assertEquals(10, root.get(1).size);
    }

    @Test
    public void otherPartitionsAreRefused() {
        try {
            VolumeDetector.detectVolume("usb://x", null, (offset, buffer) -> buffer.put(new byte[buffer.remaining()]));
            fail();
        } catch (Exception e) {
            assertEquals(UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED, ((UsbFsException) e).errorCode);
        }
    }
}
