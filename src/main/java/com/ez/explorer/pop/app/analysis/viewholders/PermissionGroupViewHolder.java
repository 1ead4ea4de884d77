/*
 * Shows one sensitive-permission group row. bind fills the title, icon and description from the
 * permission's info. When info is missing, it falls back to the raw name, an empty description and
 * a default icon. bind also sets the expanded or collapsed state and the matching arrow. Tapping
 * the description area opens a dialog with the permission's name, descriptions and level. That
 * dialog is built the first time it is needed and kept for this holder, so later taps only refill
 * its text views.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;

import app.promo.SensitivePermissions;

public class PermissionGroupViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public ImageView iconView;
    public TextView nameView;
    public ImageView rightIconView;
    public TextView descView;
    public View descLayout;
    public TextView moreView;

    /**
     * These stay null until the first showDialog call, which creates the dialog and finds these
     * four views inside its layout.
     */
    private BaseDialog dialog;
    private TextView dialogNameView,dialogCustomDescView,dialogDescView,dialogLevelView;

    public PermissionGroupViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.analysis_result_sensitive_permission_group_icon_iv);
        rightIconView = (ImageView) itemView.findViewById(R.id.analysis_result_sensitive_permission_group_right_icon_iv);
        nameView = (TextView) itemView.findViewById(R.id.analysis_result_sensitive_permission_group_name_tv);
        descLayout = itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_ll);
        descView = (TextView) itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_tv);
        moreView = (TextView) itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_more_tv);
    }



    public void bind(final SensitivePermissions.Permission item, boolean isExpanded) {
        if(item.info!=null) {
            nameView.setText(item.info.title);

            iconView.setImageResource(item.info.iconRes);

            descView.setText(item.info.description);
        }else {
            nameView.setText(item.name);
            descView.setText("");
            iconView.setImageResource(R.drawable.icon_sensitive_permissions_safety);
        }

        // The expanded state is passed in on each bind. The holder keeps no record of it, so the
        // caller decides which rows are open.
        if (!isExpanded) {
            descLayout.setVisibility(View.GONE);
            rightIconView.setImageResource(R.drawable.icon_downarrow);
        }else {
            descLayout.setVisibility(View.VISIBLE);
            rightIconView.setImageResource(R.drawable.icon_uparrow);
        }
        // A new listener is attached on every bind and captures the current item. A recycled
        // holder therefore opens the dialog for the permission it now shows.
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(item);
            }
        });

    }

    private void showDialog(SensitivePermissions.Permission item){
        if(item ==null){
            return;
        }
        // The dialog and its view lookups are created only once. Later calls reuse them and only
        // set the texts below.
        if(dialog ==null){
            dialog = new BaseDialog(context);
            dialog.setTitle(R.string.analysis_permission_dialog_title);
            dialog.setContentView(R.layout.dialog_analysis_sensitive_permission_info);

            dialogNameView = (TextView) dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_name_tv);
            dialogCustomDescView = (TextView) dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_cus_des_tv);
            dialogDescView = (TextView) dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_des_tv);
            dialogLevelView = (TextView) dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_level_tv);

            // The dialog only displays information, so all of its buttons are hidden.
            dialog.hideAllButtons();
        }
        dialogNameView .setText(item.name);
        // The fields are cleared when there is no info, because the dialog is reused. Without
        // this, a previous permission's texts would remain on screen.
        if(item.info!=null) {
            dialogCustomDescView.setText(item.info.customDescription);
            dialogDescView.setText(item.info.description);
            dialogLevelView.setText(item.info.level);
        }else {
            dialogCustomDescView.setText("");
            dialogDescView.setText("");
            dialogLevelView.setText("");
        }
        dialog.show();
    }


    /**
     * Only the description is hidden. The arrow keeps whatever image the last bind set until the
     * row is bound again.
     */
    public void collapseDescription() {
        descLayout.setVisibility(View.GONE);
    }
}
