/*
 * Shows a file's properties in a titled dialog built around the root view of a PropertyViewHolder
 * made for the entry, with a single cancel button that just dismisses it.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.fs.FileEntry4;

/**
 * Show property dialog.
 *
 */
public class PropertyDialogHelper {

    private PropertyViewHolder holder = null;

    /**
     * Create an instance
     *
     * @param entry    file information
     */
    public PropertyDialogHelper(Activity activity, FileEntry4 entry) {
        holder = new PropertyViewHolder(activity, entry);
    }

    /**
     * 显示属性对话框
     */
    public void showDialog() {
        View view = holder.getRootView();
        BaseDialog.Builder builder =
                new BaseDialog.Builder(view.getContext()).setTitle(R.string.property_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The created dialog is stored on the holder before it is shown. Each showDialog call
        // builds a new dialog around the same root view.
        holder.dialog = builder.create();
        holder.dialog.show();
    }

}
