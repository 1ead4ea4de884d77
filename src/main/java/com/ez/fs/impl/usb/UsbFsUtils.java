package com.ez.fs.impl.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.promo.BlockDevice;
import app.promo.Directory;
import app.promo.RootDirectory;
import app.promo.UsbDeviceFactory;
import app.promo.Volume;
import app.promo.VolumeDetector;

/**
 * USB disks: "usb://<device name>/..." paths name an attached mass-storage device; OTG disks that
 * Android mounts are plain local paths.
 */
public class UsbFsUtils {

    /** An attached USB mass-storage device. */
    public static class UsbDisk {
        private final UsbDevice device;

        /**
         * Wraps only devices that findDevice or getDevice picked, so the device always has a
         * mass-storage interface.
         */
        UsbDisk(UsbDevice device) {
            this.device = device;
        }

        public String getName() {
            // The product string can be null, and then the kernel device name is used as the name.
            String product = device.getProductName();
            return product != null ? product : device.getDeviceName();
        }

        public String getDisplayName() {
            // Puts the manufacturer in front of the name when the device reports one, for example
            // "Maker Stick".
            String maker = device.getManufacturerName();
            return maker != null ? maker + " " + getName() : getName();
        }
    }

    /** The attached mass-storage device a usb:// path names (by device name, e.g. /dev/bus/usb/001/002
     * written as 001-002, or by product name), or for an OTG mount the first one attached; or null. */
    public static UsbDisk getDevice(String path) {
        UsbDevice d = findDevice(PathUtils.isDiskPath(path) ? PathUtils.getHost(path) : null);
        return d == null ? null : new UsbDisk(d);
    }

    private static UsbDevice findDevice(String host) {
        for (UsbDevice d : manager().getDeviceList().values()) {
            // With no host, the first mass-storage device in the manager's map wins. Otherwise the
            // host must equal the bus-path form from hostOf, or the product name ignoring case.
            if (isMassStorage(d) && (host == null || hostOf(d).equals(host) || host.equalsIgnoreCase(new UsbDisk(d).getName()))) {
                return d;
            }
        }
        return null;
    }

    private static UsbManager manager() {
        return (UsbManager) FileExplorerApplication.getAppContext().getSystemService(Context.USB_SERVICE);
    }

    private static String hostOf(UsbDevice d) {
        return d.getDeviceName().replace("/dev/bus/usb/", "").replace('/', '-');
    }

