package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogsTest {

    @Test
    public void encryptOkOnlyForMatchingPasswordsAndVerifyChecksTheSavedOne() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        EncryptPasswordDialog encrypt = new EncryptPasswordDialog(activity, true);
        encrypt.show();
        Button ok = (Button) Dialogs.withText(encrypt, activity.getString(R.string.confirm_ok));
        ((EditText) encrypt.findViewById(R.id.etPassword)).setText("s3cret");
        assertFalse(ok.isEnabled());
        ((EditText) encrypt.findViewById(R.id.confirmEtPassword)).setText("s3cre");
        assertFalse(ok.isEnabled());
        ((EditText) encrypt.findViewById(R.id.confirmEtPassword)).setText("s3cret");
        assertTrue(ok.isEnabled());
        assertEquals("s3cret", encrypt.getPassword());

        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("password", "1234").commit();
        final List<Boolean> results = new ArrayList<>();
        VerifyPasswordDialog verify = VerifyPasswordDialog.getInstance(activity, VerifyPasswordDialog.DialogType.START);
        verify.setListener(results::add);
        verify.show();
        android.app.Dialog shown = Dialogs.latest();
        EditText field = (EditText) shown.findViewById(R.id.pincode_new_passwd);
        field.setText("9999");
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertEquals(activity.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        field.setText("1234");
        Dialogs.click(shown, activity.getString(R.string.confirm_ok));
        assertFalse(shown.isShowing());
        assertEquals(java.util.Arrays.asList(false, true), results);
    }
}
