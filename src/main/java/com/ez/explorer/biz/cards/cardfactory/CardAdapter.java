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
import app.promo.HeaderItem;

/**
 * A feed of the subclass's items under the config cards of its placement. Each card row is a
 * {@link HeaderItem} holding its card and takes the view type of its card type in {@link CardFactory}.
 */
public abstract class CardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /** The rows as shown: card rows first, then the items; rebuilt from both on each count. */
    protected final List<Object> dataItems = new ArrayList<>();
    private List<CardRow> cards = new ArrayList<>();

    public CardAdapter(Context context) {
        this.context = context;
    }

    public abstract List<T> getItems();

    public abstract RecyclerView.ViewHolder createHolder(View view, String type);

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Loads the placement's cards off the main thread; cards of a type the factory lacks are left out. */
    public void loadCards(final String placement) {
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<CardRow> rows = new ArrayList<>();
                for (CardDataManager.Card card : CardDataManager.getInstance().getCards(placement)) {
                    for (int type = CardFactory.TYPE_BASE; CardFactory.getInstance().getCard(type) != null; type++) {
                        if (CardFactory.getInstance().getCard(type).equals(card.type)) {
                            rows.add(new CardRow(card, type));
                        }
                    }
                }
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cards = rows;
                        notifyDataChanged();
                    }
                });
            }
        });
    }

    /** Cards keep nothing running while the page is paused. */
    public void onPause() {
    }

    protected int getDataCount() {
        dataItems.clear();
        dataItems.addAll(cards);
        dataItems.addAll(getItems());
        return dataItems.size();
    }

    protected Object getDataItem(int position) {
        return position >= 0 && position < dataItems.size() ? dataItems.get(position) : null;
    }

    /** The view type of a card row, or -1000 for an item row. */
    protected int specialItemType(int position) {
        Object item = getDataItem(position);
        return item instanceof CardRow ? ((CardRow) item).viewType : -1000;
    }

    protected RecyclerView.ViewHolder createCardHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_box_card, parent, false);
        return createHolder(view, CardFactory.getInstance().getCard(viewType));
    }

    /** Binds a card row; false when the position holds no card. */
    protected boolean bindSpecial(RecyclerView.ViewHolder holder, int position) {
        Object item = getDataItem(position);
        if (!(item instanceof CardRow) || !(holder instanceof CardItemHolder)) {
            return false;
        }
        ((CardItemHolder) holder).bind(((CardRow) item).card);
        return true;
    }

    static class CardRow extends HeaderItem {
        final CardDataManager.Card card;
        final int viewType;

        CardRow(CardDataManager.Card card, int viewType) {
            this.card = card;
            this.viewType = viewType;
        }
    }
}
