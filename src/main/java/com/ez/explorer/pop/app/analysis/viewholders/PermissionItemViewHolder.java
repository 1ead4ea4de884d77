/*
 * Binds one analysis item as a permission-list row, showing its file's icon and name beside a
 * checkbox.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.AnalysisItem;
import app.promo.ImageLoader2;

public class PermissionItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public ImageView iconView;
    public TextView messageView;
    public AppCompatCheckBox checkBox;

    public PermissionItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.analysis_result_sensitive_permission_item_icon_iv);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.analysis_result_sensitive_permission_item_right_icon_iv);
        messageView = (TextView) itemView.findViewById(R.id.analysis_result_sensitive_permission_item_message_tv);
    }

    public void bind(AnalysisItem item) {
        // item.file is read twice without a check, so bind expects every item to carry a file.
        ImageLoader2.loadIcon(item.file, iconView);
        messageView.setText(item.file.getName());
        // The checkbox is made non-clickable so it does not take taps itself. bind does not change
        // its checked state.
        checkBox.setClickable(false);
    }
}
