package com.ez.explorer.pop.app.compress;

/** Takes the settings of the extract dialog instead of the task queue. */
public interface CompressCallback {
    void onParams(CompressParams params);

    void onDone();
}
