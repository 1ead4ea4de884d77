/*
 * Wraps a scene in an Android dialog: the helper item supplies validity and the show and event
 * callbacks, while the style supplies the layout and binds its views. The caller checks isValid,
 * then bindContent inflates the style's layout and routes its click events to handleResult.
 * handleResult forwards each event to the helper and dismisses the dialog unless the event is an
 * action of type 4 or 5. release drops both references, after which isValid reports false.
 */
package com.ez.explorer.pop.app.scene.show.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.scene.show.dialog.style.SceneDialogStyle;
import com.ez.explorer.pop.app.unlock.UnlockDialogHandler;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.util.Logger;

import app.promo.DialogSceneItem;
import app.promo.SceneActionEvent;
import app.promo.SceneClickEvent;

public class BaseSceneDialog extends Dialog implements SceneDialogHelper {

    private SceneDialogStyle style;
    protected Context context;
    private DialogSceneItem helper;

    public BaseSceneDialog(Context context, DialogSceneItem helper, SceneDialogStyle style) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.helper = helper;
        this.style = style;

        // An unlock helper makes the dialog ignore touches outside it, so only its own controls or
        // the back key close it.
        if (helper instanceof UnlockDialogHandler){
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean isValid() {
        if (helper == null || style == null) {
            Logger.d("========SceneDialogHelp or SceneDialogStyle 为空");
            return false;
        }
        return helper.isValid() && style.isValid();
    }

    @Override
    public void showDialog() {
        // A failing show is only logged; helper.onShow still runs afterwards.
        try {
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onShow();
    }

    @Override
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void bindContent() {
        style.bindView(createContentView(), result -> handleResult(result));
    }

    /**
     * A null event skips the helper but still reaches dismiss, since instanceof is false for null.
     */
    private void handleResult(SceneClickEvent event) {
        if (event != null) {
            helper.onEvent(event);
        }
        // Action types 4 and 5 keep the dialog open
        if (event instanceof SceneActionEvent) {
            if (((SceneActionEvent) event).type == 4
                    || ((SceneActionEvent) event).type == 5) {
                return;
            }
        }
        dismiss();
    }

    @Override
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        helper = null;
        if (style != null) {
            style.release();
            style = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The helper is told of the dismissal before the default back handling closes the dialog.
        if (helper != null) {
            helper.onDismiss();
        }
        super.onBackPressed();
    }

    private View createContentView() {
        View view;
        view = ThemedLayoutInflater.wrap(context).inflate(style.getLayoutId(), null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
