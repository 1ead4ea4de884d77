/*
 * Builds a collapsed notification whose background, description color and button background are
 * required and always applied. createViews picks either the daily-report layout or the standard
 * layout. It colors a range of the message when one is given, and shows or hides a separate icon
 * view depending on isShowEsIcon. Icon loading and wrapping into a StyleResult come from
 * BaseNotificationStyle.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.util.Logger;

public class SceneNotificationStyle03 extends BaseNotificationStyle {

    public SceneNotificationStyle03(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (!(this.notification instanceof InfoShowSceneNotificationStyle03)) {
            return false;
        }
        InfoShowSceneNotificationStyle03 notification03 = (InfoShowSceneNotificationStyle03) this.notification;
        // Title is not required here. The message, the button text and the three resource ids must
        // all be set, because createViews applies those ids unconditionally.
        if (TextUtils.isEmpty(notification03.msg) || TextUtils.isEmpty(notification03.btn)
                || notification03.bgColor == 0 || notification03.msgColor == 0
                || notification03.btnIcon == 0) {
            Logger.d("========title、msg、btn、bgColor、msgColor、btnIcon为空");
            return false;
        }
        return true;
    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The cast relies on isValid having accepted the Style03 data type.
        InfoShowSceneNotificationStyle03 style03 = (InfoShowSceneNotificationStyle03) this.notification;
        RemoteViews normalView;
        // The calls below use the same view ids whichever layout is picked.
        if (style03.isDailyReportNotiStyle) {
            normalView = new RemoteViews(context.getPackageName(), R.layout.scene_notification_daily_report_style);
        } else {
            normalView = new RemoteViews(context.getPackageName(), R.layout.scene_notification_style_03);
        }
        //背景
        normalView.setInt(R.id.scene_notifi_root, "setBackgroundResource", style03.bgColor);
        //描述
        normalView.setTextColor(R.id.scene_notifi_txt_desc, context.getResources().getColor(style03.msgColor));
        //变色
        if (style03.spanColor > 0 && style03.start != -1 && style03.end != -1 && style03.start < style03.end) {
            // start and end index into msg, with end exclusive. For example, msg "Free 2GB today"
            // with start 5 and end 8 colors "2GB". spanColor is a color resource id resolved
            // through getColor.
            SpannableStringBuilder span = new SpannableStringBuilder(this.notification.msg);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(style03.spanColor)),
                    style03.start, style03.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            normalView.setTextViewText(R.id.scene_notifi_txt_desc, span);
        } else {
            // Without a usable range, the message is shown plain, still in msgColor.
            normalView.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        }
        //按钮
        normalView.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        //图标
        normalView.setImageViewBitmap(R.id.scene_notifi_img, bitmap);
        //按钮样式
        normalView.setInt(R.id.scene_notifi_btn, "setBackgroundResource", style03.btnIcon);
        //是否显示ESIcon
        normalView.setInt(R.id.scene_notifi_img_icon, "setVisibility", style03.isShowEsIcon ? View.VISIBLE : View.GONE);

        return normalView;
    }

    /**
     * Data for this style. bgColor and btnIcon go to setBackgroundResource, so they hold resource
     * ids rather than color values. msgColor and spanColor are color resource ids resolved through
     * getColor.
     */
    public static class InfoShowSceneNotificationStyle03 extends InfoShowSceneNotification {
        /**
         * 描述变色部分 开始位置
         */
        public int start;

        /**
         * 描述变色部分 结束位置
         */
        public int end;

        /**
         * 描述变色部分颜色
         */
        public int spanColor;

        /**
         * 背景色
         */
        public int bgColor;
        /**
         * 描述字体色
         */
        public int msgColor;
        /**
         * 按钮样式
         */
        public int btnIcon;
        /**
         * 是否显示ESIcon
         */
        public boolean isShowEsIcon;
        /**
         * 是否是每日报告样式
         */
        public boolean isDailyReportNotiStyle;

    }
}
