/*
 * Owns the text field of a naming dialog. It builds and styles the EditText, caps input at 255
 * encoded bytes and mirrors edits onto the dialog's confirm button. It also checks the name when
 * Enter or confirm is pressed. populateText() fills the field and places the selection, and
 * confirm() validates the name and dismisses the dialog. The owning dialog must be an InputDialog,
 * since the text watcher casts to it on every edit.
 */
package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.DensityUtils;

class NameInputController {
    Context context;
    Dialog dialog;
    EditText editText;
    String originalName;
    /**
     * Effectively defaults to true, because the constructor calls setSelectNameOnly(true) after
     * this initializer.
     */
    boolean selectNameOnly = false;
    /**
     * While true, confirm() rejects names that FileSizeFormatter.isValidFileName refuses.
     */
    boolean checkSpecialChars = true;
    InputDialog.Validator confirmListener = null;

    public NameInputController(Context context, Dialog dialog, String name) {
        this.context = context;
        this.dialog = dialog;
        this.setSelectNameOnly(true);
        this.originalName = name;
        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editText.setBackgroundResource(R.drawable.popupbox_input_bg);
        int padding = DensityUtils.dipToPx(context, 6);
        editText.setPadding(0, padding, padding, padding);
        editText.setTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_content_text));
        editText.setSingleLine();
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down is consumed, so confirm runs once per press. Every other
                // key falls through to the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    confirm();
                    return true;
                }
                return false;
            }
        });


        // Extends LengthFilter(255) but replaces its filter. The limit is therefore counted in
        // bytes of the default charset (UTF-8 on Android), not in chars.
        InputFilter filter1 = new InputFilter.LengthFilter(255) {
            //Exclusive时长 , 避免频繁弹出Toast
            private static final long TOAST_EXCLUSIVE_TIME = 1000L;
            private long lastToastTime = 0L;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Byte length of the text that survives the edit: everything before dstart plus
                // everything after dend.
                int destLenRight = dest.subSequence(0,dstart).toString().getBytes().length + dest.subSequence(dend, dest.length()).toString().getBytes().length;
                int srcLen = source.subSequence(start,end).toString().getBytes().length;
                int maxLen = 255 - destLenRight;

                // With no room left, the insertion is dropped and a toast is shown, at most once
                // per second.
                if(maxLen <= 0) {
                    long currentTime = System.currentTimeMillis();
                    // 确保两次Toast的最小间隔,避免频繁弹出Toast
                    if (currentTime - lastToastTime > TOAST_EXCLUSIVE_TIME) {
                        ToastUtils.show(context, context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                        lastToastTime = currentTime;
                    }
                    return "";
                }

                // Returning null accepts the source unchanged.
                if(maxLen >= srcLen)
                    return null;

                if(end <= start)
                    return "";

                // Shortens the source one char at a time until it fits. Example: with 250 bytes
                // kept and a paste of three 3-byte CJK chars (9 bytes), it tries two chars (256,
                // too big), then one (253), so one char is inserted.
                while(srcLen + destLenRight > 255) {
                    end--;
                    if(end <= start)
                        return "";
                    srcLen = source.subSequence(start, end).toString()
                            .getBytes().length;
                }

                return source.subSequence(start, end);
            }
        };
        editText.setFilters(new InputFilter[]{filter1});


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cast runs on every edit even when tracking is off. Confirm is enabled only
                // while the text differs from the original name, and with originalName null any
                // text counts as changed.
                if(((InputDialog) NameInputController.this.dialog).trackInput) {
                    boolean changed = !editText.getText().toString().equals(originalName);
                    ((InputDialog) NameInputController.this.dialog).confirmButton.setEnabled(changed);
                    int color = ThemeManager.getInstance().getColor2(changed ? R.color.popupbox_button_text : R.color.popupbox_button_text_disabled);
                    ((InputDialog) NameInputController.this.dialog).confirmButton.setTextColor(color);
                }
            }
        });
    }

    public void setSelectNameOnly(boolean selectNameOnly) {
        this.selectNameOnly = selectNameOnly;
    }

    public void setConfirmListener(InputDialog.Validator confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Checks run in order: byte length, then emptiness, then special characters. The first failure
     * shows its toast and returns false, leaving the dialog open.
     */
    public boolean confirm() {
        // Leading and trailing whitespace is ignored for every check and for the value passed to
        // the validator.
        String text = editText.getText().toString().trim().trim();

        // 判断文件名长度
        if (text.getBytes().length > 255) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
            return false;
        }

        if(text.length() < 1) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_is_empty), Toast.LENGTH_SHORT);
            return false;
        }

        if(checkSpecialChars && !FileSizeFormatter.isValidFileName(text)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
            return false;
        }

        // A null validator dismisses directly. A validator that returns false keeps the dialog
        // open, yet confirm() still returns true because the local checks passed.
        if(confirmListener == null || confirmListener.validate(text))
            dialog.dismiss();
        return true;
    }

    public View getEditText() {
        return editText;
    }


    public void populateText() {
        // A null original name leaves the field untouched, including any text already typed.
        if(originalName != null) {
            editText.setText(originalName);
            // Selects the part before the last dot: "report.txt" selects "report", and "a.tar.gz"
            // selects "a.tar". For ".bashrc" the selection is empty at 0. A name without a dot, or
            // selectNameOnly false, gets the whole text selected.
            if(originalName.contains(".") && selectNameOnly)
                editText.setSelection(0, originalName.lastIndexOf("."));
            else
                editText.selectAll();
        }
    }

}
