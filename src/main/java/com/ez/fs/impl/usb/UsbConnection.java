package com.ez.fs.impl.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/** The bulk pipes of an opened USB mass-storage interface. */
public class UsbConnection {
    private static final int TIMEOUT_MS = 5000;
    private final UsbDeviceConnection connection;
    private final UsbEndpoint in;
    private final UsbEndpoint out;

    public UsbConnection(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out) {
        this.connection = connection;
        this.in = in;
        this.out = out;
    }

    /** Sends length bytes; the count sent, or negative on failure. */
    public int bulkOut(byte[] data, int length) {
        return connection.bulkTransfer(out, data, length, TIMEOUT_MS);
    }

    /** Receives up to length bytes; the count received, or negative on failure. */
    public int bulkIn(byte[] data, int length) {
        return connection.bulkTransfer(in, data, length, TIMEOUT_MS);
    }
}
