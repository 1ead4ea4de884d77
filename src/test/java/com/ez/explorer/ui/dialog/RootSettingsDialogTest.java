package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.impl.local.LocalFileCopier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootSettingsDialogTest {
    @Test
    public void listsTheMountsAndSavesNothingWhenTheRemountFails() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        String[] mounts = LocalFileCopier.getMounts();
        shadowOf(activity).clickMenuItem(R.string.preference_root_settings);
        Dialog dialog = Dialogs.latest();
        ListView list = dialog.findViewById(R.id.mountList);
        shadowOf(list).populateItems();
        assertEquals(mounts.length / 3, list.getChildCount());
        assertEquals(mounts[0], ((TextView) list.getChildAt(0).findViewById(R.id.pathName)).getText().toString());
        RadioGroup first = list.getChildAt(0).findViewById(R.id.rw_type);
        boolean readOnly = mounts[2].equals("ro");
        assertEquals(readOnly ? R.id.readOnly : R.id.readWrite, first.getCheckedRadioButtonId());

        Dialogs.click(dialog, activity.getString(R.string.confirm_ok));
        assertNull(prefs(activity).getString("mount_points", null));

        shadowOf(activity).clickMenuItem(R.string.preference_root_settings);
        dialog = Dialogs.latest();
        list = dialog.findViewById(R.id.mountList);
        shadowOf(list).populateItems();
        ((RadioGroup) list.getChildAt(0).findViewById(R.id.rw_type)).check(readOnly ? R.id.readWrite : R.id.readOnly);
        Dialogs.click(dialog, activity.getString(R.string.confirm_ok));
        // No su here, so the remount fails: nothing is saved and the user is told.
        assertNull(prefs(activity).getString("mount_points", null));
        assertEquals(activity.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    private static android.content.SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
