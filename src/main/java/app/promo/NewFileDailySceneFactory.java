/*
 * Builds the handler for notification type 55. When tapped, the handler starts the daily new-files
 * activity.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.app.analysis.daily.NewFileDailyActivity;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * The daily new-file notification (55); a tap opens the day's new files.
 */
public class NewFileDailySceneFactory implements SceneFactory2 {
    @Override
    public SceneHandler createScene(Context context, InfoShowSceneNotification notification) {
        if (context == null || notification == null) {
            // A missing context or notification yields no handler.
            return null;
        }
        return new SceneHandler(context, notification) {
            @Override
            public void onClick() {
                Intent intent = new Intent(this.context, NewFileDailyActivity.class);
                // The context need not be an activity, and starting an activity from a
                // non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        };
    }

    @Override
    public boolean matchesType(int type) {
        return type == 55;
    }
}
