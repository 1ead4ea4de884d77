/*
 * Shows FileTypeChooseDialog with the items from LogFileTypeUtils and records the callback's
 * title, type map and chosen items. Unchecking every type must block OK with a toast and no
 * callback. Picking one row must report "Videos". Passing the chosen items to
 * NewFileReminderDialog and confirming must save the notify set and turn on the new-file float
 * setting.
 */
package com.ez.explorer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTypeDialogsTest {
    @Test
    public void choosingTypesNamesTheFilterAndTheReminderSavesThem() {
        Activity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // A lambda can only capture effectively final locals, so the callback's three values go
        // into this array.
        final Object[] result = new Object[3];
        FileTypeChooseDialog dialog = new FileTypeChooseDialog(activity, (title, types, items) -> {
            result[0] = title;
            result[1] = types;
            result[2] = items;
        }, LogFileTypeUtils.getFileTypeItems(activity));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox all = dialog.findViewById(R.id.log_file_type_check_box);
        assertTrue(all.isChecked());

        // The dialog opens with "all" checked, so this click clears every type. OK then shows the
        // toast and never calls back.
        all.performClick();
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        assertEquals("Choose at least one file type", ShadowToast.getTextOfLatestToast());
        assertNull(result[0]);

        RecyclerView rows = dialog.findViewById(R.id.log_file_type_recycle_view);
        // Checking a single row turns the "all" box off. Row 1 is the one the callback names
        // "Videos".
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(all.isChecked());
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        assertEquals("Videos", result[0]);
        // The type map must hold exactly the single entry that singletonMap builds here.
        assertEquals(Collections.singletonMap(3, 3), result[1]);

        List<LogChooseFileTypeItem> chosen = (List<LogChooseFileTypeItem>) result[2];
        NewFileReminderDialog reminder = new NewFileReminderDialog(activity, chosen);
        reminder.show();
        shadowOf(Looper.getMainLooper()).idle();
        reminder.findViewById(R.id.log_new_file_reminder_choose_ok).performClick();
        // Confirming the reminder stores the chosen types as a string set under
        // new_file_notify_setting, here just "vid". It also turns the new-file float setting on.
        assertEquals(Collections.singleton("vid"), AppSettings2.getInstance().getStringSet("new_file_notify_setting"));
        assertTrue(AppSettings2.getInstance().isNewFileFloatEnabled());
    }
}
