/*
 * Checks the explorer's clipboard. Entries added with addItem(files, isCut) appear in a list.
 * Pasting asks for confirmation, then copies or moves the files into the current folder, and
 * pasting on the home page is refused. The clipboard is static, so tearDown clears its items and
 * destroys the manager after each test. Files are written with Dialogs.write, and Dialogs.await
 * waits for the pastes, which finish asynchronously.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ClipboardManager.clearItems();
        ClipboardManager.destroy();
    }

    /**
     * Wraps one file in a single-item list of LocalFile, the form addItem takes.
     */
    static List<FileEntry4> entries(File f) {
        return Collections.<FileEntry4>singletonList(new LocalFile(f));
    }

    @Test
    public void copyThenCutPasteIntoTheCurrentFolder() throws Exception {
        // A 3000-byte file; the confirm message later contains "2.9", consistent with 3000 / 1024
        // ≈ 2.93 KB.
        final File copied = Dialogs.write(new File(tmp.getRoot(), "from/photo.jpg"), 3000);
        File cut = Dialogs.write(new File(tmp.getRoot(), "from/song.mp3"), 10);
        final File to = tmp.newFolder("to");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(to.getAbsolutePath()))).setup().get();
        ClipboardManager clipboard = ClipboardManager.getInstance(activity);
        // false adds a copy entry; true adds a cut entry.
        ClipboardEntry copy = clipboard.addItem(entries(copied), false);
        ClipboardEntry move = clipboard.addItem(entries(cut), true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = (ViewGroup) clipboard.getRootView().findViewById(R.id.clipboard_listview);
        // The entry added last, the cut, is the list's first child, so newer entries go on top.
        assertSame(move.getRootView(), list.getChildAt(0));

        copy.getRootView().findViewById(R.id.clipboard_button_paste).performClick();
        Dialog confirm = Dialogs.latest();
        // The size text in the message is filled in asynchronously, so the test waits for it; the
        // message also names the target folder.
        Dialogs.await(() -> ((TextView) confirm.findViewById(R.id.message_t)).getText().toString().contains("2.9"));
        assertNotNull(Dialogs.withText(confirm, to.getAbsolutePath()));
        Dialogs.click(confirm, activity.getString(R.string.confirm_ok));
        Dialogs.await(() -> new File(to, "photo.jpg").length() == 3000);
        // A copy leaves its source in place, and one entry remains in the list.
        assertTrue(copied.exists());
        assertEquals(1, list.getChildCount());

        move.getRootView().findViewById(R.id.clipboard_button_paste).performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        // A cut moves the file: the target exists and the source is gone.
        Dialogs.await(() -> new File(to, "song.mp3").exists() && !cut.exists());
        assertFalse(cut.exists());
        assertEquals(1, list.getChildCount());

        // On the home path, paste is refused with a toast.
        activity.openPath(FileExplorerActivity.HOME_PATH);
        move.getRootView().findViewById(R.id.clipboard_button_paste).performClick();
        assertEquals(activity.getString(R.string.paste_not_allow_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExplorerShowsTheClipboardListWithClearAndPaste() throws Exception {
        File from = tmp.newFolder("list");
        Dialogs.write(new File(from, "a.txt"), 20);
        File to = tmp.newFolder("into");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(from.getAbsolutePath()))).setup().get();
        RecyclerView files = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        // A long click selects a.txt, and the first toolbar button adds it to the clipboard list;
        // idling lets the list update.
        files.getChildAt(0).performLongClick();
        Dialogs.toolbar(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.clipboard_listview);
        assertEquals(1, list.getChildCount());

        activity.openPath(to.getAbsolutePath());
        // The explorer's own paste button pastes into the current folder, and the list is empty
        // afterwards.
        activity.findViewById(R.id.clipboard_paste).performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        Dialogs.await("a.txt pasted from the clipboard list", () -> new File(to, "a.txt").length() == 20);
        assertEquals(0, list.getChildCount());

        activity.openPath(from.getAbsolutePath());
        files = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        files.getChildAt(0).performLongClick();
        // The second toolbar button also adds an entry. Clear removes every entry, shows the empty
        // view and resets the static hasClips.
        Dialogs.toolbar(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        activity.findViewById(R.id.clipboard_clear).performClick();
        assertEquals(0, list.getChildCount());
        assertTrue(activity.findViewById(R.id.none_clipboard_view).isShown());
        assertFalse(ClipboardManager.hasClips);
    }
}
