/*
 * Count-limited scene that prompts about consumed storage, as a heads-up notification for the low
 * action type or as a dialog otherwise. The constructor seeds the stored available-size baseline
 * once, and the dialog click later overwrites it. performShow copies the space figures from the
 * first SpaceGrowthCondition into the model, lets AnalysisDialogHelper fill blank texts, then
 * hands the model to SceneLauncher.
 */
package com.ez.explorer.pop.app.analysis;

import app.promo.ActionCondition;
import app.promo.CountLimitedScene;
import app.promo.SceneLauncher;
import app.promo.SpaceGrowthCondition;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppPreferences;
import com.ez.fs.util.FileSizeFormatter;

import java.util.Iterator;

/**
 * 本地可用内存不足时，弹出提示对话框/通知栏提示 
 */
public class FreeSpaceAnalysisScene extends CountLimitedScene {


	public FreeSpaceAnalysisScene(int sceneType, int sceneActionType) {
		super(sceneType, sceneActionType);

		AppPreferences fp = AppPreferences.getInstance();
		long lastAvailableSize = fp.getLong("sdcard_available_memory", 0L);
		// Zero means no baseline yet, since getLong defaults to 0; a stored value is never
		// recomputed here.
		if (lastAvailableSize == 0) {
			long[] sizes = FileSizeFormatter.getStorageStats(AppConstants.getStorageRoot());
			// The product of entries 1 and 2 of the storage stats for the storage root is saved as
			// the baseline.
			lastAvailableSize = sizes[1] * sizes[2];
			fp.putLong("sdcard_available_memory", lastAvailableSize);
		}
	}

	@Override
    protected void performShow() {
        super.performShow();
        long availableSize = 0;
        int cutDownPercent = 0;
        long cutDownSize = 0;
        AnalysisSceneConfig sc = (AnalysisSceneConfig) sceneConfig;
        // Only the first SpaceGrowthCondition counts; with none, all three figures stay 0 and the
        // title falls back to "20".
        Iterator<ActionCondition> ics = actionConditions.iterator();
        while (ics.hasNext()) {
            ActionCondition ic = ics.next();
            if (ic instanceof SpaceGrowthCondition) {
                SpaceGrowthCondition sgc = (SpaceGrowthCondition) ic;
                availableSize = sgc.freeSpaceBytes;
                cutDownPercent = sgc.consumedPercent;
                cutDownSize = sgc.consumedBytes;
                break;
            }
        }
        if (isLowActionType()) {
            InfoAnalysisNotification noti = new InfoAnalysisNotification();
            noti.copy(createNotificationInfo());
            // Style 1 with heads-up; clicking it runs FreeSpaceAnalysisNotification.onClick, which
            // builds the dialog below from the same figures.
            noti.notificationStyle = 1;
            noti.isHeadUp = true;
            noti.availableSize = availableSize;
            noti.cutDownPercent = cutDownPercent;
            noti.cutDownSize = cutDownSize;

            AnalysisDialogHelper.fillNotificationDefaults(noti);
            SceneLauncher.showNotification(getContext(), noti);
        } else {
            InfoAnalysisDialog dialog = new InfoAnalysisDialog();
            dialog.copy(createDialogInfo());
            dialog.dialogStyle = 3;
            dialog.availableSize = availableSize;
            dialog.cutDownPercent = cutDownPercent;
            dialog.cutDownSize = cutDownSize;

            AnalysisDialogHelper.fillDialogDefaults(dialog);
            SceneLauncher.showDialog(getContext(), dialog);
        }
    }

}
