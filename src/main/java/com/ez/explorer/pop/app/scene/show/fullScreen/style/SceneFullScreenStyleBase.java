/*
 * Shared base for styles that keeps the context and scene info. Its isValid only requires non-null
 * info, and its release does nothing, so subclasses build on both.
 */
package com.ez.explorer.pop.app.scene.show.fullScreen.style;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;

public abstract class SceneFullScreenStyleBase implements SceneFullScreenStyle {

    protected Context context;
    protected InfoShowSceneFullScreen info;

    public SceneFullScreenStyleBase(Context context, InfoShowSceneFullScreen info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean isValid() {
        return info != null;
    }

    @Override
    public void release() {

    }
}
