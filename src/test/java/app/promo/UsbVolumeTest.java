/*
 * Reads gzipped disk images into memory and serves them to VolumeDetector as block devices. It
 * checks the label, sizes and root listing reported for an NTFS image, the label and listing for a
 * FAT32 image reached through a simulated SCSI drive, and the refusal of an image that cannot be
 * recognised.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.fs.impl.usb.UsbConnection;
import com.ez.fs.impl.usb.UsbFsException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Disk images stand for the drive (UsbMonitorActivityTest reads the FAT32 one from the attach intent): mkfs.vfat -F 32 -n USBDISK (mtools added README.TXT, Photos, a long
 * name and beach.jpg, a short name with the lower-case flags, written 2024-07-15 10:30:20) and mkntfs -L NTFSDISK (ntfscp added README.TXT and a long name).
 */
public class UsbVolumeTest {
    static byte[] disk(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(UsbVolumeTest.class.getResourceAsStream("/" + name))) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /**
     * Each read copies buffer.remaining() bytes starting at offset; the cast to int limits images
     * to under 2 GiB.
     */
    static BlockDevice image(String name) throws Exception {
        final byte[] disk = disk(name);
        return (offset, buffer) -> buffer.put(disk, (int) offset, buffer.remaining());
    }

    @Test
    public void readsAnNtfsVolume() throws Exception {
        Volume volume = VolumeDetector.detectVolume("usb://001-003", null, image("ntfs.img.gz"));

        assertEquals("NTFSDISK", volume.getVolumeLabel());
        // The total size is one 512-byte sector short of 2 MiB, that is 2096640 bytes.
        assertEquals(2L << 20, volume.getTotalSize() + 512);
        assertTrue(volume.getAllocatedSize() >= 19 * 4096);
        List<Directory.Entry> root = volume.getRootDirectory().list();
        assertEquals(2, root.size());
        assertEquals("Long file name.txt", root.get(0).name);
        assertEquals("README.TXT", root.get(1).name);
        assertEquals(10, root.get(1).size);
    }

    /** A USB drive holding the FAT32 image answers READ CAPACITY and READ(10) over bulk-only transport. */
    static class Drive extends UsbConnection {
        final byte[] disk;
        /**
         * Each bulkOut queues a data reply and then a status reply, and the following bulkIn calls
         * take them off in that order.
         */
        final ArrayDeque<byte[]> replies = new ArrayDeque<>();

        Drive(byte[] disk) {
            super(null, null, null);
            this.disk = disk;
        }

        @Override
        public int bulkOut(byte[] cbw, int length) {
            ByteBuffer b = ByteBuffer.wrap(cbw).order(ByteOrder.LITTLE_ENDIAN);
            // Absolute gets on cb index the whole array, so offsets 17 and 22 are command-block
            // bytes 2 and 7. They are read big-endian, as SCSI stores them, giving the LBA and the
            // 16-bit block count.
            ByteBuffer cb = ByteBuffer.wrap(cbw, 15, 16);
            if (cbw[15] == 0x25) {
                // READ CAPACITY reply: the last block address and a 512-byte block length.
                replies.add(ByteBuffer.allocate(8).putInt(disk.length / 512 - 1).putInt(512).array());
            } else {
                int lba = cb.getInt(17), count = cb.getShort(22);
                // For example, LBA 2 with count 1 returns image bytes 1024 to 1535.
                replies.add(Arrays.copyOfRange(disk, lba * 512, (lba + count) * 512));
            }
            // Status reply with the CSW signature and the tag echoed from byte 4 of the command
            // wrapper; residue and status stay zero, meaning success.
            replies.add(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).putInt(0x53425355).putInt(b.getInt(4)).array());
            return length;
        }

        @Override
        public int bulkIn(byte[] data, int length) {
            // Expects a reply queued by an earlier bulkOut.
            byte[] reply = replies.poll();
            System.arraycopy(reply, 0, data, 0, reply.length);
            return reply.length;
        }
    }

    @Test
    public void aUsbDriveIsReadOverScsi() throws Exception {
        BlockDevice drive = UsbDeviceFactory.createScsiDevice(new Drive(disk("fat32.img.gz")));
        Volume volume = VolumeDetector.detectVolume("usb://001-002", null, drive);

        assertEquals("USBDISK", volume.getVolumeLabel());
        assertEquals(4, volume.getRootDirectory().list().size());
    }

    @Test
    public void otherPartitionsAreRefused() {
        try {
            VolumeDetector.detectVolume("usb://x", null, (offset, buffer) -> buffer.put(new byte[buffer.remaining()]));
            fail();
        } catch (Exception e) {
            // The cast makes any other exception type fail the test as well.
            assertEquals(UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED, ((UsbFsException) e).errorCode);
        }
    }
}
