/*
 * Walks the app's first-run path on a fixed screen size with native graphics: launcher, splash
 * with consent, explorer, guide, then the explorer's search and analyzer buttons and the send
 * page's file picker. Each screen is checked by walking its view tree. Each tap is a real touch
 * dispatched through the root view at the control's centre. Activities are built by hand from the
 * intents the previous one started, and the main looper's virtual clock is advanced until the next
 * intent appears. A local CmsServer serves content for the run and is stopped in the finally
 * block.
 */
package com.ez.explorer.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.GuidePageActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.promo.CmsFetcher;
import cmsserver.CmsServer;

/**
 * A user's first minutes on a 360 x 740 dp phone: from the launcher through the consent and the guide to the
 * explorer's home, its search and analyzer buttons, and the send page's Send to the picking of files. Each
 * screen's controls and texts must have a size and lie on the screen, and each tap is a touch at the control's
 * centre that must reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fromTheLauncherToTheExplorerEveryControlShowsAndTakesATouch() throws Exception {
        CmsServer server = CmsServer.startDefault();
        try {
            // Mounted storage and granted storage access, as on a device where the user allowed
            // it.
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(CmsFetcher.PREF_BASE_URL, server.getBaseUrl()).commit();
            // Puts a small file under DCIM before the app starts.
            Dialogs.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/beach.jpg"), 5);

            Activity first = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            checkScreen(first.getWindow().getDecorView());
            // The consent dialog shows on the activity that the launcher activity starts.
            Activity splash = start(next(first));
            Dialog consent = ShadowDialog.getLatestDialog();
            checkScreen(consent.getWindow().getDecorView());
            tap(consent.findViewById(R.id.gdpr_agree));
            // Agreeing leads the splash to start the explorer, which in turn starts the guide.
            FileExplorerActivity explorer = (FileExplorerActivity) start(next(splash));
            Activity guide = start(next(explorer));
            assertTrue(guide instanceof GuidePageActivity);
            checkScreen(guide.getWindow().getDecorView());
            tap(guide.findViewById(R.id.guide_page_start_btn));
            assertTrue("Start closes the guide", guide.isFinishing());

            checkScreen(explorer.getWindow().getDecorView());
            tap(explorer.findViewById(R.id.main_tab_search_btn));
            // The search button opens a popup window rather than an activity.
            PopupWindow search = shadowOf(app).getLatestPopupWindow();
            assertNotNull("the search categories open", search);
            checkScreen(search.getContentView().getRootView());
            // Dismissed so it does not cover the controls tapped next.
            search.dismiss();
            tap(explorer.findViewById(R.id.main_tab_analyzer_btn));
            assertEquals("du://", explorer.getCurrentPath());
            checkScreen(explorer.getWindow().getDecorView());

            shadowOf(explorer).clickMenuItem(R.string.sender_send_file_title);
            // Runs the menu action's posted work before the page is checked.
            shadowOf(Looper.getMainLooper()).idle();
            checkScreen(explorer.getWindow().getDecorView());
            tap(explorer.findViewById(R.id.btn_send));
            Activity select = start(next(explorer));
            checkScreen(select.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Creates, starts and resumes the activity that the intent names, then runs what it posted to
     * the main looper.
     */
    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity the given one starts next, waited for as the host's timers run. */
    private Intent next(Activity from) throws Exception {
        // A one-element array so the lambda can hand the intent out.
        final Intent[] next = new Intent[1];
        Dialogs.await("the activity after " + from.getClass().getSimpleName(), () -> {
            // Each poll advances the virtual clock by 500 ms so that delayed starts, such as a
            // splash timer, can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** A touch at the control's centre, dispatched to its window as the screen would; the control must take it. */
    private static void tap(View control) {
        checkShown(control, control.getRootView());
        View root = control.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        control.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        // Centre relative to the root: a 200 x 80 control at screen 40,300 in a root at 0,50 gives
        // x 140 and y 290.
        float x = at[0] - origin[0] + control.getWidth() / 2f;
        float y = at[1] - origin[1] + control.getHeight() / 2f;
        final boolean[] reached = new boolean[1];
        // Returning false leaves the touch unconsumed, so the control's own click handling still
        // runs.
        control.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time, with the up 50 ms later, as in a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Removed so later taps are not recorded on this control.
        control.setOnTouchListener(null);
        // Runs the work that click handlers posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name(control) + " is reached by a touch at its centre", reached[0]);
    }

    /** Every shown control (clickable, or a text that shows words) has a size and lies on its window. */
    private static void checkScreen(View root) {
        check(root, root, false);
    }

    /**
     * Recursive walk. Once inside a scrolling container, descendants are only traversed and not
     * checked, since they may lie off-screen by design. The container itself is still checked.
     */
    private static void check(View view, View root, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A control is anything clickable, or a TextView that shows text.
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control && !scrolled) {
            checkShown(view, root);
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager || view instanceof WebView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), root, scrolls);
            }
        }
    }

    /**
     * Asserts that the view is shown, has a positive size and has bounds that fit in the root. For
     * example, if the root spans 720 px, a 40-wide view at x 700 fails because 740 > 720.
     */
    private static void checkShown(View view, View root) {
        assertTrue(name(view) + " is shown", view.isShown());
        assertTrue(name(view) + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        int x = at[0] - origin[0];
        int y = at[1] - origin[1];
        assertTrue(name(view) + " lies on the screen: " + x + "," + y + " " + view.getWidth() + "x" + view.getHeight(),
                x >= 0 && y >= 0 && x + view.getWidth() <= root.getWidth() && y + view.getHeight() <= root.getHeight());
    }

    /**
     * Label for failure messages: the class name, the resource entry name when the view has an id,
     * and the text in quotes when it is a TextView.
     */
    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + id + text;
    }
}
