/*
 * Collects a password for encrypting or opening files, in one of two modes chosen at construction.
 * With confirmMode true it shows a confirm field, a file-name encryption box and an email row.
 * Otherwise it shows the again-encrypt-without-password box and may log a statistics event about
 * the current browsing location. Text watchers keep the OK button enabled only for valid input,
 * and a show-password box switches the fields' input type. Subclasses override onConfirm and
 * onCancel2, which the OK button, the cancel button and the cancel gesture call, and read values
 * through the getters.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptPasswordDialog extends BaseDialog {

	private EditText passwordInput, confirmPasswordInput;
	private CheckBox encryptFilenameBox, againEncryptNoPasswordBox;
	/**
	 * Fixed at construction; it decides which rows are visible and whether confirmPasswordInput is
	 * looked up, which stays null when false, so getConfirmPassword only works in confirm mode.
	 */
	private boolean confirmMode;
	
	private CheckBox emailCheckBox;
	private EditText emailInput;
	public EncryptPasswordDialog(Context context, boolean confirmMode) {
		super(context);
		this.confirmMode = confirmMode;
		View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.encrypt_password_prompt_dialog,null);

		// The event is logged only in non-confirm mode, only when the context is the file explorer
		// activity, and only when its current path is an SD card or library path; any other path
		// leaves type empty and nothing is logged.
		if (!confirmMode) {
			if (context != null && context instanceof FileExplorerActivity) {

				String type = "";
				String currentPath = ((FileExplorerActivity) context)
						.getCurrentPath();

				if (PathUtils.isSdCardPath(currentPath)) {
					type = "sd";
				} else if (PathUtils.isLibraryPath(currentPath)) {
					type = "lib";
				}

				JSONObject p = new JSONObject();
				try {
					if (!TextUtils.isEmpty(type)) {
						p.put("from", type);
						p.put("filetype", "eslock");
						StatisticsManager.getInstance().logEvent(
								"sd", p);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		
		
		passwordInput = (EditText) view.findViewById(R.id.etPassword);
		TableRow confirmPasswordRow = (TableRow) view.findViewById(R.id.confirmEtPasswordRow);
		// Every later use of the confirm field is guarded by confirmMode, matching this lookup.
		if (confirmMode) confirmPasswordInput = (EditText) view.findViewById(R.id.confirmEtPassword);
		TableRow encryptFilenameRow = (TableRow) view.findViewById(R.id.cbxEncryptFilenameRow);
		encryptFilenameBox = (CheckBox) view.findViewById(R.id.cbxEncryptFilename);
		TableRow againEncryptNoPasswordRow = (TableRow) view.findViewById(R.id.cbxAgainEncryptNoPasswordRow);
		againEncryptNoPasswordBox = (CheckBox) view.findViewById(R.id.cbxAgainEncryptNoPassword);
		TableRow emailTableRow = (TableRow) view.findViewById(R.id.email_row);
		if (confirmMode) {
			confirmPasswordRow.setVisibility(View.VISIBLE);
			encryptFilenameRow.setVisibility(View.VISIBLE);
			againEncryptNoPasswordRow.setVisibility(View.GONE);
			emailTableRow.setVisibility(View.VISIBLE);
		}
		else {
			confirmPasswordRow.setVisibility(View.GONE);
			encryptFilenameRow.setVisibility(View.GONE);
			againEncryptNoPasswordRow.setVisibility(View.VISIBLE);
			emailTableRow.setVisibility(View.GONE);
			view.findViewById(R.id.rememberPasswordPromptRow).setVisibility(View.GONE);
		}

		// Keeps the layout's original input type so unchecking show-password can restore it
		// exactly rather than a guessed password type.
		final int inputType = passwordInput.getInputType();
		CheckBox showPasword = (CheckBox) view.findViewById(R.id.cbxShowPassword);
		showPasword.setVisibility(View.VISIBLE);
		showPasword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					if (EncryptPasswordDialog.this.confirmMode) confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordInput.setInputType(inputType);
					if (EncryptPasswordDialog.this.confirmMode) confirmPasswordInput.setInputType(inputType);
				}
				// After each switch the cursor is placed at the end of the text in each password
				// field that exists.
				passwordInput.setSelection(passwordInput.getText().length());
				if (EncryptPasswordDialog.this.confirmMode) confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
			}
		});
		
		passwordInput.setHint("");

		setContentView(view);
		
		setButton(DialogInterface.BUTTON_POSITIVE, mContext.getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onConfirm();
				return;
			}
		});
		
		setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onCancel2();
				return;
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onCancel2();
				return;
			}
		});
		
		button_ok.setTextColor(context.getResources().getColorStateList(R.color.color_button_dialog));
		// OK starts disabled because the password field is empty when the dialog opens.
		button_ok.setEnabled(false);
		
		passwordInput.addTextChangedListener(new TextWatcher () {
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher re-checks both fields, so typing order does not matter: in confirm
				// mode, password "abc" and confirm "ab" keep OK disabled, and adding "c" to either
				// field so they match enables it.
				if (getPassword().length() == 0) {
					button_ok.setEnabled(false);
				} else if (EncryptPasswordDialog.this.confirmMode) {
					if (!getPassword().equals(getConfirmPassword())) {
						button_ok.setEnabled(false);
					} else {
						button_ok.setEnabled(true);
					}
				} else {
					button_ok.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		if (confirmMode) {
			confirmPasswordInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (getConfirmPassword().length() == 0) {
						button_ok.setEnabled(false);
					} else if (!getPassword().equals(getConfirmPassword())) {
						button_ok.setEnabled(false);
					} else {
						button_ok.setEnabled(true);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
		}

		this.emailCheckBox = (CheckBox) view.findViewById(R.id.checkbox_email);
		this.emailInput = (EditText) view.findViewById(R.id.input_email);
		String lastEmail = AppSettings2.getInstance().getLastEmail();
		// Pre-fills the last saved email; the field stays disabled until the email box is checked.
		if (lastEmail != null) {
			emailInput.setText(lastEmail);
		}

		emailInput.setSelectAllOnFocus(true);
		emailInput.setEnabled(emailCheckBox.isChecked());

		emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				emailInput.setEnabled(isChecked);
			}
		});
		
		setTitle(R.string.lbl_input_password);
		
		requestInputMethod();
		return;
	}
	
	public String getPassword() {
		return passwordInput.getText().toString();
	}
	
	public String getConfirmPassword() {
		return confirmPasswordInput.getText().toString();
	}
	
	public boolean isEncryptFilename() {
		return encryptFilenameBox.isChecked();
	}
	
	public boolean isAgainEncryptNoPassword() {
		return againEncryptNoPasswordBox.isChecked();
	}

	/**
	 * Returns null when the box is unchecked, when there is no editable text, or when the text is
	 * empty; otherwise it returns the raw text with no format check.
	 */
	public String getEmail(){
		if (!isEmailChecked()){
			return null;
		}

		if(emailInput.getEditableText() == null){
			return null;
		}
		
		if(emailInput.getEditableText().toString().isEmpty()){
			return null;
		}
		
		return emailInput.getEditableText().toString();
	}

	private boolean isEmailChecked(){
		return emailCheckBox.isChecked();
	}

	@Override
	public void dismiss() {
		// The email is saved after the base dismiss runs, so each dismissal through this method
		// remembers a non-empty checked email for the next dialog.
		super.dismiss();
		if(isEmailChecked()&&getEmail()!= null){
			AppSettings2.getInstance().setLastEmail(getEmail());
		}
	}

	/**
	 * Empty hook called by the OK button; subclasses override it to act on the entered values.
	 */
	protected void onConfirm() {
		return;
	}
	
	/**
	 * Empty hook shared by the cancel button and the cancel listener, so both ways of backing out
	 * reach the same override.
	 */
	protected void onCancel2() {
		return;
	}
}