    /** The disk image file that stands for a drive (setting usb_disk_image), or null. */
    private static String diskImage() {
        // Read from the default shared preferences each time it is called, so a changed setting
        // shows up on the next call.
        return PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getAppContext()).getString("usb_disk_image", null);
    }

    /** usb:// roots of the attached drives: each mass-storage device, and the stand-in image. */
    public static ArrayList<String> getDiskPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // The image root uses the image's file name as host. openDrive matches the same file name
        // when it opens the drive.
        if (diskImage() != null) {
            paths.add("usb://" + new File(diskImage()).getName());
        }
        for (UsbDevice d : manager().getDeviceList().values()) {
            if (isMassStorage(d)) {
                paths.add("usb://" + hostOf(d));
            }
        }
        return paths;
    }

    private static final Map<String, Volume> volumes = new HashMap<>();
    private static final Map<String, String> labels = new HashMap<>();
    /** The connection and interface openDrive last opened and claimed, or null. */
    private static UsbDeviceConnection openedConnection;
    private static UsbInterface openedInterface;

    /** The volume of the drive a usb:// path names, read once (VolumeDetector). */
    public static synchronized Volume getVolume(String path) throws UsbFsException {
        String root = "usb://" + PathUtils.getHost(path);
        if (!volumes.containsKey(root)) {
            // The fields are cleared first so the finally block below sees only a connection
            // opened by this detection.
            openedConnection = null;
            openedInterface = null;
            Volume volume = null;
            try {
                volume = VolumeDetector.detectVolume(root, null, openDrive(PathUtils.getHost(root)));
            } finally {
                // When detection gives no volume, the claimed interface is released and the
                // connection closed. On success they stay open in the static fields.
                if (volume == null && openedConnection != null) {
                    if (openedInterface != null) {
                        openedConnection.releaseInterface(openedInterface);
                    }
                    openedConnection.close();
                    openedConnection = null;
                    openedInterface = null;
                }
            }
            // Storing the label here lets getVolumeLabel answer from memory without touching the
            // drive.
            labels.put(root, volume.getVolumeLabel());
            volumes.put(root, volume);
        }
        return volumes.get(root);
    }

    /** The label of a volume already read, or null. */
    public static synchronized String getVolumeLabel(String path) {
        return PathUtils.isDiskPath(path) ? labels.get("usb://" + PathUtils.getHost(path)) : null;
    }

    /** The entries of a folder of a drive; below the root, FAT32 folders only. */
    public static List<FileEntry4> listFiles(String path) throws IOException {
        // Walks from the root one path segment at a time. Empty segments from leading, trailing or
        // doubled slashes are skipped.
        Directory dir = getVolume(path).getRootDirectory();
        for (String name : PathUtils.getRelativePath(path).split("/")) {
            if (!name.isEmpty()) {
                // Only a RootDirectory can open a child by name. Any other directory type becomes
                // null, and the walk then fails with an IOException.
                dir = dir instanceof RootDirectory ? ((RootDirectory) dir).open(name) : null;
                if (dir == null) {
                    throw new IOException("No folder " + path);
                }
            }
        }
        List<FileEntry4> files = new ArrayList<>();
        for (Directory.Entry e : dir.list()) {
            FileLocation file = new FileLocation(e.name, e.directory ? EntryType.DIRECTORY : EntryType.FILE, path.replaceAll("/$", "") + "/" + e.name);
            file.size = e.size;
            file.lastModified = e.lastModified;
            files.add(file);
        }
        return files;
    }

    /** The stand-in image, else the attached device's bulk pipes through SCSI. */
    private static BlockDevice openDrive(String host) throws UsbFsException {
        String image = diskImage();
        // The image is used only when its file name equals the host, the same name that
        // getDiskPaths listed.
        if (image != null && new File(image).getName().equals(host)) {
            // Each read reopens the file and reads through its channel at the absolute offset, so
            // no file position is kept between reads.
            return (offset, buffer) -> {
                try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
                    f.getChannel().read(buffer, offset);
                }
            };
        }
        UsbDevice d = findDevice(host);
        // openDevice gives null when the app has no permission for the device. A missing device
        // also ends at that null, and both cases throw MISSING_PERMISSION.
        UsbDeviceConnection c = d == null ? null : manager().openDevice(d);
        if (c == null) {
            throw new UsbFsException("Can't open " + host, UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION);
        }
        // The connection is recorded before the interface is claimed, so getVolume's cleanup can
        // still close it if a later step throws.
        openedConnection = c;
        UsbInterface intf = massStorage(d);
        // Passing true lets Android detach a kernel driver that holds the interface.
        c.claimInterface(intf, true);
        openedInterface = intf;
        UsbEndpoint in = null, out = null;
        // Each IN endpoint is taken as the input pipe and any other endpoint as the output pipe.
        // When there are several of one direction, the last one found is used.
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                in = intf.getEndpoint(i);
            } else {
                out = intf.getEndpoint(i);
            }
        }
        return UsbDeviceFactory.createScsiDevice(new UsbConnection(c, in, out));
    }

    public static UsbDisk getUsbDevice(String path) {
        return getDevice(path);
    }

    private static boolean isMassStorage(UsbDevice d) {
        return massStorage(d) != null;
    }

    /**
     * Returns the first interface with the mass-storage class. isMassStorage only tests this for
     * null.
     */
    private static UsbInterface massStorage(UsbDevice d) {
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return d.getInterface(i);
            }
        }
        return null;
    }

    /** {used, total} bytes of the disk holding path. Only disks Android has mounted can be measured. */
    public static long[] getStorageSize(String path) throws UsbFsException {
        if (PathUtils.isDiskPath(path)) {
            Volume volume = getVolume(path);
            return new long[]{volume.getAllocatedSize(), volume.getTotalSize()};
        }
        StatFs fs = statFs(path);
        // Total is block count times block size, and used is total minus available. For 1000
        // blocks of 4096 bytes with 1,000,000 available, that gives {3,096,000, 4,096,000}.
        long total = fs.getBlockCountLong() * fs.getBlockSizeLong();
        return new long[]{total - fs.getAvailableBytes(), total};
    }

    /** {available, total} bytes of the disk holding path. */
    public static long[] getSpaceInfo(String path) throws UsbFsException {
        // Unlike getStorageSize, this has no volume branch, so it measures only through statFs.
        StatFs fs = statFs(path);
        return new long[]{fs.getAvailableBytes(), fs.getBlockCountLong() * fs.getBlockSizeLong()};
    }

    private static StatFs statFs(String path) throws UsbFsException {
        // Paths that PathUtils does not treat as local fail here with INIT_FAIL before StatFs is
        // tried.
        if (!PathUtils.isLocalPath(path)) {
            throw new UsbFsException("USB disk not mounted: " + path, UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL);
        }
        try {
            return new StatFs(PathUtils.toLocalPath(path));
        } catch (IllegalArgumentException e) {
            throw new UsbFsException("Can't read " + path, UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL);
        }
    }
}
