/*
 * A RecyclerView adapter that places a fixed set of header rows above the rows of a wrapped
 * adapter. Positions below items.size() map to header items, whose type is also the view type.
 * Later positions are shifted down by that size and their view types up by 50 when delegating to
 * the wrapped adapter. A single function-entry holder is built and reused; it is refreshed on
 * purchase-state changes and by the pendingRefreshCount that requestRefresh raises. The
 * constructor registers a purchase listener, and releaseHomeResources removes it.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dlna.DlnaDevicePanel;
import com.ez.explorer.ui.topclassify.TopClassifyHelper;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance shares it; insertItem sets it to the header count after each
     * insert.
     */
    public static int itemCount = 2;
    // 被包装适配器的 viewType 在本适配器中的偏移量
    private static int viewTypeOffset = 50;
    /**
     * Held while insertItem updates the item list and both maps together.
     */
    private final Object lock = new Object();
    private Context context;
    private HomeFunctionEntryHolder functionEntryHolder;
    private List<HomeItem> items;
    /**
     * Maps each header type to the index recorded when it was inserted; insertItem reads the entry
     * for type 5 so that later items are kept above the log header.
     */
    private Map<Integer, Integer> typePositions;
    /**
     * Maps card data to the HomeItem that holds it; only items whose data is a CardItem are added.
     */
    private Map<CardItem, HomeItem> cardItems;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private TopClassifyHelper topClassify;
    private HomeBlockManager blockManager;
    /**
     * Counts the function-entry binds still owed a rebuild: each requestRefresh adds one, and each
     * type-1 bind that rebuilds uses one.
     */
    private int pendingRefreshCount;
    private PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPremiumStateChanged(boolean paramAnonymousBoolean1, boolean paramAnonymousBoolean2) {
            // Before the first type-1 row is created there is no holder to update, and
            // onCreateViewHolder builds it with fresh entry views anyway.
            if (HomeAdapter.this.functionEntryHolder == null)
            {
                return;
            }
            final List localList = HomeAdapter.this.topClassify.getEntryViews();
            HomeAdapter.this.functionEntryHolder.setupViews(localList);
        }
    };
    private LogHeaderView.ToggleListener logListener;

    public HomeAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.items = new ArrayList();
        this.typePositions = new HashMap();
        this.cardItems = new HashMap();

        // 视图类型：0 为 SD 卡区块，1 为功能入口，5 为日志头部
        this.topClassify = new TopClassifyHelper("home", context, this);
        addItem(new HomeItem(0));

        // The context must be a FileExplorerActivity; any other context makes this cast throw.
        this.blockManager = new HomeBlockManager((FileExplorerActivity) context, this);

        addItem(new HomeItem(1));

        addItem(new HomeItem(5));

        // Because a log header is already present, insertItem puts this item at the header's index
        // 2 and moves the header to 3, giving the final order 0, 1, 8, 5.
        addItem(new HomeItem(8));

        // Registered for the adapter's lifetime; releaseHomeResources unregisters it.
        PurchaseManager.getInstance().addPurchaseListener(this.purchaseListener);
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
    }

    public void pauseLogCard() {
        if (this.blockManager != null) {
            this.blockManager.refresh();
        }
    }

    public void releaseHomeResources() {
        if (this.topClassify != null) {
            this.topClassify.destroy();
        }

        PurchaseManager.getInstance().removePurchaseListener(this.purchaseListener);
    }

    /**
     * HomeFragment calls this on resume and on refresh; it reloads the block info and updates the
     * function entries, skipping whichever helper is null.
     */
    public void resumeLogCard() {
        if (this.blockManager != null) {
            this.blockManager.reloadInfo();
        }

        if (this.topClassify != null) {
            this.topClassify.update();
        }
    }

    public void addItem(HomeItem item) {
        this.insertItem(item, this.items.size());
    }

    /**
     * When a log header (type 5) is present, the requested position is ignored: the item takes the
     * header's index and the header moves down by one.
     */
    public void insertItem(HomeItem item, int position) {
        synchronized (this.lock) {
            int type = item.type;

            // 日志头部存在时，新项插入到它的位置，日志头部后移
            if (this.typePositions.containsKey(5)) {
                position = this.typePositions.get(5);
                this.typePositions.put(5, position + 1);
            }

            this.items.add(position, item);
            // A second item of the same type overwrites the recorded index, so only the latest
            // position for each type is kept.
            this.typePositions.put(type, position);
            if ((item.data instanceof CardItem)) {
                this.cardItems.put((CardItem) item.data, item);
            }

            itemCount = this.items.size();
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            SdCardHolder holder = new SdCardHolder(this.context);
            holder.bindCallback(this.blockManager);
            return holder;
        }

        if (viewType == 1) {
            // A single function-entry holder is built and returned for every type-1 request, which
            // lets the purchase listener and the bind path update it directly.
            if (functionEntryHolder == null) {
                functionEntryHolder = (new HomeFunctionEntryHolder(this.context, topClassify.getEntryViews()));
            }
            return functionEntryHolder;
        }

        if (viewType == 5)
            return new LogHeaderView(this.context);
        if (viewType == 8)
            return new DlnaDevicePanel(this.context);

        // Any type that is not a header type belongs to the wrapped adapter, so the 50 offset is
        // removed before delegating.
        return wrappedAdapter.onCreateViewHolder(parent, viewType - viewTypeOffset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((SdCardHolder) holder).onDataChanged(null);
        } else if (getItemViewType(position) == 1) {
            // Rebuilds the entry views only while a refresh is pending, so ordinary rebinds during
            // scrolling skip the rebuild.
            if (pendingRefreshCount > 0) {
                ((HomeFunctionEntryHolder) holder).setupViews(topClassify.getEntryViews());
                --pendingRefreshCount;
            }
        } else if (getItemViewType(position) == 5) {
            final LogHeaderView localLogHeaderView = (LogHeaderView) holder;
            if ((this.wrappedAdapter instanceof LogCardAdapter)) {
                localLogHeaderView.bindData(((LogCardAdapter) this.wrappedAdapter).firstItemSpecial());
            }
            // The show_home_log setting, which defaults to true, sets the header's shown or hidden
            // state on every bind.
            localLogHeaderView.bindData(Boolean.valueOf(AppSettings.getInstance().getBoolean("show_home_log", true)));
            localLogHeaderView.setPremiumVisible(!PurchaseManager.getInstance().isPremium());

            // A new listener is set on each bind. When the log is shown, the click asks for
            // confirmation before hiding it; when the log is hidden, the click shows it at once
            // and notifies the toggle listener with true.
            localLogHeaderView.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().reportEvent("hplog", "button");
                    if (AppSettings.getInstance().getBoolean("show_home_log", true)) {
                        HomeAdapter.this.showHideLogDialog(localLogHeaderView);
                    } else {
                        localLogHeaderView.bindData(Boolean.valueOf(true));
                        if (HomeAdapter.this.logListener != null) {
                            logListener.onToggle(true);
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 8) {
            ((DlnaDevicePanel) holder).stopDiscovery(null);
        } else {
            // Wrapped rows start after the headers: with four headers, position 6 binds wrapped
            // item 2.
            wrappedAdapter.onBindViewHolder(holder, position - this.items.size());
        }
    }

    @Override
    public int getItemCount() {
        // Until setWrappedAdapter is called, only the header rows are counted.
        if (wrappedAdapter == null)
            return items.size();

        return wrappedAdapter.getItemCount() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return items.get(position).type;
        }
        return wrappedAdapter.getItemViewType(position - items.size()) + viewTypeOffset;
    }

    public void setLogListener(LogHeaderView.ToggleListener listener) {
        this.logListener = listener;
    }

    /**
     * Hiding happens only on the positive button, which reports the event, marks the header hidden
     * and notifies the listener with false; the negative button only closes the dialog.
     */
    private void showHideLogDialog(final LogHeaderView logHeaderView) {
        new BaseDialog.Builder(this.context).setTitle((CharSequence) null).setMessage(this.context.getString(R.string.home_log_hide_dialog_notice)).setPositiveButton(this.context.getString(R.string.action_hide), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().reportEvent("hplog", "hide");
                dialog.dismiss();
                logHeaderView.bindData(Boolean.valueOf(false));
                if (HomeAdapter.this.logListener != null)
                    HomeAdapter.this.logListener.onToggle(false);
            }
        }).setNegativeButton(this.context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * A position above 0 redraws only that row, while 0 or a negative value redraws everything. In
     * both cases the next type-1 bind rebuilds the entry views.
     */
    public void requestRefresh(int position) {
        ++pendingRefreshCount;
        if (position > 0)
            notifyItemChanged(position);
        else
            notifyDataSetChanged();
    }
}
