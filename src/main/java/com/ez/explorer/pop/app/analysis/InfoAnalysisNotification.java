/*
 * Serializable analysis notification data that adds available size, cut-down size and cut-down
 * percent to the inherited style-01 notification fields.
 */
package com.ez.explorer.pop.app.analysis;

import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

/**
 * 分析通知的数据对象
 */
public class InfoAnalysisNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 implements Serializable {
    public long availableSize;
    public long cutDownSize;
    public int cutDownPercent;
}
