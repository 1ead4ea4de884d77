package com.ez.explorer.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

/**
 * Row holders, listeners and the layout manager shared by the file grids (pages, pickers).
 */
public class FeaturedGridViewWrapper {

    /** A grid cell: contentView is what shows the pressed/selected background, checkBox the mark. */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;
        public final CheckBox checkBox;

        public GridViewHolder(View itemView, View contentView, CheckBox checkBox) {
            super(itemView);
            this.contentView = contentView;
            this.checkBox = checkBox;
        }
    }

    /** The holder of a file cell, as handed to the folder pickers. */
    public static class ViewHolder extends GridViewHolder {
        public ViewHolder(View itemView, View contentView, CheckBox checkBox) {
            super(itemView, contentView, checkBox);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);

        default void onItemClick(RecyclerView parent, View view, int position, boolean more, boolean fromMenu) {
            onItemClick(parent, view, position);
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, boolean selectable, boolean fromTouch);
    }

    /** A long click that starts selecting. */
    public interface OnItemSelectListener extends OnItemLongClickListener {
    }

    public interface OnDataChangedListener<T> {
        void onChanged(List<T> data);
    }

    /**
     * Grid manager that survives an adapter changed off step with its notifications: the layout
     * pass that finds a stale position is dropped, and the next notify lays out again.
     */
    public static class EsGridLayoutManager extends GridLayoutManager {
        public EsGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
