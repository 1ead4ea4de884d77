/*
 * Filesystem exception that carries an ERROR_CODE. Only the two constructors that take a code
 * change it, so every other constructor leaves ERROR_NONE.
 */
package com.ez.explorer.exception;

import com.ez.fs.FileSystemException;

public class GeneralException extends FileSystemException {
    public ERROR_CODE errorCode = ERROR_CODE.ERROR_NONE;

    public enum ERROR_CODE {
        ERROR_NONE,
        ERROR_AUTHORIZATION
    }

    public GeneralException() {
    }

    public GeneralException(ERROR_CODE error) {
        this.errorCode = error;
    }

    public GeneralException(String msg, ERROR_CODE error) {
        super(msg);
        this.errorCode = error;
    }

    public GeneralException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public GeneralException(Throwable ex) {
        super(ex);
    }
}
