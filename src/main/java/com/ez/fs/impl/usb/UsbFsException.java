package com.ez.fs.impl.usb;

import java.io.IOException;

/** Failure to reach or read a USB disk, with the reason as an error code. */
public class UsbFsException extends IOException {
    public enum ERROR_CODE {
        USB_ERROR_TYPE_NOT_SUPPORTED,
        USB_ERROR_INIT_FAIL,
        USB_ERROR_MISSING_PERMISSION
    }

    public final ERROR_CODE errorCode;

    public UsbFsException(String message, ERROR_CODE errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
