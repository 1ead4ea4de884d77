/*
 * Joins a promo scene item with a visual style for the full-screen activity. canShow needs both to
 * be present and valid. show inflates the style's layout, sets it as the activity content and
 * binds it. Each style action goes to the scene before the activity finishes. The context must be
 * an Activity, since inflating and finishing cast it.
 */
package com.ez.explorer.pop.app.scene.show.fullScreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.promo.FullScreenSceneItem;
import app.promo.SceneClickEvent;
import com.ez.explorer.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

public class SceneFullScreenHandlerImpl implements SceneFullScreenHandler {

    private FullScreenSceneItem scene;
    private SceneFullScreenStyle style;

    protected Context context;

    public SceneFullScreenHandlerImpl(Context context, FullScreenSceneItem scene, SceneFullScreenStyle style) {
        this.context = context;
        this.scene = scene;
        this.style = style;
    }

    @Override
    public boolean canShow() {
        // The null checks come first so the validity calls never run on null; show() dereferences
        // both without checking, relying on this having returned true.
        return scene != null && style != null && scene.isValid() && style.isValid();
    }

    @Override
    public void show() {
        style.bindView(inflateView(), new SceneFullScreenStyle.ActionListener() {
            @Override
            public void onAction(SceneClickEvent event) {
                scene.onEvent(event);
                finishActivity();
            }
        });

        // The scene hears onShow only after the view is bound and set as content.
        scene.onShow();
    }

    @Override
    public void release() {
        // Dropping the scene makes a later onBack do nothing.
        scene = null;
        if (style != null) {
            style.release();
            style = null;
        }
    }

    @Override
    public void onBack() {
        if (scene != null) {
            scene.onDismiss();
        }
    }

    private View inflateView() {
        View view = ThemedLayoutInflater.wrap(context)
                .inflate(style.getLayoutId(), null);
        ((Activity) context).setContentView(view);
        return view;
    }

    protected void finishActivity() {
        ((Activity) context).finish();
    }
}
