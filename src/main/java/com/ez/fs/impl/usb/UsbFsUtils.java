package com.ez.fs.impl.usb;

public class UsbFsUtils {
}
