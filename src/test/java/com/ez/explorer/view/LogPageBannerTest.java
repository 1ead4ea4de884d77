/*
 * Opens the log page through intent extras, the way the new-file notification does, then checks
 * three things. The "N new" message must vanish after 1.5 s of virtual time. The settings banner
 * must show only on the first two openings. Closing the banner must keep it hidden on the next
 * opening. Each opening builds a fresh activity, so the banner state carried between openings must
 * be stored outside the activity.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ez.explorer.ui.dialog.Dialogs;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The log page opened from the new-file notification: "N new" for 1.5 s, and the settings banner on the first two visits only. */
@RunWith(RobolectricTestRunner.class)
public class LogPageBannerTest {
    /**
     * Every call builds a new FileExplorerActivity, so each call counts as a separate visit. The
     * helper blocks until the progress view log_prg stops being VISIBLE, which means the list has
     * loaded.
     */
    private static LogPage open() throws Exception {
        Intent alert = new Intent().putExtra("action", "show_file_log").putExtra("input", "notificationbar").putExtra("showSetting", true);
        LogPage page = (LogPage) Robolectric.buildActivity(FileExplorerActivity.class, alert).setup().get().getCurrentPage();
        Dialogs.await("the log to load", () -> page.findView(R.id.log_prg).getVisibility() != View.VISIBLE);
        return page;
    }

    @Test
    public void newCountShowsBrieflyAndTheBannerAtMostTwice() throws Exception {
        // Storage permission is granted so the page can read the photo written next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        photo.getParentFile().mkdirs();
        // Writes 100 zero bytes, making one non-empty new file, so the expected count is 1.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[100]);
        }
        LogPage page = open();
        TextView toast = (TextView) page.findView(R.id.log_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        // The expected text comes from the plurals resource with quantity 1, not from a literal,
        // so it follows whatever the resources hold.
        assertEquals(page.getContext().getResources().getQuantityString(R.plurals.log_new_count, 1, 1), toast.getText().toString());
        assertEquals(View.VISIBLE, page.findView(R.id.log_top).getVisibility());
        // Advances the main looper's virtual clock by exactly 1500 ms, after which the count
        // message must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, toast.getVisibility());

        // The first open() above was visit one. This line is visit two, where the banner still
        // shows, and the next line is visit three, where it is gone.
        assertEquals(View.VISIBLE, open().findView(R.id.log_top).getVisibility());
        assertEquals(View.GONE, open().findView(R.id.log_top).getVisibility());
    }

    @Test
    public void closedBannerStaysAwayOnTheNextVisit() throws Exception {
        LogPage page = open();
        assertEquals(View.VISIBLE, page.findView(R.id.log_top).getVisibility());
        // Closing hides the banner at once and is remembered, so the following open() shows no
        // banner.
        page.findView(R.id.btn_close).performClick();
        assertEquals(View.GONE, page.findView(R.id.log_top).getVisibility());
        assertEquals(View.GONE, open().findView(R.id.log_top).getVisibility());
    }
}
