package com.ez.explorer.pop.netfs;

/** A call of a network file system (cloud drive, server) that failed. */
public class NetFsException extends Exception {
    public NetFsException(String message, Throwable cause) {
        super(message, cause);
    }
}
