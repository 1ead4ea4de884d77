package com.ez.fs.impl.local;

/** A failure reported by the native (system call) side of local file operations. */
public class NativeException extends RuntimeException {
}
