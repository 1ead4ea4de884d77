/*
 * Describes a dialog's look: it names a layout, binds the inflated view, and reports taps as
 * SceneClickEvent values through OnSceneClickListener.
 */
package com.ez.explorer.pop.app.scene.show.dialog.style;

import android.view.View;

import app.promo.SceneClickEvent;

public interface SceneDialogStyle {

    interface OnSceneClickListener {
        void onClickListener(SceneClickEvent event);
    }

    boolean isValid();

    void bindView(View contentView, OnSceneClickListener listener);

    int getLayoutId();

    void release();
}
