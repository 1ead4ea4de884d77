package com.ez.explorer.pop.app.unlock;

/**
 * Lets one scene dialog show at a time.
 */
public class UnlockManager {
    private static final UnlockManager instance = new UnlockManager();
    private boolean dialogShowing;

    public static UnlockManager getInstance() {
        return instance;
    }

    /**
     * Claims the dialog slot; false while another scene dialog is showing.
     */
    public synchronized boolean canShowDialog() {
        if (dialogShowing) {
            return false;
        }
        dialogShowing = true;
        return true;
    }

    public synchronized void onDialogDismiss() {
        dialogShowing = false;
    }

    public void dismissDialog() {
        onDialogDismiss();
    }
}
