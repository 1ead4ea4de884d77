/*
 * Dialog with a password field and an optional remember checkbox; callers read the typed text with
 * getPassword() and whether to reuse it with isRemembered().
 */
package com.ez.explorer.pop.app.compress;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;

/** Asks the password of an archive; it may be remembered for the archive's other entries. */
public class PasswordDialog extends BaseDialog {
    private final EditText passwordEdit;
    private final CheckBox rememberBox;

    public PasswordDialog(Context context, boolean confirm, boolean canRemember) {
        super(context);
        setTitle(R.string.input_password);
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.archive_password_dialog, null);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        rememberBox = (CheckBox) view.findViewById(R.id.rememberPasswordPromptRow);
        // When remembering isn't offered the box is hidden, and isRemembered() then gives false
        // even if the box is checked.
        rememberBox.setVisibility(canRemember ? View.VISIBLE : View.GONE);
        setContentView(view);
    }

    public String getPassword() {
        // Returns the text exactly as typed, which is an empty string when nothing was entered.
        return passwordEdit.getText().toString();
    }

    public boolean isRemembered() {
        return rememberBox.getVisibility() == View.VISIBLE && rememberBox.isChecked();
    }
}
