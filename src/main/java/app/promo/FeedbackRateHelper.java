/*
 * Decides, for a named trigger, whether to show a feedback and rate dialog, and records the
 * outcome. Most trigger helpers first call logRateEvent to increment that name's RateDialogScene
 * trigger count, then call showRateScene. showRateScene shows the dialog only when the scene's
 * shouldShow allows it, marks the scene shown, and logs statistics for show and submit.
 * showRateCard bypasses the scene check and records a submit in app settings instead.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.StringUtils;

import java.util.List;

/**
 * Feedback and Rate app 辅助类
 *
 */
public class FeedbackRateHelper {

    public static void showRateCard(Context context, String eventName) {
        FeedbackDialog dialog = new FeedbackDialog(context);
        dialog.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings flag is written only when the user submits, not when the card is
                // shown.
                AppSettings2.getInstance().putBoolean("rate_dialog_clicked", true);
            }
        });
        dialog.show();
        // The event is logged as soon as the card is shown, before any submit.
        StatisticsManager.getInstance().logEvent("feedback_rate_card_click", eventName);
    }

    public static void showRateScene(Context context, final String eventName) {
        // A null context returns before any scene is created or counted.
        if (null == context) return;
        final RateDialogScene scene = RateDialogHelper.createScene(eventName);
        if (scene.shouldShow()) {
            FeedbackDialog dialog = new FeedbackDialog(context);
            dialog.setOnSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scene.markClicked();
                    StatisticsManager.getInstance().logEvent("feedback_rate_scene_click", eventName);
                }
            });

            dialog.show();

            // The scene is marked shown right after display, whether or not the user ever submits.
            scene.markShown();
            StatisticsManager.getInstance().logEvent("feedback_rate_scene_show", eventName);
        }
    }

    public static void logRateEvent(String eventName) {
        RateDialogScene scene = RateDialogHelper.createScene(eventName);
        scene.incrementTriggerCount();
    }

    public static void showDeleteFileRate(Context context, String eventName) {
        // Both the count and the prompt use the fixed scene name "delete_file".
        logRateEvent("delete_file");
        showRateScene(context, "delete_file");
    }

    public static void showExitMusicRate(Context context) {
        logRateEvent("exit_music");
        final List<Activity> activities = BaseActivity.getActivities();
        // The prompt is scheduled only when more than one activity is tracked; the activity at
        // index 0 becomes the host after a 500 ms delay on the shared handler.
        if (activities != null && activities.size() > 1) {
            final Activity top = activities.get(0);
            StringUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateScene(top, "exit_music");
                }
            }, 500);
        }
    }

    public static void showEncryptRate(Context context) {
        logRateEvent("encrypt");
        showRateScene(context, "encrypt");
    }

    public static void showCompressRate(Context context) {
        logRateEvent("compress");
        showRateScene(context, "compress");
    }

    public static void showSenderRate() {
        // Only increments the trigger count; showing is left to showSenderScene, so counting and
        // prompting can happen at different moments.
        logRateEvent("sender");
    }

    public static void showSenderScene(Context context) {
        showRateScene(context, "sender");
    }

    public static void showExitLoggerRate(Context context) {
        logRateEvent("exit_logger");
        showRateScene(context, "exit_logger");
    }

    public static void showExitCompressRate(Context context) {
        logRateEvent("exit_compress");
        showRateScene(context, "exit_compress");
    }

    public static void showExitNetworkRate(Context context) {
        logRateEvent("exit_mynetwork");
        showRateScene(context, "exit_mynetwork");
    }

    public static void showExitDownloadRate(Context context) {
        logRateEvent("exit_download");
        showRateScene(context, "exit_download");
    }

    public static void showExitMusicWindowRate(Context context) {
        logRateEvent("exit_music_window");
        showRateScene(context, "exit_music_window");
    }
}
