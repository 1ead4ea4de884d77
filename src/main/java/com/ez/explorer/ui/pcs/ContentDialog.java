/*
 * Dialog shell that stays open on outside touches, swaps in one content view at a time, holds a
 * login callback for subclasses and can force the soft keyboard visible; back-key dismissal is
 * reported as not allowed.
 */
package com.ez.explorer.ui.pcs;

import android.content.Context;
import android.view.View;

import com.ez.explorer.ui.dialog.BaseDialog;

public class ContentDialog extends BaseDialog {
    protected PcsLoginDialog.LoginCallback listener;
    protected boolean softInputEnabled = false;
    View contentView;

    public ContentDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(PcsLoginDialog.LoginCallback loginCallback) {
        this.listener = loginCallback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setContentView(View view) {
        // Earlier views are removed first, so repeated calls replace the content rather than stack
        // it; the new view then takes focus.
        this.mContentContainer.removeAllViews();
        super.setContentView(view);
        this.contentView = view;
        this.contentView.requestFocus();
    }

    public View getContentView() {
        return this.contentView;
    }

    @Override
    public void requestInputMethod() {
        // 5 = SOFT_INPUT_STATE_ALWAYS_VISIBLE
        getWindow().setSoftInputMode(5);
    }

    public boolean isSoftInputEnabled() {
        return this.softInputEnabled;
    }

    /**
     * Fixed at false here; subclasses can override it.
     */
    public boolean allowsBackDismiss() {
        return false;
    }
}
