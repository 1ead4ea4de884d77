/*
 * Runs the app under Robolectric from its launch intent, following each activity it starts and
 * printing the visible texts of every screen and of any showing dialog. Before that, a local
 * CmsServer is started and its URL stored in preferences. A consent dialog, when shown, is printed
 * and then agreed to.
 */
package com.ez.explorer.pop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.promo.CmsFetcher;
import cmsserver.CmsServer;

/**
 * The start command (README): Robolectric plays the host. It creates the manifest's application,
 * launches the MAIN/LAUNCHER activity, follows each activity started in turn and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Entry point outside a test runner. It runs the test through JUnitCore, prints each failure's
     * trace and exits with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        // Set before the run so Robolectric uses its non-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CmsServer server = CmsServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        // the device's shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the user has given the app its storage access
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        System.out.println("Application: " + app.getClass().getName());
        // Points the app's content fetches at the local server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CmsFetcher.PREF_BASE_URL, server.getBaseUrl()).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 10 activities are followed, which stops the walk if screens keep starting one
        // another.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The consent dialog is recognised by its agree button, and the screen is printed with
            // the dialog still up before the tap.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing() && consent.findViewById(com.explorer.file.manager.cleanersuper.R.id.gdpr_agree) != null) {
                print(activity);
                System.out.println("  (the user agrees)");
                consent.findViewById(com.explorer.file.manager.cleanersuper.R.id.gdpr_agree).performClick();
            }
            Intent next = null;
            // Each round sleeps 100 ms of real time and advances the main looper by 500 ms, for up
            // to 20 rounds. That gives at most 10 s of app time, ending early once an activity is
            // started or the current one finishes.
            for (int s = 0; s < 20 && next == null && !activity.isFinishing(); s++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = shadowOf(app).getNextStartedActivity();
            }
            // A finishing activity may have started the next one in the same round, so one last
            // look catches it.
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            print(activity);
            intent = next;
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== Screen " + activity.getClass().getName() + " \"" + activity.getTitle() + "\""
                + (activity.isFinishing() ? " (finished)" : ""));
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog:");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /**
     * Skips invisible and gone views along with all their children, and prints non-empty texts at
     * a single indent without nesting.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
