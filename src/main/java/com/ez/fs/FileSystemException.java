package com.ez.fs;

/** Failure of a file-system operation; unchecked, so entry getters may raise it. */
public class FileSystemException extends RuntimeException {
    public FileSystemException() {
    }

    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileSystemException(Throwable cause) {
        super(cause);
    }
}
