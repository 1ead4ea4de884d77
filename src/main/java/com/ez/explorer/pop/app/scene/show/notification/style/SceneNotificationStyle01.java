/*
 * Fills a fixed collapsed layout with title, description, button text and icon. It then applies
 * optional styling from the InfoShowSceneNotificationStyle01 data: a colored span inside the
 * title, title and description colors, visibility of the description and button, and button and
 * root backgrounds. Icon loading and wrapping the result come from BaseNotificationStyle; this
 * class only decides validity and builds the views.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.util.Logger;

public class SceneNotificationStyle01 extends BaseNotificationStyle {

    public SceneNotificationStyle01(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public boolean isValid() {
        // Requires a non-null notification of the Style01 data type with non-empty title, message
        // and button text.
        if (!super.isValid()) {
            return false;
        }
        if (!(this.notification instanceof InfoShowSceneNotificationStyle01)) {
            return false;
        }
        if (TextUtils.isEmpty(this.notification.title) || TextUtils.isEmpty(this.notification.msg)
                || TextUtils.isEmpty(this.notification.btn)) {
            Logger.d("========title、msg、btn为空");
            return false;
        }
        return true;
    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.scene_notification_style_01);
        //标题
        normalView.setTextViewText(R.id.scene_notifi_txt_title, this.notification.title);
        //描述
        normalView.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        //按钮
        normalView.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        //图标
        normalView.setImageViewBitmap(R.id.scene_notifi_img, bitmap);

        if (this.notification instanceof InfoShowSceneNotificationStyle01) {
            InfoShowSceneNotificationStyle01 style01 = (InfoShowSceneNotificationStyle01) notification;
            //支持文件大小字体变色
            if (style01.fileSizeColor > 0 && style01.start != -1 && style01.end != -1 && style01.start < style01.end) {
                // start and end index into title, with end exclusive. For example, title "Clean
                // 120MB now" with start 6 and end 11 colors "120MB". Indexes past the title's
                // length make setSpan throw. The catch keeps the plain title set earlier, so a bad
                // range loses only the color.
                try {
                    SpannableStringBuilder builder = new SpannableStringBuilder(((InfoShowSceneNotificationStyle01) this.notification).title);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(style01.fileSizeColor)),
                            style01.start, style01.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    normalView.setTextViewText(R.id.scene_notifi_txt_title, builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Resources resource = FileExplorerApplication.getInstance().getResources();
            //颜色
            if (style01.titleColor > 0) {
                // Each color field holds a color resource id, which getColor resolves to a color
                // value. 0 leaves the layout's own color.
                normalView.setInt(R.id.scene_notifi_txt_title, "setTextColor", resource.getColor(style01.titleColor));
            }
            if (style01.msgColor > 0) {
                normalView.setInt(R.id.scene_notifi_txt_desc, "setTextColor", resource.getColor(style01.msgColor));
            }
            //是否显示描述
            if (style01.msgVisible > 0) {
                // View.VISIBLE is 0, so this check can only apply a hiding value such as
                // View.INVISIBLE (4) or View.GONE (8). 0 keeps the layout's default.
                normalView.setInt(R.id.scene_notifi_txt_desc, "setVisibility", style01.msgVisible);
            }
            //是否显示按钮
            if (style01.btnVisible > 0) {
                normalView.setInt(R.id.scene_notifi_btn, "setVisibility", style01.btnVisible);
            }
            //按钮样式
            if (style01.btnBackground > 0) {
                // Background fields are resource ids passed to setBackgroundResource. 0 keeps the
                // layout's background.
                normalView.setInt(R.id.scene_notifi_btn, "setBackgroundResource", style01.btnBackground);
            }
            //背景
            if (style01.notificationBackground > 0) {
                normalView.setInt(R.id.scene_notifi_root, "setBackgroundResource", style01.notificationBackground);
            }

        }
        return normalView;
    }

    /**
     * Data for this style. Every int defaults to 0, which the builder treats as unset. start and
     * end also count as unset at -1. A range is used only when start < end, so two defaults of 0
     * are skipped.
     */
    public static class InfoShowSceneNotificationStyle01 extends InfoShowSceneNotification {
        /**
         * 文件大小字眼变色部分 开始位置
         */
        public int start;

        /**
         * 文件大小字眼变色部分 结束位置
         */
        public int end;

        /**
         * 文件大小字眼变色部分颜色
         */
        public int fileSizeColor;

        /**
         * 标题颜色
         */
        public int titleColor;
        /**
         * 描述颜色
         */
        public int msgColor;
        /**
         * 是否显示描述
         */
        public int msgVisible;
        /**
         * 是否显示按钮
         */
        public int btnVisible;
        /**
         * 按钮样式
         */
        public int btnBackground;

        /**
         * 通知背景
         */
        public int notificationBackground;
    }
}
