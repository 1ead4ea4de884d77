/*
 * Holds the cards of one placement for a RecyclerView whose subclass supplies view holders and its
 * own items. loadData fetches the cards from CardDataManager on a background thread. Back on the
 * main thread, it swaps them in only if the adapter is still attached and no newer load has
 * started. The count, view-type, build and bind helpers all read that single cards list.
 */
package com.ez.explorer.biz.cards.cardfactory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import app.promo.CardItemHolder;

/**
 * A list of the cards of one placement. Cards load off the main thread; when they are in, the
 * list refreshes and the adapter detaches from the load (onDetach). Cards of an unknown type
 * take view type -1000 and stay hidden.
 */
public abstract class BaseCardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type of "news" cards and the only view type buildViewHolder inflates a view for.
     */
    private static final int TYPE_NEWS = 1;
    private final Context context;
    private List<CardDataManager.Card> cards = new ArrayList<>();
    private String placement;
    /**
     * True from loadData until onDetach; a load result that arrives while it is false is dropped.
     */
    private volatile boolean attached;
    /**
     * Incremented by each loadData and captured by that load, so only the newest load's result is
     * applied. For example, load A takes token 1 and load B takes token 2; if A finishes after B
     * started, 1 != 2 and A's cards are ignored.
     */
    private int loadToken;

    public BaseCardAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View view, String cardSourcePlacement);

    /**
     * Items the subclass shows besides the cards.
     */
    public abstract List<T> getItems();

    public void loadData(final String placement, boolean refresh) {
        // Skips the reload only when refresh is false and the placement is unchanged; placement
        // must not be null, since equals is called on it.
        if (!refresh && placement.equals(this.placement)) {
            return;
        }
        this.placement = placement;
        attached = true;
        final int token = ++loadToken;
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // getCards may read the config synchronously through loadNow, which is why it runs
                // off the main thread.
                final List<CardDataManager.Card> loaded = CardDataManager.getInstance().getCards(placement);
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (attached && token == loadToken) {
                            cards = loaded;
                            notifyDataSetChanged();
                            // After the cards are applied the adapter marks itself detached, so
                            // results of any load still in flight are ignored until loadData runs
                            // again.
                            onDetach();
                        }
                    }
                });
            }
        });
    }

    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_NEWS) {
            // Any view type but TYPE_NEWS yields no holder, so callers must only ask for card view
            // types here.
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.message_box_card, parent, false);
        return createViewHolder(view, placement);
    }

    public void bindCard(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not CardItemHolder are left unbound.
        if (holder instanceof CardItemHolder) {
            ((CardItemHolder) holder).bind(cards.get(position));
        }
    }

    public int getCardCount() {
        return cards.size();
    }

    public int getCardViewType(int position) {
        // Only the exact type "news" maps to TYPE_NEWS; every other type, including an empty one,
        // maps to -1000.
        return "news".equals(cards.get(position).type) ? TYPE_NEWS : -1000;
    }

    public void onDetach() {
        attached = false;
    }
}
