/*
 * Asks for the app password in a BaseDialog built from the pincode layout, with the title,
 * old-password, confirm and username rows hidden so only one input remains. A static instance is
 * reused while its dialog is showing, so repeated getInstance calls do not stack dialogs;
 * otherwise a new one is built for the given context. On confirm the input is compared with the
 * password stored in AppSettings. A match marks the application as verified, reports true to the
 * listener and dismisses the dialog. A mismatch or empty input shows a toast, clears the field,
 * reports false and keeps the dialog open.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyPasswordDialog {

    /**
     * Shared dialog; replaced whenever the current one is not showing.
     */
    private static VerifyPasswordDialog instance;
    private Context context;
    private BaseDialog dialog;
    private PasswordVerifyListener listener;
	private List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<OnDismissListener>();

    private VerifyPasswordDialog(Context context, DialogType type) {
        this.context = context;
        buildDialog();
        updateTitle(type);
    }

    public static VerifyPasswordDialog getInstance(Context context, DialogType type) {
        // While a dialog is showing, the existing instance is returned and the new context is
        // ignored; only a START request changes its title.
        if (instance == null || !instance.dialog.isShowing())
            instance = new VerifyPasswordDialog(context, type);
        else if (type == DialogType.START)
            instance.updateTitle(type);
        return instance;
    }

    public static void reset() {
        // Drops the shared reference without dismissing its dialog.
        instance = null;
    }

    private void updateTitle(DialogType type) {
        // NETWORK uses its own prompt; START and HIDELIST share the other one.
        if (type == DialogType.NETWORK) {
            dialog.setTitle(R.string.input_password_string);
        } else {
            dialog.setTitle(R.string.lbl_input_password);
        }
    }

    private void buildDialog() {
        final View contentView = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.net_pincode, null);
        ((TextView) contentView.findViewById(R.id.pincode_new_passwd_txt)).setVisibility(View.GONE);
        // The new-password field serves as the single password input.
        final EditText passwordField = (EditText) contentView.findViewById(R.id.pincode_new_passwd);
        contentView.findViewById(R.id.pincode_old_passwd_row).setVisibility(View.GONE);
        contentView.findViewById(R.id.pincode_confirm_passwd_row).setVisibility(View.GONE);
        contentView.findViewById(R.id.pincode_username_row).setVisibility(View.GONE);

		DialogInterface.OnClickListener confirmer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = passwordField.getText().toString();
				String pwd = AppSettings.getInstance().getPassword();
				// Empty input counts as wrong.
				if ((str == null) || (str.length() == 0) || (!str.equals(pwd))) {
					ToastUtils.showToast(context, R.string.msg_wrong_password, Toast.LENGTH_LONG);
					passwordField.setText("");
					if (listener != null) {
						listener.onResult(false);
					}
				} else {
					// The verified flag is set on the application before the listener hears the
					// result.
					FileExplorerApplication.getInstance().setPasswordVerified(true);
					if (listener != null) {
						listener.onResult(true);
					}
					dialog.dismiss();
				}
			}
		};
        dialog = new BaseDialog.Builder(this.context)
				.setTitle(R.string.input_password_string)
                .setContentView(contentView)
                .setConfirmButton(R.string.confirm_ok, confirmer)
                .setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning false lets the back key continue to the dialog's default handling
                // after the explicit dismiss.
                return false;
            }

        });

        // Keeps the soft keyboard showing while the dialog has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.setCanceledOnTouchOutside(false);
    }

    public enum DialogType {START, NETWORK, HIDELIST}

    public static interface PasswordVerifyListener {
        void onResult(boolean pass);
    }

    public void setListener(PasswordVerifyListener listener) {
        this.listener = listener;
    }

	/**
	 * Each call adds to the list and registers the same kind of fan-out listener again. On
	 * dismiss, all listeners run in the order they were added; an exception from one is printed
	 * and skips the rest.
	 */
	public void addDismissListener(final OnDismissListener dismissListener) {
		this.dismissListeners.add(dismissListener);
		this.dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					for (OnDismissListener dismissListener : dismissListeners) {
						dismissListener.onDismiss(dialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    public void show() {
		// Guards against calling show on a dialog that is already showing, which can happen
		// because getInstance reuses it.
		if (!dialog.isShowing()) {
			dialog.show();
		}
    }
}
