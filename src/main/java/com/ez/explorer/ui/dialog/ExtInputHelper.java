/*
 * Builds a single-line EditText for typing a file extension, validates what was typed, and passes
 * it to a FormatDialog.FormatListener before closing the given Dialog. An input filter caps the
 * text at 20 bytes while typing, and confirm() measures the trimmed value the same way. The Enter
 * key and outside callers both go through confirm(); getInputView hands the field to the caller to
 * place in its layout.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.promo.DensityUtils;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.util.FileSizeFormatter;
import com.explorer.file.manager.cleanersuper.R;

class ExtInputHelper {

	EditText		inputView;
	/**
	 * When true, confirm() also rejects names that FileSizeFormatter.isValidName refuses.
	 */
	boolean		checkSpecChars = true;
	Activity activity;
    Dialog	dialog;
    FormatDialog.FormatListener callback  = null;

	public ExtInputHelper(final Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;

		inputView = new EditText(activity);
		inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		inputView.setBackgroundResource(R.drawable.popupbox_input_bg);

		int padding = DensityUtils.dpToPx(activity, 6);
		inputView.setPadding(padding, 0, padding, 0);
		ThemeManager t = ThemeManager.getInstance();
		inputView.setTextColor(t.getColor2(R.color.popupbox_content_text));

		inputView.setSingleLine();
		inputView.setHint(activity.getResources().getString(R.string.input_document_ext));

		inputView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				// Only the key-down of Enter is consumed, so the matching key-up and all other
				// keys get default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					confirm();
					return true;
				}

				return false;
			}
		});

		// Overrides LengthFilter's filter without calling super, so the limit is 20 bytes in the
		// platform default charset rather than 20 characters; a character encoded as several bytes
		// uses up more of it.
		InputFilter lengthFilter = new InputFilter.LengthFilter(20) {
			private long lastToastTime = 0L;

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Bytes of the current text outside the range being replaced, i.e. what remains
				// after the edit.
				int keepOriginal = 0;
				keepOriginal += dest.subSequence(0, dstart).toString().getBytes().length;
				keepOriginal += dest.subSequence(dend, dest.length()).toString().getBytes().length;

				int keepMax = 20 - keepOriginal;// 能输入的长度
				int keepDes = source.subSequence(start, end).toString().getBytes().length;

				// 剩下输入length不足，则不能输入
				if (keepMax <= 0) {
					// Shows the toast at most once per second, so repeated keystrokes at the limit
					// don't queue one toast each.
					long now = System.currentTimeMillis();
					if (now - lastToastTime > 1000) {
						ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_too_long), Toast.LENGTH_SHORT);
						lastToastTime = now;
					}
					return "";
				}

				// 输入完全能够容纳，则原样输入
				if (keepMax >= keepDes) {
					return null;
				}

				// 输入的内容不能够完全容纳，则保留可以容纳的
				if (end <= start) {
					return "";
				}

				// Drops characters from the end of the inserted text until it fits; e.g. with 18
				// bytes kept and "abcd" pasted, keepMax is 2 and the loop trims the insert to
				// "ab".
				while (keepDes + keepOriginal > 20) {
					end--;
					if (end <= start) {
						return "";
					}
					keepDes = source.subSequence(start, end).toString().getBytes().length;
				}
				return source.subSequence(start, end);
			}
		};
		InputFilter[] filters = { lengthFilter };
		inputView.setFilters(filters);

	}

    public void setCallback(FormatDialog.FormatListener callback) {
        this.callback = callback;
    }

    public boolean confirm() {
        // Strips surrounding whitespace and then one leading dot, so " .txt " becomes "txt"; an
        // input of just "." ends up empty and gets the empty-input message.
        String input = inputView.getText().toString().trim().trim();

        if (input.startsWith(".")) {
            input = input.substring(1);
        }

        // Uses the same byte count as the filter, and runs before the emptiness check.
        if (input.getBytes().length > 20) {
            ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_too_long), Toast.LENGTH_SHORT);
            return false;
        }

        if (input.length() < 1) {
            ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_is_empty), Toast.LENGTH_SHORT);
            return false;
        }

        if (checkSpecChars) {
            if (!FileSizeFormatter.isValidName(input)) {
                ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_has_spec_char), Toast.LENGTH_SHORT);
                return false;
            }
        }

        // The listener gets the value without the dot and the dialog closes even with no listener;
        // every rejected input returns false earlier with the dialog left open.
        if (callback != null)
            callback.onFormatChosen(input);
        dialog.dismiss();
        return true;
	}

	public View getInputView() {
		return inputView;
	}
}
