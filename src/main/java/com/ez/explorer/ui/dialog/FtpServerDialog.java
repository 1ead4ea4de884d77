/*
 * Hosts a FormView for adding or editing an FTP-family server inside a BaseDialog. The confirm
 * button forwards to the form's own confirm handler, and the form reports back through
 * BaseView.Listener; only a result equal to Boolean.TRUE dismisses the dialog, so any other result
 * leaves it open. The title is built from the scheme name and the isNew flag, after buildDialog
 * has created the dialog it is set on.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.view.FormView;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BaseView;

public class FtpServerDialog {
    private Context context;
    private BaseDialog dialog;
    /**
     * Chooses between the "new" and "edit" title strings.
     */
    private boolean isNew;

    public FtpServerDialog(Context context, String points, boolean isNew) {
        this.context = context;
        this.isNew = isNew;
        FormView formView = new FormView((Activity) context, points);
        buildDialog(formView);
        updateTitle(points);
    }

    public FtpServerDialog(Context context, String location, String display, boolean isNew) {
        this.context = context;
        this.isNew = isNew;
        FormView formView = new FormView((Activity) context, location, display);
        buildDialog(formView);
        // Here the scheme shown in the title is taken from the location being edited.
        String points = PathUtils.getScheme(location);
        updateTitle(points);
    }

    private void updateTitle(String points) {
        // "ftpes", in any letter case, is shown as FTPS; other schemes are upper-cased as given,
        // so "ftp" becomes "FTP".
        points = "ftpes".equalsIgnoreCase(points) ? "ftps" : points;
        String title = points.toUpperCase();
        String add = context.getString(R.string.new_ftp_server_title, title);
        String edit = context.getString(R.string.edit_ftp_server_title, title);

        String dialogTitle = isNew ? add : edit;
        dialog.setTitle(dialogTitle);
    }

    private void bindListener(final FormView formView) {
        formView.setListener(new BaseView.Listener() {
            @Override
            public void onResult(Object object) {
                // The listener is bound before the dialog is assigned, so a result arriving
                // earlier, or any result other than TRUE, is ignored.
                if ((dialog == null) || (!Boolean.TRUE.equals(object)))
                    return;
                dialog.dismiss();
            }
        });
    }

    private void buildDialog(final FormView formView) {
        bindListener(formView);

        dialog = new BaseDialog.Builder(context)
                .setContentView(formView.getRootView())
                .setConfirmButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the form's own confirm logic with a null view; the form decides
                        // whether to report success.
                        formView.confirmClickListener.onClick(null);
                    }
                })
                .setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
