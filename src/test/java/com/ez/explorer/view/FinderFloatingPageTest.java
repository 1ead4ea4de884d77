/*
 * Walks the explorer from a folder view into the finder page and checks its floating search box.
 * The route goes through the search category popup, its advanced entry and the neutral button of
 * the dialog that follows. Robolectric's application shadow is used to fetch the most recent popup
 * window each time. Once on the finder page, the floating button toggles a text box, and the text
 * typed into it filters the page's entries by name.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinderFloatingPageTest {
    @Test
    public void searchAdvancedsFinderOpensTheFinderWhoseBoxFindsFilesByTypedName() throws Exception {
        // Two files go into one folder under emulated external storage: one whose name contains
        // "beach" in another letter case, and one that does not.
        File trip = new File(Environment.getExternalStorageDirectory(), "trip");
        trip.mkdirs();
        new File(trip, "Beach.jpg").createNewFile();
        new File(trip, "song.mp3").createNewFile();
        // An ACTION_VIEW intent whose URI is the folder path opens the explorer on that folder.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(trip.getAbsolutePath()))).setup().get();
        shadowOf(activity).clickMenuItem(R.id.search_category);
        // Posted work must run before the latest popup window is read; otherwise there may be no
        // menu popup to click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_advanced).performClick();
        // The neutral button of the dialog raised by advanced search is the one that switches to
        // the finder page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BasePage page = activity.getCurrentPage();
        assertTrue(page instanceof FinderFloatingPage);
        assertEquals(0, page.getEntries().size());

        page.findView(R.id.finder_floating_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(box.isShowing());
        ((EditText) box.getContentView()).setText("beach");
        assertEquals(1, page.getEntries().size());
        assertEquals("Beach.jpg", page.getEntries().get(0).getName());

        page.findView(R.id.finder_floating_button).performClick();
        assertFalse(box.isShowing());
        assertEquals("finder://", activity.getCurrentPath());
    }
}
