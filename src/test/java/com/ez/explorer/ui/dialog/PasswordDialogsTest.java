package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.HideListActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PasswordDialogsTest {

    /** The hidden list's Set password takes matching passwords only; then the explorer's Hidden list asks it first. */
    @Test
    public void hiddenListSetsThePasswordAndThenAsksIt() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.string.location_hidelist);
        Intent started = shadowOf(activity).getNextStartedActivity();
        HideListActivity hidden = Robolectric.buildActivity(HideListActivity.class, started).setup().get();
        ((android.view.View) Dialogs.find(hidden.getWindow().getDecorView(), hidden.getString(R.string.set_password)).getParent()).performClick();
        android.app.Dialog encrypt = Dialogs.latest();
        Button ok = (Button) Dialogs.withText(encrypt, activity.getString(R.string.confirm_ok));
        ((EditText) encrypt.findViewById(R.id.etPassword)).setText("s3cret");
        assertFalse(ok.isEnabled());
        ((EditText) encrypt.findViewById(R.id.confirmEtPassword)).setText("s3cre");
        assertFalse(ok.isEnabled());
        ((EditText) encrypt.findViewById(R.id.confirmEtPassword)).setText("s3cret");
        ok.performClick();
        assertFalse(encrypt.isShowing());

        shadowOf(activity).clickMenuItem(R.string.location_hidelist);
        android.app.Dialog shown = Dialogs.latest();
        EditText field = (EditText) shown.findViewById(R.id.pincode_new_passwd);
        field.setText("9999");
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertEquals(activity.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        field.setText("s3cret");
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertFalse(shown.isShowing());
        assertEquals(HideListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
