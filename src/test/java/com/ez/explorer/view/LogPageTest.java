/*
 * Covers two routes into the log page. In the first, a float-tap intent goes through FirstActivity
 * and NewSplashActivity to FileExplorerActivity, whose current page is the LogPage. That test
 * polls until the new photo is listed, then opens the file-type and APK-source filter dialogs. In
 * the second, the explorer is opened on the log directly, and the menu's clear action is
 * confirmed, which must empty the list. The Dialogs helper writes files, waits for conditions and
 * clicks dialog buttons.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.velvatra.explorer.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.promo.LogCardAdapter;
import com.ez.explorer.ui.dialog.Dialogs;

@RunWith(RobolectricTestRunner.class)
public class LogPageTest {
    @Test
    public void aNewFileShowsOnTheLogPageOpenedFromTheFloatTapAndTheFiltersOpen() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[100]);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // With consent already stored, the splash forwards to the explorer without any consent
        // dialog being clicked.
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("privacy_consent_agreed", true).commit();
        Bundle extras = new Bundle();
        extras.putString("action", "show_file_log");
        extras.putString("input", "float");
        // Here the action and input travel nested in a bundle under key_extra_bundle. The second
        // test instead puts the action directly on the explorer's intent.
        Intent alert = new Intent().putExtra("key_extra_bundle", extras);
        FirstActivity launcher = Robolectric.buildActivity(FirstActivity.class, alert).setup().get();
        // Robolectric only records started activities, so each next screen is built by hand from
        // the intent the previous one recorded.
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // One second of virtual time lets the splash's delayed forward fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        LogPage page = (LogPage) activity.getCurrentPage();
        LogCardAdapter adapter = null;
        // Runs up to 50 rounds of a 50 ms real sleep, about 2.5 s in all. The real sleep gives
        // background loading time to finish, and idle() delivers whatever it posted to the main
        // looper. The loop stops as soon as the adapter has items.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            adapter = (LogCardAdapter) ((android.support.v7.widget.RecyclerView) page.findView(R.id.log_lst)).getAdapter();
            if (!adapter.getItems().isEmpty()) {
                break;
            }
        }
        List<LogEntry> entries = adapter.getItems();
        assertEquals(1, entries.size());
        // An entry's target is the photo's parent folder, not the file path.
        assertEquals(photo.getParent(), entries.get(0).target);

        page.findView(R.id.ll_file_type_choose_content).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types.isShowing());
        // Dismissed so the next check can tell a newly opened dialog apart from this one.
        types.dismiss();
        page.findView(R.id.ll_apk_from_choose_content).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != types && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLogPageMenuClearAsksThenEmptiesTheLog() throws Exception {
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 100);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra("action", "show_file_log")).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.getCurrentPage().findView(R.id.log_lst);
        // Waits until entries exist, so the clear action has something to remove.
        Dialogs.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // The menu item is looked up by R.string.action_clear used as its id. The result must be
        // true.
        assertTrue(shadowOf(activity).clickMenuItem(R.string.action_clear));
        // Clear asks first; the log empties only after the button labelled confirm_yes is clicked.
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_yes));
        Dialogs.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
