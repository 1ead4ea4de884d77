/*
 * Shared base for dialog styles: it holds the context and the scene payload, treats a style as
 * valid only when the payload is non-null, and releases nothing by default.
 */
package com.ez.explorer.pop.app.scene.show.dialog.style;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

public abstract class BaseSceneDialogStyle implements SceneDialogStyle {

    protected Context context;
    protected InfoShowSceneDialog dialog;

    public BaseSceneDialogStyle(Context context, InfoShowSceneDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public boolean isValid() {
        return dialog != null;
    }

    @Override
    public void release() {

    }
}
