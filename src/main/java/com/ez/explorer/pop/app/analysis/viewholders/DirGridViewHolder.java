package com.ez.explorer.pop.app.analysis.viewholders;

import android.view.View;

import com.ez.fs.util.FileSizeFormatter;

import app.promo.AnalysisItem;

/** A folder row of an analysis list: like a file row, with the folder's item count for its path. */
public class DirGridViewHolder extends AnalysisFileGridViewHolder {
    public DirGridViewHolder(View itemView, String mode) {
        super(itemView, mode);
    }

    @Override
    public void bind(AnalysisItem entry, boolean isSelectMode) {
        super.bind(entry, isSelectMode);
        sizeText.setText(FileSizeFormatter.formatSize(entry.file.getSize()));
        Object count = entry.file.getExtra("item_count");
        if (count != null) {
            pathText.setText(String.valueOf(count));
        }
    }
}
