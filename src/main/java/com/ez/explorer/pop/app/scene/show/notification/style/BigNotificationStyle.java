/*
 * Builds a notification with a collapsed and an expanded layout from two remote images. build
 * checks both image URLs, then loadBigImage fetches bigImg. Only if that succeeds does loadBgImage
 * fetch bgImg, carrying the first bitmap along. buildResult then puts the bgImg bitmap in the
 * collapsed view and the bigImg bitmap in the expanded one. Any failed load or null view ends in
 * onFail.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotificationBig;
import com.ez.explorer.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.promo.ImageLoadCallback;
import app.promo.ImageLoader;

/**
 * 消息盒子推送
 */
public class BigNotificationStyle implements NotificationStyle {

    protected Context context;
    protected InfoShowSceneNotification notification;
    /**
     * Set by build and read by the load handlers when they fire. A second build on the same
     * instance before the first finishes makes both chains report to the newer callback.
     */
    private StyleCallback callback;

    public BigNotificationStyle(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public boolean isValid() {
        // Only the big-notification data type carries the two image URLs this style needs, so any
        // other type is rejected.
        if (!(this.notification instanceof InfoShowSceneNotificationBig)) {
            return false;
        }
        InfoShowSceneNotificationBig bigNotification = (InfoShowSceneNotificationBig) this.notification;
        if (TextUtils.isEmpty(bigNotification.title) || TextUtils.isEmpty(bigNotification.bigImg)
                || TextUtils.isEmpty(bigNotification.bgImg)) {
            Logger.d("========title、bigImg、bgImg为空");
            return false;
        }
        return true;
    }

    @Override
    public void build(final StyleCallback callback) {
        this.callback = callback;
        // Precondition: isValid returned true, since this cast throws ClassCastException for any
        // other notification type.
        final InfoShowSceneNotificationBig bigNotification = (InfoShowSceneNotificationBig) this.notification;
        if (TextUtils.isEmpty(bigNotification.bigImg) || TextUtils.isEmpty(bigNotification.bgImg)) {
            this.callback.onFail();
            return;
        }
        loadBigImage(bigNotification);
    }

    /**
     * Collapsed layout: the title text plus one image, which here is the bgImg bitmap. A null
     * bitmap yields null, so buildResult fails.
     */
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.messagebox_notification_content_view);
        normalView.setTextViewText(R.id.messagebox_notifi_txt_title, this.notification.title);
        normalView.setImageViewBitmap(R.id.messagebox_notifi_img, bitmap);
        return normalView;
    }


    private void loadBigImage(final InfoShowSceneNotificationBig bigNotification) {
        ImageLoader.load(bigNotification.bigImg, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
                loadBgImage(bitmap, bigNotification);
            }

            @Override
            public void onLoadFail(String imageUri, View view, FailReason failReason) {
                callback.onFail();
            }
        });
    }

    /**
     * The handler holds bigBitmap so that both bitmaps reach buildResult together.
     */
    private void loadBgImage(final Bitmap bigBitmap, InfoShowSceneNotificationBig bigNotification) {
        ImageLoader.load(bigNotification.bgImg, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
                StyleResult result = buildResult(bigBitmap, bitmap);
                if (result == null) {
                    callback.onFail();
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onLoadFail(String imageUri, View view, FailReason failReason) {
                callback.onFail();
            }
        });
    }

    /**
     * Expanded layout with the same title and the bigImg bitmap in its own image view.
     */
    protected RemoteViews createBigViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.messagebox_notification_content_view_big);
        bigView.setTextViewText(R.id.messagebox_notifi_txt_title, this.notification.title);
        bigView.setImageViewBitmap(R.id.messagebox_notifi_big_img, bitmap);
        return bigView;
    }

    /**
     * Both views must be built. If either bitmap was null, the whole result is dropped rather than
     * showing only one layout.
     */
    private StyleResult buildResult(Bitmap bigBitmap, Bitmap bgBitmap) {
        RemoteViews normalView = createViews(bgBitmap);
        RemoteViews bigView = createBigViews(bigBitmap);
        if (normalView == null || bigView == null) {
            return null;
        }
        StyleResult result = new StyleResult();
        result.headUp = this.notification.isHeadUp;
        result.normalView = normalView;
        result.bigView = bigView;
        return result;
    }

}
