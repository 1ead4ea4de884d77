/*
 * Variant of the file grid row for app entries. It reuses the parent's views but swaps the
 * checkbox image for a settings icon, then shows the app's name, size and display path. Unlike the
 * parent's bind, bindSettingItem applies no selection state.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.AnalysisItem;
import app.promo.AppEntry;
import app.promo.ImageLoader;

import com.ez.fs.util.FileSizeFormatter;

public class AnalysisFileSettingViewHolder extends AnalysisFileGridViewHolder {

    private Context context;

    public AnalysisFileSettingViewHolder(Context context, View itemView, String mode) {
        super(itemView, mode);
        this.context = context;
    }

    public void bindSettingItem(final AnalysisItem entry) {
        // entry.file must be an AppEntry, or this cast throws ClassCastException.
        AppEntry appEntry = (AppEntry)entry.file;

        itemView.setBackgroundResource(R.drawable.analysis_result_file_grid_item_bg_selector);
        checkBox.setClickable(false);
        checkBox.setButtonDrawable(R.drawable.icon_analysis_setting);

        ImageLoader.load(appEntry, iconView);
        messageText.setText(appEntry.getName());

        long size = appEntry.length();
        // Here mode must not be null, unlike in the parent's bind. "internal_storage" shows the
        // app's internal size instead of its length, and negative results are shown as 0.
        if (mode.equals("internal_storage")) {
            size = appEntry.getInternalSize();
        }

        if (size < 0) {
            size = 0;
        }

        sizeText.setText(FileSizeFormatter.formatSize(size));
        pathText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        pathText.setText(appEntry.getDisplayPath());
    }

}
