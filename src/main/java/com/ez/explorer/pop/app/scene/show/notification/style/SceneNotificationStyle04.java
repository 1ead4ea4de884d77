/*
 * Builds the same styled collapsed notification as Style01, from a fixed layout with optional
 * colors, title span, visibility and backgrounds, but adds a local file path as an icon source.
 * build loads that file first when it is set. Otherwise it defers to BaseNotificationStyle.build,
 * which tries the icon URL and then the resource iconId. Either way the bitmap reaches createViews
 * through buildResult, and the outcome goes to the caller's StyleCallback.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.promo.DensityUtils;
import app.promo.ImageLoadCallback;
import app.promo.ImageLoader2;

public class SceneNotificationStyle04 extends BaseNotificationStyle {

    public SceneNotificationStyle04(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (!(this.notification instanceof InfoShowSceneNotificationStyle04)) {
            return false;
        }
        InfoShowSceneNotificationStyle04 notification04 = (InfoShowSceneNotificationStyle04) this.notification;
        // True only when there is no icon source at all. For example, an empty icon URL, iconId 0
        // and an empty iconFilePath give true, so isValid returns false. Unlike Style01, button
        // text is not required.
        boolean result = (TextUtils.isEmpty(this.notification.icon)
                && this.notification.iconId <= 0
                && TextUtils.isEmpty(notification04.iconFilePath));
        if (TextUtils.isEmpty(this.notification.title) || TextUtils.isEmpty(this.notification.msg)
                || result) {
            Logger.d("========title、msg、icon为空");
            return false;
        }
        return true;
    }

    @Override
    public void build(final StyleCallback callback) {
        final InfoShowSceneNotificationStyle04 style04 = (InfoShowSceneNotificationStyle04) this.notification;
        // The file path takes priority: when it is set, the icon URL and iconId are never used.
        if (!TextUtils.isEmpty(style04.iconFilePath)) {
            ImageLoader2.getInstance().load(ImageDownloader.Scheme.FILE.wrap(style04.iconFilePath), new ImageLoadCallback() {
                @Override
                public void onLoadFail(String imageUri, View view, FailReason failReason) {
                    callback.onFail();
                }

                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
                    // The toCircleBitmap step applies only on this file-path route. Icons from the
                    // URL or iconId reach createViews unchanged.
                    StyleResult result = style04.isMakeIconCircle ? buildResult(DensityUtils.toCircleBitmap(bitmap)) : buildResult(bitmap);
                    if (result == null) {
                        callback.onFail();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            });
        } else {
            // With no file path, the base build tries the URL and then iconId, and fails when
            // neither is usable.
            super.build(callback);
        }
    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.scene_notification_style_04);
        //标题
        normalView.setTextViewText(R.id.scene_notifi_txt_title, this.notification.title);
        //描述
        normalView.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        //按钮
        normalView.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        //图标
        normalView.setImageViewBitmap(R.id.scene_notifi_img, bitmap);

        // The data type extends the Style01 data, so the same rules apply: 0 means unset, and the
        // title span needs start < end with neither at -1.
        if (this.notification instanceof InfoShowSceneNotificationStyle04) {
            InfoShowSceneNotificationStyle04 style04 = (InfoShowSceneNotificationStyle04) notification;
            //支持文件大小字体变色
            if (style04.fileSizeColor > 0 && style04.start != -1 && style04.end != -1 && style04.start < style04.end) {
                // Indexes past the title's length make setSpan throw, and the catch keeps the
                // plain title already set. For example, title "Clean 120MB now" with start 6 and
                // end 11 colors "120MB", while end 20 would throw and leave the title uncolored.
                try {
                    SpannableStringBuilder builder = new SpannableStringBuilder(style04.title);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(style04.fileSizeColor)),
                            style04.start, style04.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    normalView.setTextViewText(R.id.scene_notifi_txt_title, builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Resources resource = FileExplorerApplication.getInstance().getResources();
            //颜色
            if (style04.titleColor > 0) {
                normalView.setInt(R.id.scene_notifi_txt_title, "setTextColor", resource.getColor(style04.titleColor));
            }
            if (style04.msgColor > 0) {
                normalView.setInt(R.id.scene_notifi_txt_desc, "setTextColor", resource.getColor(style04.msgColor));
            }
            //是否显示描述
            if (style04.msgVisible > 0) {
                // View.VISIBLE is 0, so only hiding values such as View.GONE (8) pass this check.
                // 0 keeps the layout's default.
                normalView.setInt(R.id.scene_notifi_txt_desc, "setVisibility", style04.msgVisible);
            }
            //是否显示按钮
            if (style04.btnVisible > 0) {
                normalView.setInt(R.id.scene_notifi_btn, "setVisibility", style04.btnVisible);
            }
            //按钮样式
            if (style04.btnBackground > 0) {
                normalView.setInt(R.id.scene_notifi_btn, "setBackgroundResource", style04.btnBackground);
            }
            //背景
            if (style04.notificationBackground > 0) {
                normalView.setInt(R.id.scene_notifi_root, "setBackgroundResource", style04.notificationBackground);
            }
        }
        return normalView;
    }

    public static class InfoShowSceneNotificationStyle04 extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 {
        /**
         * When non-empty, this path overrides both the icon URL and iconId in build.
         */
        public String iconFilePath;
        /**
         * When true, the file-loaded bitmap passes through DensityUtils.toCircleBitmap before the
         * views are built.
         */
        public boolean isMakeIconCircle;
    }
}
