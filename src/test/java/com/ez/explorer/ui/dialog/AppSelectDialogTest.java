package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSelectDialogTest {
    /**
     * Registers a bare package whose ApplicationInfo carries only the given flags. Flags of 0 make
     * it a plain user app.
     */
    private static void install(Activity activity, String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void theAppPagesMenuListsUserAppsAndAddsThePickedOneToTheWhitelist() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        install(activity, "com.example.notes", 0);
        install(activity, "com.example.system", ApplicationInfo.FLAG_SYSTEM);
        activity.openPath("app://user");
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.string.app_add_check_list));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.user_list);
        // Up to 50 rounds of a 50 ms sleep plus 50 ms of looper time, roughly five seconds, before
        // the assertion below reports a timeout.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out waiting for the app list", list.getAdapter().getCount() > 0);
        int notes = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String pkg = ((ApplicationInfo) list.getAdapter().getItem(i)).packageName;
            // Every listed row is checked, so the FLAG_SYSTEM package must be filtered out of the
            // picker entirely.
            assertTrue(!pkg.equals("com.example.system"));
            if (pkg.equals("com.example.notes")) notes = i;
        }
        int count = list.getAdapter().getCount();
        // A fresh row view is inflated for the notes position. Its button acts on the adapter's
        // data, which is why the count drops by one.
        list.getAdapter().getView(notes, null, list).findViewById(R.id.taskman_list_item_button).performClick();
        assertTrue(AppSettings.isInWhitelist(activity, "com.example.notes"));
        assertEquals(count - 1, list.getAdapter().getCount());
    }
}
