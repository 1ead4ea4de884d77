/*
 * Picks and detects line endings coded as 0 for CRLF, 1 for LF and 2 for CR. showDialog builds a
 * single-choice dialog on the first call and reshows that same instance on later calls. A tapped
 * item is only recorded; the listener hears the choice only when OK is pressed. The static helpers
 * work without the dialog: detectLineEnding classifies the first line break in a buffer, and
 * lineEndingString turns a code back into its characters.
 */
package com.ez.explorer.pop.app.editor;

import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.ui.dialog.BaseDialog;

/**
 * 换行符选择对话框
 */
public class LineEndingPicker {

    private Context context;
    private SelectionListener listener;

    private BaseDialog dialog = null;
    /**
     * Holds the index most recently tapped in the dialog and is what OK reports to the listener.
     */
    private int selectedIndex = 0;
    /**
     * Seeds the checked item, but only when the dialog is first built; the dialog is reused
     * afterwards.
     */
    private int pendingIndex = selectedIndex;

    public LineEndingPicker(Context context, int init, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        selectedIndex = init;
        pendingIndex = init;
    }

    public void showDialog() {
        if (dialog == null) {
            String[] items = context.getResources().getStringArray(com.explorer.file.manager.cleanersuper.R.array.line_endings);
            dialog = new BaseDialog.Builder(context)
                    .setTitle(com.explorer.file.manager.cleanersuper.R.string.line_terminator)
                    .setSingleChoiceItems(items, pendingIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the choice, so cancelling never notifies the listener.
                            selectedIndex = which;
                        }
                    })
                    .setPositiveButton(com.explorer.file.manager.cleanersuper.R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onSelected(selectedIndex);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(com.explorer.file.manager.cleanersuper.R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel copies the tapped index into pendingIndex and closes without
                            // calling the listener.
                            pendingIndex = selectedIndex;
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            // Reusing the existing dialog keeps whatever item was last checked in it.
            dialog.show();
        }
    }

    public static interface SelectionListener {
        public void onSelected(int index);
    }

    /**
     * 检测首行的换行符
     *
     * @return 0-CRLF windows
     * 1-LF linux
     * 2-CR macos
     */
    public static int detectLineEnding(char[] buf) {
        if (buf == null) {
            return 1;
        }
        // LF is the default, so a null buffer or one with no line break at all yields 1. Only the
        // first break counts: "a\r\nb" gives 0 at i=1, "a\rb" gives 2, and "a\nb" stops with 1. A
        // '\r' in the last slot has no following character, so it counts as CR.
        int type = 1;
        for (int i = 0; i < buf.length; ++i) {
            if (buf[i] == '\r' && i + 1 < buf.length && buf[i + 1] == '\n') {
                type = 0;
                break;
            } else if (buf[i] == '\r' && (i + 1 >= buf.length || buf[i + 1] != '\n')) {
                type = 2;
                break;
            } else if (buf[i] == '\n') {
                break;
            }
        }
        return type;
    }

    /**
     * 获取换行符字符串
     */
    public static String lineEndingString(int type) {
        if (type == 0) {
            return "\r\n";
        } else if (type == 2) {
            return "\r";
        } else {
            return "\n";
        }
    }
}
