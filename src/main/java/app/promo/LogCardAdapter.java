/*
 * Adapts a list of LogEntry records to RecyclerView rows, mixing in card views from CardFactory
 * and an optional trailing footer. View types come from special items first, then from each
 * entry's itemType, with 100 reserved for the footer. onCreateViewHolder maps those types to log
 * view classes. Card holders are cached per view type and bound once per position, and data
 * changes are pushed through the adapter given to setWrappedAdapter.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ez.explorer.biz.cards.cardfactory.CardAdapter;
import com.ez.explorer.biz.cards.cardfactory.CardFactory;
import com.ez.explorer.pop.app.log.LogEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogCardAdapter extends CardAdapter<LogEntry> {
    private Context context;
    private List<LogEntry> items;
    private boolean footerEnabled;
    private boolean loading;
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Keyed by view type; a cached holder is reused only while its view has no parent.
     */
    private Map<Integer, RecyclerView.ViewHolder> holderCache;
    /**
     * Keyed by adapter position; marks positions whose special card binding already ran, so later
     * binds there are skipped.
     */
    private Map<Integer, Boolean> boundCache;

    public LogCardAdapter(Context context) {
        super(context);
        this.context = context;
        this.items = new ArrayList<>();
        this.footerEnabled = true;
        this.loading = false;
        this.holderCache = new HashMap<>();
        this.boundCache = new HashMap<>();
    }

    @Override
    public List<LogEntry> getItems() {
        return items;
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public void notifyDataChanged() {
        if (wrappedAdapter != null) {
            // A HomeAdapter gets requestRefresh(-1) instead of a full notifyDataSetChanged.
            if (wrappedAdapter instanceof HomeAdapter) {
                ((HomeAdapter) wrappedAdapter).requestRefresh(-1);
            } else {
                wrappedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View view, String type) {
        return new LogSimpleView(context, view);
    }

    public void setItems(List<LogEntry> items) {
        this.items.clear();
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        this.items.addAll(items);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (CardFactory.getInstance().getCard(viewType) != null) {
            RecyclerView.ViewHolder holder = holderCache.get(viewType);
            // A cached holder still attached elsewhere is not handed out twice; a freshly created
            // one replaces it in the cache.
            if (holder != null && holder.itemView.getParent() == null) {
                return holder;
            } else {
                holder = createCardHolder(parent, viewType);
                if (holder != null) {
                    holderCache.put(viewType, holder);
                    return holder;
                }
            }
        }
        switch (viewType) {
            case 1:
            case 3:
                // Types 1 and 3 follow FileIconResolver's grid setting; unknown types fall back to
                // LogDefaultView.
                return FileIconResolver.useGridView() ? new LogGridItemView(context) : new LogDefaultView(context);

            case 2:
            case 4:
            case 6:
            case 50:
                return new LogDefaultView(context);

            case 100:
                return new LogFooterView(context);

            case 51:
            case 52:
                return new LogNetGridItemView(context);

            default:
                return new LogDefaultView(context);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Only positions whose view type has a cached card holder try bindSpecial; if it declines,
        // binding falls through to the normal path.
        if (holderCache.get(getItemViewType(position)) != null) {
            Boolean value = boundCache.get(position);
            if (value != null && value)
                return;
            if (bindSpecial(holder, position)) {
                boundCache.put(position, true);
                return;
            }
        }
        RecyclerView.ViewHolder wHolder;
        if (holder instanceof LogFooterView) {
            wHolder = (RecyclerView.ViewHolder) holder;
            ((BaseItemView) wHolder).bindData(loading);
        } else {
            wHolder = (RecyclerView.ViewHolder) holder;
            LogEntry item = (LogEntry) getDataItem(position);
            if (item == null) {
                return;
            }
            // The separator line is hidden on the first row; for a holder that is not a
            // LogItemView the exception is only logged.
            try {
                ((LogItemView) wHolder).titleLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BaseItemView) wHolder).bindData(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer on, the last position is the footer unless it is position 0, e.g. three
        // data items give four rows and position 3 returns 100.
        if (footerEnabled && position != 0 && position == getItemCount() - 1)
            return 100;
        int type = specialItemType(position);
        // A value of -1000 from specialItemType means there is no special item at this position.
        if (type != -1000) {
            return type;
        }
        Object item = getDataItem(position);
        if (item == null) {
            // Positions without a data item get type 0, which creates a LogDefaultView unless
            // CardFactory has a card for that type.
            return 0;
        }
        LogEntry log = (LogEntry) item;
        return log.itemType;
    }

    @Override
    public int getItemCount() {
        // The footer row is added only when it is enabled and there is data, so an empty list
        // shows no footer.
        if (!footerEnabled || getDataCount() == 0)
            return getDataCount();
        return 1 + getDataCount();
    }

    public boolean firstItemSpecial() {
        if (dataItems.size() == 0)
            return false;
        return dataItems.get(0) instanceof HeaderItem;
    }

}
