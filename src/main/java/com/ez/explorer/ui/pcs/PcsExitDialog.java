/*
 * Asks a user who is leaving a login dialog whether to continue, exit or try another way in, and
 * acts on the parent dialog passed in. showRegisterMode and showUpgradeMode choose the text and
 * whether the try button shows, and only register mode reports to the listener. Exit cancels the
 * parent and reports failure. Continue only closes this dialog, returning to the parent. Try
 * closes both, then either reports the cached token or starts a PcsDirectLoginDialog with the same
 * listener. Call one of the mode methods before show().
 */
package com.ez.explorer.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

public class PcsExitDialog extends ContentDialog {
	/**
	 * True only in register mode; it gates every onResult call this dialog makes itself.
	 */
	private boolean callbackPending = false;
	private Context context;
	private Button continueButton;
	private Button exitButton;
	private View layout;
	private ContentDialog parentDialog;
    private AppSettings settings;
	private Button tryButton;

	public PcsExitDialog(Context context, ContentDialog parent) {
		super(context);
        parentDialog = parent;
		this.context = context;
        settings = AppSettings.getInstance();
		initViews();
	}

	/**
	 * Cancels the parent before reporting, so the parent's own dismiss handling runs first.
	 */
	private void onExit() {
		parentDialog.cancel();
		dismiss();
		if ((callbackPending) && (listener != null))
			listener.onResult(false, null, null);
	}

	private void initViews() {
		layout = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.pcs_exit_view, null);
		setContentView(layout);
		continueButton = (Button) layout.findViewById(R.id.button_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

		exitButton = (Button) layout.findViewById(R.id.button_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onExit();
            }
        });
		setTitle(R.string.exist_pcs_register);
		setCancelButton(getString(R.string.action_exit),
				new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        onExit();
                    }

                });
		// Continue and exit exist both as layout buttons and as the dialog's confirm and cancel
		// buttons, with the same actions.
		setConfirmButton(getString(R.string.recommend_button_continue),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();
            }

        });
		tryButton = (Button) layout.findViewById(R.id.button_try);
		tryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                parentDialog.dismiss();
                dismiss();
                // With a token already cached, success is reported with the fixed account
                // pcs_temp_mode and no new login runs.
                if (PcsCache.getInstance().isLoggedIn()) {
                    if ((callbackPending) && (listener != null))
                        listener.onResult(true, "pcs_temp_mode", PcsCache
                                .getInstance().getToken());
                } else {
                    PcsDirectLoginDialog loginDialog;
                    // The two branches differ only in that the first records the direct login
                    // time.
                    if(!parentDialog.isSoftInputEnabled()) {
                        loginDialog = new PcsDirectLoginDialog(context, false, true);
                        // The listener is handed on in either mode, so the direct login reports
                        // even when callbackPending is false.
                        loginDialog.setCallback(listener);
                        loginDialog.start();
                    } else {
                        loginDialog = new PcsDirectLoginDialog(context);
                        loginDialog.setCallback(listener);
                        loginDialog.start();
                    }
                }
            }
        });
	}

	@Override
	public void onBackPressed() {
		onExit();
		super.onBackPressed();
	}

	public void showUpgradeMode() {
		callbackPending = false;
		setTitle(R.string.exist_pcs_upgrade);
		((TextView) layout.findViewById(R.id.text1))
				.setText(R.string.pcs_verify_cancel_message);
		tryButton.setVisibility(View.GONE);
	}

	public void showRegisterMode() {
		callbackPending = true;
		// Example: with no login, no account and getAccount(0L) returning null, the first branch
		// shows the register text and the try button. If only getAccount(0L) is non-null, the else
		// branch runs and labels the button with the register-try text.
		if ((!settings.hasLoggedIn()) && (!settings.hasAccount())
				&& (settings.getAccount(0L) == null)) {
            ((TextView) layout.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info);
            tryButton.setVisibility(View.VISIBLE);
        }
        else {
            ((TextView) layout.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info1);
            // Hidden when the parent cannot be closed with back or when a token is already cached.
            if (!parentDialog.allowsBackDismiss() || PcsCache.getInstance().getToken()!= null)
                tryButton.setVisibility(View.GONE);
            if ((!settings.hasLoggedIn())
                    && (!settings.hasAccount())) {
                tryButton.setText(R.string.exist_pcs_register_try);
            }
            else {
                tryButton.setText(R.string.action_login);
            }
		}
	}
}
