/*
 * Dialog item for the free-space analysis prompt: it records a show event and, on a click other
 * than type 2, opens the file explorer on the analysis action. It also stores the dialog's
 * available size as the new baseline under the preference key that FreeSpaceAnalysisScene seeds.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.Context;
import android.content.Intent;

import app.promo.BaseDialogSceneItem;
import app.promo.SceneClickEvent;

import com.ez.explorer.pop.AppPreferences;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.view.FileExplorerActivity;

/**
 *  弹窗基本功能实现
 */
public class FreeSpaceAnalysisDialog extends BaseDialogSceneItem {

    public FreeSpaceAnalysisDialog(Context context, InfoShowSceneDialog showDialog) {
        super(context, showDialog);
    }


    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    public void onShow() {
        super.onShow();
        AnalysisStatistics.recordShow();
    }

    @Override
    public void onEvent(SceneClickEvent e) {
        super.onEvent(e);

        if (e == null) {
            return;
        }
        // Type 2 events are left to the base class alone: no activity, no baseline update, no
        // click report.
        if (e.type == 2) {
            return;
        }

        // The scene and the notification both build InfoAnalysisDialog, so this cast holds for
        // dialogs they launch.
        InfoAnalysisDialog infoDialog = (InfoAnalysisDialog) dialog;
        openAnalysisActivity();
        // Resetting the baseline here makes the next space-growth check measure from the free
        // space seen at this click.
        AppPreferences.getInstance().putLong("sdcard_available_memory", infoDialog.availableSize);
        AnalysisStatistics.recordClick();
    }

    private void openAnalysisActivity() {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        // An application context has no task, so NEW_TASK is required and CLEAR_TASK starts it
        // fresh; from an activity, CLEAR_TOP reuses an existing FileExplorerActivity.
        if (context instanceof FileExplorerApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setAction("com.ez.explorer.pop.app.analysis.AnalysisSceneDialog");
        intent.putExtra("openFrom", "a_freespace_d");
        context.startActivity(intent);
    }
}
