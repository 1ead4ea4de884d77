package com.ez.fs.impl.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.StatFs;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;

/**
 * USB disks: "usb://<device name>/..." paths name an attached mass-storage device; OTG disks that
 * Android mounts are plain local paths.
 */
public class UsbFsUtils {

    /** An attached USB mass-storage device. */
    public static class UsbDisk {
        private final UsbDevice device;

        UsbDisk(UsbDevice device) {
            this.device = device;
        }

        public String getName() {
            String product = device.getProductName();
            return product != null ? product : device.getDeviceName();
        }

        public String getDisplayName() {
            String maker = device.getManufacturerName();
            return maker != null ? maker + " " + getName() : getName();
        }
    }

    /** The attached mass-storage device a usb:// path names (by device name, e.g. /dev/bus/usb/001/002
     * written as 001-002, or by product name), or for an OTG mount the first one attached; or null. */
    public static UsbDisk getDevice(String path) {
        UsbManager manager = (UsbManager) FileExplorerApplication.getAppContext().getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return null;
        }
        String host = PathUtils.isDiskPath(path) ? PathUtils.getHost(path) : null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (!isMassStorage(d)) {
                continue;
            }
            UsbDisk disk = new UsbDisk(d);
            if (host == null || d.getDeviceName().replace("/dev/bus/usb/", "").replace('/', '-').equals(host)
                    || host.equalsIgnoreCase(disk.getName())) {
                return disk;
            }
        }
        return null;
    }

    public static UsbDisk getUsbDevice(String path) {
        return getDevice(path);
    }

    private static boolean isMassStorage(UsbDevice d) {
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        return false;
    }

    /** {used, total} bytes of the disk holding path. Only disks Android has mounted can be measured. */
    public static long[] getStorageSize(String path) throws UsbFsException {
        StatFs fs = statFs(path);
        long total = fs.getBlockCountLong() * fs.getBlockSizeLong();
        return new long[]{total - fs.getAvailableBytes(), total};
    }

    /** {available, total} bytes of the disk holding path. */
    public static long[] getSpaceInfo(String path) throws UsbFsException {
        StatFs fs = statFs(path);
        return new long[]{fs.getAvailableBytes(), fs.getBlockCountLong() * fs.getBlockSizeLong()};
    }

    private static StatFs statFs(String path) throws UsbFsException {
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
