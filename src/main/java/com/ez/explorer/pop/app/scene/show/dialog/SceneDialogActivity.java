/*
 * Hosts a scene dialog in its own activity: the serialized scene payload arrives as the
 * "scene_dialog" intent extra, a helper dialog is built for it, and the outcome is reported to
 * SceneManager listeners. Each failed precondition reports an error code, notifies listeners with
 * false and finishes the activity. After a successful show, listeners get true. The dismiss
 * listener later reports false, which finishes the activity, and onDestroy releases the dialog
 * helper.
 */
package com.ez.explorer.pop.app.scene.show.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import app.promo.DialogSceneCreator;
import app.promo.SceneManager;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.unlock.UnlockManager;
import com.ez.explorer.pop.app.unlock.UnlockStatistics;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.utils.WindowUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.StringUtils;

public class SceneDialogActivity extends BaseActivity {

    private SceneDialogHelper dialogHelper;
    private InfoShowSceneDialog sceneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(this);
        if (getIntent() != null) {
            sceneDialog = (InfoShowSceneDialog) getIntent().getSerializableExtra("scene_dialog");
        }
        // Without a payload nothing is reported, because reportResult needs sceneType and
        // sceneActionType from it.
        if (null == sceneDialog) {
            finish();
            return;
        }
        if (!StringUtils.isContextValid(this)) {
            Logger.d("========Context为空");
            UnlockStatistics.reportErrorCodeFor108(sceneDialog.sceneType, sceneDialog.sceneActionType, 8);
            reportResult(false);
            return;
        }
        if(!UnlockManager.getInstance().canShowDialog()){
            Logger.d("========重复弹窗");
            UnlockStatistics.reportErrorCodeFor108(sceneDialog.sceneType, sceneDialog.sceneActionType, 20);
            reportResult(false);
            return;
        }
        createDialog();
        // The listener is attached before showDialog, so a dismissal during or right after show is
        // still reported.
        if (dialogHelper != null && dialogHelper.isValid()) {
            dialogHelper.bindContent();
            dialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UnlockManager.getInstance().onDialogDismiss();
                    reportResult(false);
                }
            });
            dialogHelper.showDialog();
            reportResult(true);
            createDiskShortcut();
        } else {
            reportResult(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogHelper != null) {
            dialogHelper.release();
            dialogHelper = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Zero for both animation resources turns off the exit transition, so the activity
            // disappears without animation.
            this.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDiskShortcut() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts the payload read in onCreate back into the intent under the same key, so a later
        // getIntent read finds it.
        getIntent().putExtra("scene_dialog", sceneDialog);
    }

    /**
     * Only false finishes the activity; true leaves it alive behind the visible dialog until
     * dismissal reports false.
     */
    protected void reportResult(boolean result) {
        if (sceneDialog != null) {
            SceneManager.getInstance().notifyListeners(sceneDialog.sceneType, sceneDialog.sceneActionType, result);
            if (!result) {
                finish();
            }
        }
    }

    private void createDialog() {
        dialogHelper = DialogSceneCreator.createDialog(this, sceneDialog);
    }
}
