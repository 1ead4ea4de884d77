/*
 * Holds a private copy of a list of items and hands row creation and binding to a subclass.
 * RecyclerView's create and bind calls go straight to createItemHolder and bindItemHolder.
 * setItems replaces the copy and rebinds every row. InfoView is a reusable cell part with three
 * text lines, each hidden when it has no text.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items whose rows the subclass creates and binds.
 */
public abstract class GridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list, so later changes to the list passed to setItems do not reach the
     * rows until setItems is called again.
     */
    private final List<T> items = new ArrayList<>();

    /**
     * Base type of every holder this adapter creates; onBindViewHolder casts to it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A grid cell with info lines under it. */
    public static class ViewHolder extends ItemViewHolder {
        public final InfoView infoView;

        public ViewHolder(View itemView, InfoView infoView) {
            super(itemView);
            this.infoView = infoView;
        }
    }

    /** Up to three stacked lines; an empty line takes no room. */
    public static class InfoView extends LinearLayout {
        /**
         * Three lines, kept in the same order as the arguments of setTexts.
         */
        private final TextView[] lines = new TextView[3];

        public InfoView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            for (int i = 0; i < lines.length; i++) {
                lines[i] = new TextView(context);
                lines[i].setSingleLine(true);
                addView(lines[i]);
            }
        }

        public void setTexts(String first, String second, String third) {
            String[] texts = {first, second, third};
            for (int i = 0; i < lines.length; i++) {
                lines[i].setText(texts[i]);
                // A null or empty text sets the line to GONE, so the lines below it move up; for
                // example, setTexts("a", "", null) shows only the first line.
                lines[i].setVisibility(texts[i] == null || texts[i].isEmpty() ? GONE : VISIBLE);
            }
        }

        /**
         * Colours all three lines, hidden ones too, so a line shown later already has the colour.
         */
        public void setTextColor(int color) {
            for (TextView line : lines) {
                line.setTextColor(color);
            }
        }
    }

    /**
     * Clears the list, then copies the new items in; a null list throws from addAll after the old
     * items are already gone.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // A position outside 0 to getItemCount() - 1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because every holder comes from createItemHolder, which returns an
        // ItemViewHolder.
        bindItemHolder((ItemViewHolder) holder, position);
    }

    public abstract ItemViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItemHolder(ItemViewHolder holder, int position);
}
