package com.ez.explorer.pop.app.scene.show.fullScreen;

/**
 * Contract the activity drives: canShow before show, then back and release.
 */
public interface SceneFullScreenHandler {

    boolean canShow();

    void show();

    void release();

    void onBack();
}
