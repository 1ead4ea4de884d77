/*
 * Builds a notification's collapsed layout from its icon and reports it through a StyleCallback.
 * build picks the icon source: it decodes the resource iconId at once when the icon URL is empty,
 * or loads the URL through ImageLoader otherwise. The bitmap then goes to buildResult, which wraps
 * the subclass's createViews output in a StyleResult. build reads notification fields with no null
 * check, so it relies on isValid having passed.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.promo.ImageLoadCallback;
import app.promo.ImageLoader;

public abstract class BaseNotificationStyle implements NotificationStyle {

    protected Context context;
    protected InfoShowSceneNotification notification;

    public BaseNotificationStyle(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public boolean isValid() {
        return this.notification != null;
    }

    @Override
    public void build(final StyleCallback callback) {
        // An empty URL falls back to the packaged resource. A non-positive iconId leaves no icon
        // source, so the build fails at once.
        if (TextUtils.isEmpty(notification.icon)) {
            final int iconId = notification.iconId;
            if (iconId <= 0) {
                callback.onFail();
            } else {
                //立即显示本地图标
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
                StyleResult result = buildResult(bitmap);
                if (result == null) {
                    callback.onFail();
                } else {
                    callback.onSuccess(result);
                }
            }
        } else {
            // Success or failure is reported from the loader's callback when the load completes,
            // not before build returns as on the resource path.
            ImageLoader.load(notification.icon, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
                    StyleResult result = buildResult(bitmap);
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
    }

    /**
     * Returns null whenever createViews does, and every caller turns that into onFail. bigView
     * stays null because this style builds only the collapsed layout.
     */
    protected StyleResult buildResult(Bitmap bitmap) {
        RemoteViews normalView = createViews(bitmap);
        if (normalView == null) {
            return null;
        }
        StyleResult result = new StyleResult();
        result.normalView = normalView;
        result.headUp = notification.isHeadUp;
        return result;
    }

    protected abstract RemoteViews createViews(Bitmap bitmap);

}
