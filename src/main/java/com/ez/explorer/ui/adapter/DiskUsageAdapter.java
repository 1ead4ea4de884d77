/*
 * A RecyclerView adapter over the files of a DiskUsageModel. Each row shows the name, formatted
 * size and a bar with that size as a percent of the model's total bytes. Rows are marked activated
 * only while multi-select is on and their position is in the selected list. Clicks and long clicks
 * go to listeners set by the caller, which receive the RecyclerView, the row and its current
 * adapter position.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.diskusage.DiskUsageModel;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The disk-usage rows: an entry's name, its size and its share of the storage; selected rows are marked. */
public class DiskUsageAdapter extends RecyclerView.Adapter<DiskUsageAdapter.Holder> {
    private final Context context;
    private DiskUsageModel model;
    private FeaturedGridViewWrapper.OnItemClickListener clickListener;
    private FeaturedGridViewWrapper.OnItemSelectListener longClickListener;
    private boolean multiSelect;
    /**
     * The caller's own list is held, not copied; later changes to it show only when rows are
     * rebound.
     */
    private List<Integer> selected = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, size;
        final ProgressBar bar;

        Holder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.diskusage_item_name);
            size = (TextView) v.findViewById(R.id.diskusage_item_size);
            bar = (ProgressBar) v.findViewById(R.id.diskusage_item_bar);
        }
    }

    public DiskUsageAdapter(Context context, DiskUsageModel model) {
        this.context = context;
        this.model = model;
    }

    public void setOnItemClickListener(FeaturedGridViewWrapper.OnItemClickListener l) {
        clickListener = l;
    }

    public void setOnItemLongClickListener(FeaturedGridViewWrapper.OnItemSelectListener l) {
        longClickListener = l;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // All rows are rebound so their activated marking follows the new mode.
        notifyDataSetChanged();
    }

    public void setSelectedPositions(List<Integer> positions) {
        selected = positions;
    }

    public void setUsageData(DiskUsageModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return model.getFiles().get(position);
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows, so the adapter works before data arrives; getItem and
        // binding expect a model.
        return model == null ? 0 : model.getFiles().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.diskusage_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        File f = model.getFiles().get(position);
        long size = model.sizeOf(f);
        holder.name.setText(f.getName());
        holder.size.setText(FileSizeFormatter.formatSize(size));
        // Size times 100 is done in long, so large files don't overflow: 512 MB of 2048 MB gives
        // 25. A zero total gives 0 instead of dividing by zero.
        holder.bar.setProgress(model.getTotalBytes() > 0 ? (int) (size * 100 / model.getTotalBytes()) : 0);
        // Selection marks show only in multi-select mode, so a leftover list draws nothing
        // otherwise.
        holder.itemView.setActivated(multiSelect && selected.contains(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time rather than captured at bind, so rows
                    // that moved since binding report where they are now.
                    clickListener.onItemClick((RecyclerView) v.getParent(), v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is consumed only when a listener exists and returns true.
                return longClickListener != null && longClickListener.onItemLongClick((RecyclerView) v.getParent(), v,
                        holder.getAdapterPosition(), true, true);
            }
        });
    }
}
