package com.ez.explorer.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The counting dialog of a size scan: the bytes counted of the expected total (shown in KB), the
 * file being counted; Back asks the cancel listener, which keeps the dialog when it answers true.
 */
public class AnalysisProgressDialog extends ProgressDialog {
    private CancelListener cancelListener;

    public interface CancelListener {
        boolean onCancel();
    }

    /** The look of the dialog: a horizontal bar with the counted share. */
    public static class DialogStyle {
        final int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
    }

    public AnalysisProgressDialog(Context context) {
        super(context);
    }

    public void setStyle(DialogStyle style) {
        setProgressStyle(style.progressStyle);
    }

    /** 1 shows the share counted in percent. */
    public void setMode(int mode) {
        setProgressNumberFormat(mode == 1 ? null : "%1d/%2d");
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void reset() {
        setProgress(0);
    }

    public void setMax(long bytes) {
        setMax((int) Math.min(Integer.MAX_VALUE, bytes >> 10));
    }

    public void setProgress(long bytes) {
        setProgress((int) Math.min(Integer.MAX_VALUE, bytes >> 10));
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    public void onBackPressed() {
        if (cancelListener == null || !cancelListener.onCancel()) {
            dismiss();
        }
    }
}
