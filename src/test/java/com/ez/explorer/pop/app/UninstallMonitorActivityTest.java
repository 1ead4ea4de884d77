/*
 * Tests the flow after a package is removed: its leftover folders on external storage are offered
 * in a dialog, and the checked ones are deleted. Files are laid out under
 * Android/data/com.example.gone and in a folder that the analysis manager kept for that package.
 * The removal broadcast must start the uninstall monitor, whose dialog shows two children in its
 * first group and a size total that leaves out the cache and temp files. After delete, the data
 * file and the named folder are gone while the cache and temp files remain.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisNoticeManager;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.promo.AnalysisData;

import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UninstallMonitorActivityTest {

    @Test
    public void anUninstallOffersItsLeftFoldersAndDeletesTheChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Sizes are chosen so that totals can be told apart: 100 bytes of data, 10 in cache, 50 in
        // the temp file and 10 in the named folder.
        File data = Dialogs.write(new File(root, "Android/data/com.example.gone/a.bin"), 100);
        File cache = Dialogs.write(new File(root, "Android/data/com.example.gone/cache/c.bin"), 10);
        File temp = Dialogs.write(new File(root, "Android/data/com.example.gone/x.tmp"), 50);
        File named = Dialogs.write(new File(root, "Gone Game/b.bin"), 10);
        // kept by the analysis at install, when the app's label (its folder's name) was known
        ArrayList<AnalysisData.RemnantItem> kept = new ArrayList<>();
        kept.add(new AnalysisData.RemnantItem(named.getParent()));
        // Registers the named folder as a remnant of com.example.gone, the way the install
        // analysis would have.
        AnalysisNoticeManager.getInstance().putResults("com.example.gone", kept);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        Intent[] started = new Intent[1];
        // The one-element array keeps the first intent found, because getNextStartedActivity
        // removes it from the queue on each call.
        Dialogs.await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UninstallMonitorActivity.class.getName(), started[0].getComponent().getClassName());

        UninstallMonitorActivity screen = Robolectric.buildActivity(UninstallMonitorActivity.class, started[0]).setup().get();
        // Robolectric only: the screen's resources (EsCompatFlags, public constructor) load framework drawable
        // classes through the JVM's class loader, outside the sandbox, which breaks the progress spinners
        Field loader = Resources.class.getDeclaredField("mClassLoader");
        loader.setAccessible(true);
        loader.set(screen.getResources(), Resources.class.getClassLoader());
        Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
        inflater.setAccessible(true);
        inflater.set(screen.getResources(), null);
        Dialog dialog = Dialogs.latest();
        assertEquals(2, Dialogs.first(dialog, ExpandableListView.class).getExpandableListAdapter().getChildrenCount(0));
        // Checking the first check box selects what the delete acts on.
        Dialogs.first(dialog, CheckBox.class).setChecked(true);
        ExpandableListView list = Dialogs.first(dialog, ExpandableListView.class);
        // 110 B is the 100-byte a.bin plus the 10-byte b.bin; the 10-byte cache file and the
        // 50-byte x.tmp are not counted.
        Dialogs.await("the app's folders' total without their cache and temp files", () -> "com.example.gone (110 B)".equals(
                ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.textView1)).getText().toString()));
        Dialogs.click(dialog, app.getString(R.string.action_delete));
        // The screen finishes once deletion is handled, so the test waits for that before checking
        // the files.
        Dialogs.await(() -> screen.isFinishing());

        assertFalse(named.getParentFile().exists());
        assertFalse(data.exists());
        // The cache and temp files are kept even though a.bin in the same data folder is deleted.
        assertTrue(cache.exists());
        assertTrue(temp.exists());
        assertTrue(screen.isFinishing());
    }
}
