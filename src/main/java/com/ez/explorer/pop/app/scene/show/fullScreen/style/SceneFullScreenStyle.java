package com.ez.explorer.pop.app.scene.show.fullScreen.style;

import android.view.View;

import app.promo.SceneClickEvent;

/**
 * Contract for a full-screen layout: a validity check, a layout resource, binding that reports
 * user actions through ActionListener, and cleanup.
 */
public interface SceneFullScreenStyle {

    boolean isValid();

    int getLayoutId();

    void bindView(View view, ActionListener listener);

    void release();

    interface ActionListener {
        void onAction(SceneClickEvent event);
    }
}
