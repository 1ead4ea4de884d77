package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupPathDialogTest {
    @Test
    public void emptyPathIsRefusedAndAGivenOneReachesTheCallbackAsDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] got = new String[1];
        final boolean[] asDefault = new boolean[1];
        BackupPathDialog dialog = new BackupPathDialog(activity, "Backup", "");
        dialog.setCallback((path, item, setDefault) -> {
            got[0] = path;
            asDefault[0] = setDefault;
        });
        dialog.show();
        Dialog shown = Dialogs.latest();
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertEquals(activity.getString(R.string.pcs_bckup_path_empty), ShadowToast.getTextOfLatestToast());

        Dialogs.first(shown, EditText.class).setText("/apps/backup");
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertEquals("/apps/backup", got[0]);
        assertTrue(asDefault[0]);
    }
}
