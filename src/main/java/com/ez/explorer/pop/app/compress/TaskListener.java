package com.ez.explorer.pop.app.compress;

/** Told when an archive task starts and ends. */
public interface TaskListener {
    void onStart();

    void onFinish();
}
