/*
 * Controls the unlock notification scene. hasNotification passes only when the base check passes,
 * the info is an InfoUnlockNotification, its lock id is non-empty and paid availability holds.
 * onClick starts the unlock flow through ThemeUnlockManager with show place 4, marked as coming
 * from a notification, and reports a click. onDelete reports the removal as "show_out" for a
 * heads-up notification and "show_in" otherwise. All reports use the notification's own from
 * value.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockNotification;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.util.Logger;

import app.promo.SceneHandler;

/**
 * 解锁notification的场景控制.
 */
public class UnlockNotificationScene extends SceneHandler {

    public UnlockNotificationScene(Context context, InfoShowSceneNotification notification2) {
        super(context, notification2);
    }

    @Override
    public boolean hasNotification() {
        if (!super.hasNotification()) {
            return false;
        }

        InfoShowSceneNotification info = this.notification;
        //校验参数
        if (!(info instanceof InfoUnlockNotification)) {
            Logger.d("========InfoUnlockNotification 类型不匹配");
            return false;
        }
        InfoUnlockNotification unlock_notification = (InfoUnlockNotification)info;
        if (TextUtils.isEmpty(unlock_notification.lockId)) {
            Logger.d("========lockid 为空");
            return false;
        }

        return UnlockManager2.isPaidAvailable(unlock_notification.lockId, true);
    }

    @Override
    public void onClick() {
        // The cast is not guarded here, so the notification must be an InfoUnlockNotification, as
        // hasNotification requires.
        final InfoUnlockNotification info = (InfoUnlockNotification)notification;
        ThemeUnlockManager.UnlockCardBuilder builder = new ThemeUnlockManager.UnlockCardBuilder();
        builder.setContext( context ).setShowPlace( 4 )
                .setLockId(info.lockId).setTraceRoute( TraceRoute.create( getSceneName(info.sceneActionType),
                info.lockId)).setSceneType(info.sceneType).setSceneActionType(info.sceneActionType)
                .setFromNotification(true).setFrom(getSceneName(info.sceneActionType));

        ThemeUnlockManager.getInstance().process( builder );

        //统计
        UnlockStatistics.reportUnlockNotification(info.lockId, "click", info.from);

    }

    @Override
    public void onDelete() {
        // The event name records whether the removed notification was shown heads-up.
        String eventName = this.notification.isHeadUp ?
                "show_out" : "show_in";
        InfoUnlockNotification info = (InfoUnlockNotification)notification;
        UnlockStatistics.reportUnlockNotification(info.lockId, eventName, info.from);

    }

    /**
     * Action types 1 and 101 both map to "newfile2"; any other value returns null, which then
     * becomes the trace route source and the builder's from value.
     */
    private String getSceneName(int sceneActionType){
        String from=null;
        switch (sceneActionType){
            case 1:
                from= "newfile2";
                break;
            case 101:
                from= "newfile2";
                break;
        }
        return from;
    }

}
