package com.ez.explorer.pop.utils;

/**
 * Starts the file tasks (copy, move, delete, paste) behind their confirm and progress dialogs.
 */
public final class FileTaskRunner {

    private FileTaskRunner() {
    }
}
