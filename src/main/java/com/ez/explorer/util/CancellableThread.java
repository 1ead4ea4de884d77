package com.ez.explorer.util;

/**
 * A thread whose run() checks {@link #isCancelled()} to stop early.
 */
public class CancellableThread extends Thread {
    private volatile boolean cancelled;

    public CancellableThread(String name) {
        super(name);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
