/*
 * Shows a full-screen promotional scene whose info arrives as the serializable "scene_full_screen"
 * intent extra. onCreate builds a handler through FullScreenSceneCreator and shows the scene only
 * if the handler says it can. The result goes to the SceneManager listeners, and the activity
 * finishes at once when nothing is shown. Pressing back tells the handler, records a statistic and
 * starts the target activity before closing.
 */
package com.ez.explorer.pop.app.scene.show.fullScreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import app.promo.FullScreenSceneCreator;
import app.promo.SceneManager;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;

public class SceneFullScreenActivity extends BaseActivity {

    /**
     * Read in onCreate; if it is null there, onCreate reports failure and finishes before a
     * handler is created.
     */
    private InfoShowSceneFullScreen sceneInfo;
    private SceneFullScreenHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the handler's show() installs any content view, so the scene covers the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent() != null) {
            sceneInfo = (InfoShowSceneFullScreen) getIntent().getSerializableExtra("scene_full_screen");
        }
        if (sceneInfo == null) {
            reportAndFinish(false);
            return;
        }
        initHandler();
        // The null check covers a creator that returns no handler for this scene info.
        if (handler != null && handler.canShow()) {
            handler.show();
            // Passing true notifies the listeners but keeps the activity open, because
            // reportAndFinish finishes only on false.
            reportAndFinish(true);
            onShown();
        } else {
            reportAndFinish(false);
        }
    }

    private void onShown() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Zero for both animations removes the exit transition; the try keeps a failure here
            // from escaping finish() after the finish is already requested.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            handler.onBack();
        }
        SceneFullScreenStats.reportBack(sceneInfo.style, sceneInfo.feature);
        // The target activity is started before super.onBackPressed, so it opens as this screen
        // closes.
        openTargetActivity();
        super.onBackPressed();
    }

    /**
     * Each path through onCreate calls this once, so listeners hear one result per launch; the
     * scene type and action type identify which scene is meant.
     */
    protected void reportAndFinish(boolean handled) {
        if (sceneInfo != null) {
            SceneManager.getInstance().notifyListeners(sceneInfo.sceneType, sceneInfo.sceneActionType, handled);
        }
        if (!handled) {
            finish();
        }
    }

    private void initHandler() {
        handler = FullScreenSceneCreator.createFullScreen(this, sceneInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes the current scene info back into the intent under the same key onCreate reads.
        getIntent().putExtra("scene_full_screen", sceneInfo);
    }

    /**
     * Uses the "target_intent" extra when it holds an Intent; otherwise, including when there is
     * no intent, it falls back to FileExplorerActivity with "splash" set to "show_app".
     */
    public void openTargetActivity() {
        Intent targetIntent;
        Intent intent = getIntent();

        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra("target_intent");
            if (parcelable instanceof Intent) targetIntent = (Intent) parcelable;
            else {
                targetIntent = new Intent(this, FileExplorerActivity.class);
                targetIntent.putExtra("splash", "show_app");
            }
        } else {
            targetIntent = new Intent(this, FileExplorerActivity.class);
            targetIntent.putExtra("splash", "show_app");
        }

        startActivity(targetIntent);
    }
}
