/*
 * Base checked exception that can hold a wrapped throwable in its own field. When one is held, it
 * is reported as the cause, its message is used if none was given, and its stack trace is printed
 * in place of this exception's own.
 */
package com.ez.explorer.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class AbstractException extends Exception {
    private static final long serialVersionUID = 1L;
    private Throwable _exception;
    private String _message;

    public AbstractException() {
    }

    public AbstractException(String msg) {
        super(msg);
    }

    /**
     * The message is kept in _message rather than passed to super, so getMessage() must consult
     * _message first.
     */
    public AbstractException(String msg, Throwable ex) {
        _message = msg;
        _exception = ex;
    }

    public AbstractException(Throwable ex) {
        _exception = ex;
    }

    @Override
    public Throwable getCause() {
        return _exception != null ? _exception : super.getCause();
    }

    @Override
    public String getMessage() {
        // Message precedence is the explicit message, then the wrapped throwable's message, then
        // the superclass message.
        return _message != null ? _message : (_exception != null ? _exception.getMessage() : super.getMessage());
    }

    public Throwable getException() {
        return _exception;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // Locking the stream keeps the header line and the wrapped trace together when several
        // threads print at once.
        synchronized (s) {
            if (_exception != null) {
                s.println(getClass().toString() + ":" + _message);
                _exception.printStackTrace(s);
            } else {
                super.printStackTrace(s);
            }
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            if (_exception != null) {
                s.println(getClass().toString() + ":" + _message);
                _exception.printStackTrace(s);
            } else {
                super.printStackTrace(s);
            }
        }
    }
}
