/*
 * Takes a user name and password in a two-field form, joins them as "user:password" and, off the
 * main thread, asks FileOps.resolveAccount for the account name of the given drive type. A
 * non-null name counts as success: a net path is built from the type and name, the account and the
 * joined credential are saved under that path, and the dialog closes. A null name toasts the
 * failure and leaves the dialog open. setCredentials must run before show, since it is what builds
 * the dialog.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;

import app.promo.FileOps;

/**
 * Signs in to a cloud drive with a user name and password: the drive's server names the account,
 * which is then saved; a refusal or no answer toasts that the sign-in failed.
 */
public class CloudAuthDialog {
    private final Context context;
    private final EditText user;
    private final EditText password;
    /**
     * Drive type passed to setCredentials; read on the background thread by resolveAccount and
     * buildNetPath.
     */
    private String type;
    private BaseDialog dialog;

    public CloudAuthDialog(Context context) {
        this.context = context;
        user = new EditText(context);
        password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public CloudAuthDialog setCredentials(String title, String type) {
        this.type = type;
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(user);
        form.addView(password);
        dialog = new BaseDialog.Builder(context).setTitle(title).setView(form)
                .setConfirmButton(R.string.confirm, (d, which) -> signIn())
                .setCancelButton(R.string.confirm_cancel, null).create();
        return this;
    }

    private void signIn() {
        // The fields are read here, on the main thread, before the task starts, so the background
        // work never touches the views; user "a" and password "b" give "a:b".
        final String key = user.getText() + ":" + password.getText();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String name = FileOps.resolveAccount(type, key);
                if (name != null) {
                    String path = PathUtils.buildNetPath(type, name, "fake", "/");
                    AppSettings.getInstance().addNetDiskAccount(path, name);
                    AppSettings.getInstance().saveCredential(path, key);
                }
                return name;
            }

            @Override
            protected void onPostExecute(String name) {
                // onPostExecute runs on the main thread, so toasting and dismissing here is
                // allowed.
                if (name == null) {
                    ToastUtils.show(R.string.netdisk_auth_failed);
                } else {
                    dialog.dismiss();
                }
            }
        }.execute();
    }

    public void show() {
        dialog.show();
    }
}
