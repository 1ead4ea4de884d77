/*
 * Wraps another RecyclerView adapter and shows header and footer views as extra rows around its
 * rows. Each header and footer gets a negative view type that encodes its index, so
 * onCreateViewHolder can find the view again from the type alone. Other types, and all binding, go
 * to the wrapped adapter with the header count subtracted.
 */
package com.ez.explorer.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the rows of the wrapped adapter, then footer views. Positions given
 * to the notifyWrapped* calls are the wrapped adapter's.
 */
public class HeaderWrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header k has type -1000-k and footer k has type -2000-k. Each range covers 1000 indexes, so
     * the wrapped adapter's types must stay outside -2999..-1000, or they are looked up as headers
     * or footers.
     */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;
    private final T wrapped;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderWrapperAdapter(T wrapped) {
        this.wrapped = wrapped;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    /** Adds the footer once; notify redraws the list. */
    public void addFooterView(View view, boolean notify) {
        if (!footers.contains(view)) {
            footers.add(view);
            if (notify) {
                // Passing notify as false lets a caller add footers before the adapter is
                // attached, or redraw once later.
                notifyDataSetChanged();
            }
        }
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void notifyWrappedItemChanged(int position) {
        notifyItemChanged(headers.size() + position);
    }

    public void notifyWrappedItemInserted(int position) {
        notifyItemInserted(headers.size() + position);
    }

    public void notifyWrappedItemRemoved(int position) {
        notifyItemRemoved(headers.size() + position);
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For example, with 2 headers, 5 rows and 1 footer, position 1 gives -1001, and
            // position 7 gives inner 5, which is footer 0, so -2000.
            return HEADER_TYPE - position;
        }
        position -= headers.size();
        if (position < wrapped.getItemCount()) {
            return wrapped.getItemViewType(position);
        }
        return FOOTER_TYPE - (position - wrapped.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType <= HEADER_TYPE && viewType > FOOTER_TYPE) {
            view = headers.get(HEADER_TYPE - viewType);
        } else if (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - 1000) {
            view = footers.get(FOOTER_TYPE - viewType);
        }
        if (view == null) {
            return wrapped.onCreateViewHolder(parent, viewType);
        }
        // A view can have only one parent, so a header or footer is detached from its earlier
        // holder's parent before being wrapped again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the static view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows bind nothing. Only positions that map inside the wrapped range
        // reach it.
        int inner = position - headers.size();
        if (inner >= 0 && inner < wrapped.getItemCount()) {
            wrapped.onBindViewHolder(holder, inner);
        }
    }
}
