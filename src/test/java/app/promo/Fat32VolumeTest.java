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

/** A disk image made with mkfs.vfat -F 32 -n USBDISK (mtools added README.TXT, Photos and a long name) stands for the drive. */
public class Fat32VolumeTest {
    static BlockDevice image(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(Fat32VolumeTest.class.getResourceAsStream("/" + name))) {
            in.transferTo(out);
        }
        final byte[] disk = out.toByteArray();
        return (offset, buffer) -> buffer.put(disk, (int) offset, buffer.remaining());
    }

    @Test
    public void readsLabelSizesAndRootFolder() throws Exception {
        Fat32Volume volume = new Fat32Volume("usb://001-002", image("fat32.img.gz"), null);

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
    public void otherPartitionsAreRefused() {
        try {
            new Fat32Volume("usb://x", (offset, buffer) -> buffer.put(new byte[buffer.remaining()]), null);
            fail();
        } catch (Exception e) {
            assertEquals(UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED, ((UsbFsException) e).errorCode);
        }
    }
}
