/*
 * Shared base for the analysis list rows: each subclass fills its row in bind from an
 * AnalysisResult. The helpers here show or collapse a text view, load a file's thumbnail or
 * fallback icon, and switch the row's optional progress bar on or off.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.FileEntry;

import app.promo.AnalysisResult;
import app.promo.IconLoader;
import app.promo.ImageLoader;

public abstract class AnalysisBaseViewHolder extends RecyclerView.ViewHolder {

    public AnalysisBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(AnalysisResult resultItem, Context context);


    /**
     * Null or empty text collapses the view to GONE so it takes no space. The VISIBLE branch is
     * needed because a recycled row may have been collapsed by an earlier bind.
     */
    public void setTextOrHide(TextView view, String text) {
        if(TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Entries that IconLoader reports as having a thumbnail load it by path, with the entry's type
     * icon passed along; all other entries get only the type icon.
     */
    protected void loadThumbnail(FileEntry entry, ImageView iconView) {
        if(IconLoader.hasThumbnail(entry)) {
            ImageLoader.loadThumbnail(entry.getPath(), iconView, entry, IconLoader.getIcon(entry), true);
        } else {
            ImageLoader.loadIcon(IconLoader.getIcon(entry), iconView, entry);
        }
    }

    /**
     * A layout without analysis_loadingview gives null here, so this and hideLoading then do
     * nothing.
     */
    protected void showLoading() {
        ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.analysis_loadingview);
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.analysis_loadingview);
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
