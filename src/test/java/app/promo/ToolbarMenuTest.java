/*
 * Puts a copied file on the clipboard, opens the explorer on a target folder and drives the
 * toolbar menu overlay. A long press on an item shows its title as a toast, and the back key
 * closes the overlay. Paste also closes it, asks for confirmation and copies the file. The
 * clipboard is static, so it is cleared after each test.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.view.ClipboardManager;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ToolbarMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ClipboardManager keeps its items in static state, and clearing and destroying it here stops
     * clips from one test reaching the next.
     */
    @After
    public void tearDown() {
        ClipboardManager.clearItems();
        ClipboardManager.destroy();
    }

    /**
     * Depth-first search in child order for the first shown TextView whose text equals the given
     * one; returns null when none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The row of the menu item: the view that takes its taps. */
    static View row(PopupOverlay overlay, String title) {
        View button = find(overlay.container, title);
        assertNotNull(title, button);
        return (View) button.getParent();
    }

    @Test
    public void pasteToolbarFromTheClipboard() throws Exception {
        // A 100-byte source file, whose length is checked again at the target.
        File copied = Dialogs.write(new File(tmp.getRoot(), "from/a.txt"), 100);
        File to = tmp.newFolder("to");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(to.getAbsolutePath()))).setup().get();
        ClipboardManager.getInstance(activity).addItem(Collections.<FileEntry4>singletonList(new LocalFile(copied)), false);
        // Lets the activity pick up the clip just added before the paste item is clicked.
        activity.updateClipboardState();
        assertTrue(shadowOf(activity).clickMenuItem(R.string.action_paste));
        PopupOverlay overlay = activity.showToolbarMenu(new ExplorerToolbarMenu(activity));
        assertTrue(overlay.container.isShown());

        row(overlay, "New").performLongClick();
        assertEquals("New", ShadowToast.getTextOfLatestToast());
        // Closing may be posted, so the test waits for the overlay to hide before checking.
        overlay.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialogs.await(() -> !overlay.container.isShown());
        assertFalse(overlay.container.isShown());

        // A fresh overlay, because the first one was closed.
        PopupOverlay again = activity.showToolbarMenu(new ExplorerToolbarMenu(activity));
        row(again, "Paste").performClick();
        assertFalse(again.container.isShown());
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        // The copy finishes after the confirmation returns, so the test waits for the full length
        // to appear.
        Dialogs.await(() -> new File(to, "a.txt").length() == 100);
        assertEquals(100, new File(to, "a.txt").length());
        assertFalse(ClipboardManager.hasClips);
    }
}
