/*
 * Writes a 10-byte mp3, installs a player package, selects the song and runs the "open_with" menu
 * item to show the association dialog. After the app list fills, the test clicks rows from
 * position 1 onward until it reaches the player. Each click must leave the always checkbox
 * enabled. It then ticks always and confirms. The association manager must report the player as
 * the song's default with a count of 1. A tap on the song in the refreshed list must start an
 * activity in the player's package.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.promo.AssociationManager;
import app.promo.FileMenuHelper;

@RunWith(RobolectricTestRunner.class)
public class AssociateAppDialogTest {
    @Test
    public void aSelectedFilesOpenWithMakesTheChosenAppTheKindsDefault() throws Exception {
        // The song goes into a Music folder under the emulated external storage, and the explorer
        // later opens that folder.
        File song = Dialogs.write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(activity.getPackageManager()).installPackage(player);
        activity.openPath(song.getParent());
        // Selects row 0, which the later steps treat as the song.
        activity.getCurrentPage().toggleSelection(0);
        FileMenuHelper menu = new FileMenuHelper(activity);
        menu.loadItems();
        menu.update(song.getParent(), activity.getCurrentPage().getSelectedFiles());
        menu.getItemMap().get("open_with").performAction();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView1);
        // Polls up to 50 times, sleeping 50 ms and advancing the main looper 50 ms each round,
        // until the adapter has rows.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out waiting for the app list", list.getAdapter().getCount() > 0);
        int position = -1;
        // Starts at 1, so row 0 is never clicked. The loop stops at the first row whose label
        // shows the player's package name and leaves position at -1 if none does.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, 0);
            CheckBox always = (CheckBox) dialog.findViewById(R.id.checkBox1);
            assertTrue(always.isEnabled());
            if (((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1))
                    .getText().toString().equals("com.example.player")) {
                position = i;
                break;
            }
        }
        // The player row is clicked again, so it is the current choice when always is ticked and
        // the positive button is pressed.
        list.performItemClick(null, position, 0);
        dialog.findViewById(R.id.checkBox1).performClick();
        // Ticking the checkbox sets the always flag in AppSettings at once, before the dialog is
        // confirmed.
        assertTrue(AppSettings.getInstance().isAlwaysAssociate());
        dialog.findViewById(R.id.positiveBtn).performClick();
        AssociationManager.AssociatedApp chosen = AssociationManager.getInstance().getDefaultApp(new LocalFile(song));
        assertEquals("com.example.player", chosen.packageName);
        // A count of 1 shows this confirm recorded the first use of the player for this kind of
        // file.
        assertEquals(1, chosen.count);

        // the page shows again without the selection; a tap on the song opens it in the chosen app
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView files = (android.support.v7.widget.RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        // The RecyclerView has no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition(0) returns null.
        files.measure(0, 0);
        files.layout(0, 0, 480, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.example.player", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
