/*
 * Runs a RecyclerView of message-box cards whose holders, count and view types all come from the
 * card layer of BaseCardAdapter. onCreateViewHolder always returns a holder, using an empty
 * TextView when the card layer builds none. onBindViewHolder hides view type -1000, and binds
 * holders that ask to bind once only on their first bind. When the adapter detaches, the one
 * registered RefreshListener is called.
 */
package com.ez.explorer.pop.app.messagebox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ez.explorer.biz.cards.cardfactory.BaseCardAdapter;

import app.promo.BindOnceHolder;
import app.promo.CardItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends BaseCardAdapter<Object> {

    /**
     * Kept for building CardItemHolder instances and the placeholder TextView.
     */
    private Context context;
    private RefreshListener refreshListener;

    public MessageBoxAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, String cardSourcePlacement) {
        return new CardItemHolder(context, view, cardSourcePlacement);
    }

    @Override
    public List getItems() {
        return new ArrayList<>();
    }

    /**
     * 重写卡片的onCreateViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // buildViewHolder can return null, so an empty TextView holder takes its place and a
        // holder is always returned.
        RecyclerView.ViewHolder holder = buildViewHolder(parent, viewType);
        if (holder == null) {
            holder = new RecyclerView.ViewHolder(new TextView(context)) {
            };
        }
        return holder;
    }

    /**
     * 重写卡片的onBindViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type -1000 marks a card to hide: its view is set GONE and bindCard is not called for it.
        if (getItemViewType(position) == -1000) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (holder instanceof BindOnceHolder) {
            // holders that bind once are only bound the first time
            BindOnceHolder bdcHolder = (BindOnceHolder) holder;
            if (bdcHolder.bindsOnce()) {
                if (!bdcHolder.isBound()) {
                    bindCard(holder, position);
                    bdcHolder.setBound(true);
                }
            } else {
                bindCard(holder, position);
            }
        } else {
            bindCard(holder, position);
        }
    }

    /**
     * 重写卡片的getItemCount
     */
    @Override
    public int getItemCount() {
        // Count and types both come from the card layer, so the -1000 check above sees the same
        // type that the card layer reports.
        return getCardCount();
    }

    /**
     * 重写卡片的getItemViewType
     */
    @Override
    public int getItemViewType(int position) {
        return getCardViewType(position);
    }

    @Override
    public void onDetach() {
        // The refresh callback runs only after the base detach logic has finished.
        super.onDetach();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * There is a single listener slot: a later call replaces the earlier listener, and passing
     * null turns the callback off.
     */
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
