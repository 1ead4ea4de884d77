/*
 * Handles the unlock dialog scene: it decides whether the dialog may show, records statistics, and
 * routes button events. The constructor casts the generic dialog info to InfoUnlockDialog, so
 * every field read later comes from that type. isValid requires a lock id and paid availability.
 * onShow reports the show and the default sku. onEvent sends type 3 to ThemeUnlockManager as a
 * scene action with show place 2, and reports a button click for type 4.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockDialog;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.util.Logger;

import app.promo.BaseDialogSceneItem;
import app.promo.ConfigResult;
import app.promo.PremiumHelper;
import app.promo.SceneActionEvent;
import app.promo.SceneClickEvent;

public class UnlockDialogHandler extends BaseDialogSceneItem {

    private InfoUnlockDialog dialog2;

    public UnlockDialogHandler(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);

        // The cast throws if the dialog is a different info type; dialog2 is null only when dialog
        // is null.
        dialog2 = (InfoUnlockDialog)dialog;
    }

    @Override
    public boolean isValid() {
        // A missing dialog or empty lock id is reported as error code 2 and blocks the dialog.
        if (dialog2==null || TextUtils.isEmpty(dialog2.lock_Id)) {
            Logger.d("========lock_Id 为空");
            //统计
            UnlockStatistics.reportError(2);

            return false;
        }

        return UnlockManager2.isPaidAvailable(dialog2.lock_Id, true);
    }

    @Override
    public void onShow() {
        super.onShow();

        //统计show次数
        UnlockStatistics.reportUnlockDetail(dialog2.lock_Id, dialog2.from,
                "show", dialog2.adType);

        //统计弹窗里的sku
        ConfigResult configResult = SubscriptionCmsConfig.getInstance().getConfig();
        // A null or non-subscription config skips the sku tracking; the show event above has
        // already been reported.
        if (!(configResult instanceof SubscriptionConfig)) {
            return;
        }
        SubscriptionConfig subscriptionConfig = (SubscriptionConfig)configResult;
        PremiumHelper.trackPageStats(dialog2.getRoute(), null, subscriptionConfig.defaultPlusSku.skuId);
    }

    @Override
    public void onEvent(SceneClickEvent event) {
        // The base class is called before the null check, so it also receives null events.
        super.onEvent(event);

        if (event == null) {
            return;
        }

        switch (event.type) {
            case 3:
                handleSceneAction();
                break;
            case 4:
                // The click is reported with the event's own lockId but the dialog's from value,
                // with the fixed button name "lacp".
                if (event instanceof SceneActionEvent) {
                    SceneActionEvent onboardingEvent = (SceneActionEvent)event;
                    UnlockStatistics.reportUnlockButton(onboardingEvent.lockId, dialog2.from,
                            "click",
                            "lacp");
                }
                break;
        }
    }

    //跳转到应用中的某个场景
    private void handleSceneAction() {
        // A zero or negative action type means there is no scene to open, so no builder is made.
        if (dialog2.sceneActionType <= 0) {
            return;
        }
        ThemeUnlockManager.UnlockCardBuilder builder = new ThemeUnlockManager.UnlockCardBuilder();
        builder.setContext(context).setShowPlace(2)
                .setLockId(dialog2.lock_Id).setTraceRoute(TraceRoute.create(dialog2.from, dialog2.lock_Id)).setSceneType(dialog2.sceneType)
                .setSceneActionType(dialog2.sceneActionType).setFrom(dialog2.from);

        ThemeUnlockManager.getInstance().process(builder);
    }

}
