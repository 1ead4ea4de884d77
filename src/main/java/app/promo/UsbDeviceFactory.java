/*
 * Wraps a USB connection in a SCSI block device from which the volume code reads sectors.
 */
package app.promo;

import com.ez.fs.impl.usb.UsbConnection;
import com.ez.fs.impl.usb.driver.scsi.ScsiDevice;

public class UsbDeviceFactory {

    public static BlockDevice createScsiDevice(UsbConnection connection) {
        return new ScsiDevice(connection);
    }
}
