/*
 * Dialog guide scene for new-file notifications: it is offered only when the base scene checks
 * pass and NewFileNotifyManager allows the guide, it logs a show event, and on a click it turns on
 * float mode, notification-bar mode or both, following the two checkboxes carried by GuideResult.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.util.Logger;

public class GuideDialogScene extends BaseDialogSceneItem {
    public GuideDialogScene(Context context, InfoShowSceneDialog scene) {
        super(context, scene);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (!NewFileNotifyManager.getInstance().canShowGuide()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        NewFileGuideLogger.logEvent("guide_dialog", "show");
    }

    @Override
    public void onEvent(SceneClickEvent event) {
        super.onEvent(event);
        if (event == null) return;
        // Events of type 2 end here without changing any setting; every other non-null event is
        // cast to GuideResult, so its sender must supply that subtype.
        if (event.type == 2) return;

        GuideResult result = (GuideResult) event;
        // The two checks are independent, so one click can enable both modes.
        if (result.firstChecked) {
            NewFileNotifyManager.getInstance().resetAndEnableFloat();
            NewFileGuideLogger.logEvent("guide_dialog", "open");
        }
        if (result.secondChecked) {
            NewFileNotifyManager.getInstance().enableNotificationBarMode(true);
            NewFileGuideLogger.logEvent("guide_dialog", "open_noti");
        }
    }
}
