/*
 * Declares a start and stop pair for playback lifecycle handling.
 */
package com.ez.explorer.pop.app;

public interface PlaybackLifecycle {
    void start();
    void stop();
}
