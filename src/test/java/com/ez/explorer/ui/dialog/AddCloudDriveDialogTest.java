package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.adapter.NetworkTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCloudDriveDialogTest {
    @Test
    public void providerCellOpensItsSignInFormAndAnUnansweredSignInToastsTheFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddCloudDriveDialog add = new AddCloudDriveDialog(activity);
        add.show();
        GridView grid = Dialogs.first(add.dialog, GridView.class);
        NetworkTypeAdapter types = (NetworkTypeAdapter) grid.getAdapter();
        int yandex = 0;
        while (!types.getKey(yandex).equals("yandex")) {
            yandex++;
        }
        grid.performItemClick(null, yandex, yandex);
        assertFalse(add.isShowing());

        Dialog form = Dialogs.latest();
        Dialogs.first(form, EditText.class).setText("ann");
        Dialogs.click(form, activity.getString(R.string.confirm));
        Dialogs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.netdisk_auth_failed), ShadowToast.getTextOfLatestToast());
    }
}
