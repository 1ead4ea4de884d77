/*
 * Contract for notification styles: isValid checks the data first, then build reports a
 * StyleResult or a failure through StyleCallback.
 */
package com.ez.explorer.pop.app.scene.show.notification.style;

import android.widget.RemoteViews;

public interface NotificationStyle {

    boolean isValid();

    void build(StyleCallback callback);

    interface StyleCallback {
        void onSuccess(StyleResult result);

        void onFail();
    }

    class StyleResult {
        public RemoteViews normalView;
        public RemoteViews bigView;
        public boolean headUp;
    }
}
