package com.ez.fs.impl.usb;

public class UsbFsException extends Exception {
}
