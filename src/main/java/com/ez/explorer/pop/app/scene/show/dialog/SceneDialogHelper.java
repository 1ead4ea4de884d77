/*
 * Lifecycle contract SceneDialogActivity drives: isValid, bindContent, setDismissListener,
 * showDialog, then release on destroy.
 */
package com.ez.explorer.pop.app.scene.show.dialog;

import android.content.DialogInterface;

public interface SceneDialogHelper {

    void setDismissListener(DialogInterface.OnDismissListener listener);

    boolean isValid();

    void showDialog();

    void bindContent();

    void release();
}
