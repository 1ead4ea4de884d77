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
     * Shows fixed home items first, then the rows of the wrapped adapter. Item count is updated on
     * each insert.
     */
    public static int itemCount = 2;
    // 被包装适配器的 viewType 在本适配器中的偏移量
    private static int viewTypeOffset = 50;
    private final Object lock = new Object();
    private Context context;
    private HomeFunctionEntryHolder functionEntryHolder;
    private List<HomeItem> items;
    private Map<Integer, Integer> typePositions;
    private Map<CardItem, HomeItem> cardItems;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private TopClassifyHelper topClassify;
    private HomeBlockManager blockManager;
    private int pendingRefreshCount;
    private PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPremiumStateChanged(boolean paramAnonymousBoolean1, boolean paramAnonymousBoolean2) {
            // Entries can only be rebuilt once the function entry holder exists.
            if (HomeAdapter.this.functionEntryHolder == null)
            {
                return;
            }
            final List localList = HomeAdapter.this.topClassify.getEntryViews();
            HomeAdapter.this.functionEntryHolder.setupViews(localList);
        }
    };
    private LogHeaderView.ToggleListener logListener;

    public HomeAdapter(Context paramContext, RecyclerView paramRecyclerView) {
        this.context = paramContext;
        this.items = new ArrayList();
        this.typePositions = new HashMap();
        this.cardItems = new HashMap();

        // 视图类型：0 为 SD 卡区块，1 为功能入口，5 为日志头部
        this.topClassify = new TopClassifyHelper("home", paramContext, this);
        // Order matters: SD card (0), then function entry (1), then log header (5). Once the
        // header exists, every later item goes just above it.
        addItem(new HomeItem(0));

        this.blockManager = new HomeBlockManager((FileExplorerActivity) paramContext, this);

        addItem(new HomeItem(1));

        addItem(new HomeItem(5));

        addItem(new HomeItem(8));

        PurchaseManager.getInstance().addPurchaseListener(this.purchaseListener);
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> paramAdapter) {
        this.wrappedAdapter = paramAdapter;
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

    public void resumeLogCard() {
        if (this.blockManager != null) {
            this.blockManager.reloadInfo();
        }

        if (this.topClassify != null) {
            this.topClassify.update();
        }
    }

    public void addItem(HomeItem paramHomeItem) {
        this.insertItem(paramHomeItem, this.items.size());
    }

    public void insertItem(HomeItem paramHomeItem, int paramInt) {
        synchronized (this.lock) {
            int type = paramHomeItem.type;

            // 日志头部存在时，新项插入到它的位置，日志头部后移
            if (this.typePositions.containsKey(5)) {
                // The requested index is ignored here. The item takes the header's slot, and the
                // header moves down one.
                paramInt = this.typePositions.get(5);
                this.typePositions.put(5, paramInt + 1);
            }

            this.items.add(paramInt, paramHomeItem);
            // Only the most recent position for each type is kept.
            this.typePositions.put(type, paramInt);
            if ((paramHomeItem.data instanceof CardItem)) {
                this.cardItems.put((CardItem) paramHomeItem.data, paramHomeItem);
            }

            itemCount = this.items.size();
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        if (paramInt == 0) {
            SdCardHolder holder = new SdCardHolder(this.context);
            holder.bindCallback(this.blockManager);
            return holder;
        }

        if (paramInt == 1) {
            // One holder is created and reused, so the same view serves every type 1 row.
            if (functionEntryHolder == null) {
                functionEntryHolder = (new HomeFunctionEntryHolder(this.context, topClassify.getEntryViews()));
            }
            return functionEntryHolder;
        }

        if (paramInt == 5)
            return new LogHeaderView(this.context);
        if (paramInt == 8)
            return new DlnaDevicePanel(this.context);

        return wrappedAdapter.onCreateViewHolder(paramViewGroup, paramInt - viewTypeOffset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        if (getItemViewType(paramInt) == 0) {
            ((SdCardHolder) paramViewHolder).onDataChanged(null);
        } else if (getItemViewType(paramInt) == 1) {
            // Each requestRefresh allows one bind to rebuild the entry views. Other binds keep the
            // current views.
            if (pendingRefreshCount > 0) {
                ((HomeFunctionEntryHolder) paramViewHolder).setupViews(topClassify.getEntryViews());
                --pendingRefreshCount;
            }
        } else if (getItemViewType(paramInt) == 5) {
            final LogHeaderView localLogHeaderView = (LogHeaderView) paramViewHolder;
            if ((this.wrappedAdapter instanceof LogCardAdapter)) {
                localLogHeaderView.bindData(((LogCardAdapter) this.wrappedAdapter).firstItemSpecial());
            }
            // This second bind sets the show/hide state. The setting is on when it has never been
            // saved.
            localLogHeaderView.bindData(Boolean.valueOf(AppSettings.getInstance().getBoolean("show_home_log", true)));
            localLogHeaderView.setPremiumVisible(!PurchaseManager.getInstance().isPremium());

            localLogHeaderView.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    StatisticsManager.getInstance().reportEvent("hplog", "button");
                    // Hiding asks for confirmation first. Showing takes effect at once.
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
        } else if (getItemViewType(paramInt) == 8) {
            ((DlnaDevicePanel) paramViewHolder).stopDiscovery(null);
        } else {
            // Wrapped positions follow the fixed items. With 3 fixed items, position 5 binds
            // wrapped row 2.
            int i1 = paramInt - this.items.size();
            wrappedAdapter.onBindViewHolder(paramViewHolder, i1);
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter == null)
            return items.size();

        // With no wrapped adapter only fixed items are counted. That keeps getItemViewType from
        // reaching the null adapter.
        return wrappedAdapter.getItemCount() + items.size();
    }

    @Override
    public int getItemViewType(int paramInt) {
        if (paramInt < items.size()) {
            return items.get(paramInt).type;
        }
        return wrappedAdapter.getItemViewType(paramInt - items.size()) + viewTypeOffset;
    }

    public void setLogListener(LogHeaderView.ToggleListener paramToggleListener) {
        this.logListener = paramToggleListener;
    }

    private void showHideLogDialog(final LogHeaderView paramLogHeaderView) {
        new BaseDialog.Builder(this.context).setTitle((CharSequence) null).setMessage(this.context.getString(R.string.home_log_hide_dialog_notice)).setPositiveButton(this.context.getString(R.string.action_hide), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                StatisticsManager.getInstance().reportEvent("hplog", "hide");
                paramAnonymousDialogInterface.dismiss();
                paramLogHeaderView.bindData(Boolean.valueOf(false));
                if (HomeAdapter.this.logListener != null)
                    HomeAdapter.this.logListener.onToggle(false);
            }
        }).setNegativeButton(this.context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                paramAnonymousDialogInterface.dismiss();
            }
        }).show();
    }

    public void requestRefresh(int paramInt) {
        ++pendingRefreshCount;
        // Position 0 and below refresh the whole list, not one item.
        if (paramInt > 0)
            notifyItemChanged(paramInt);
        else
            notifyDataSetChanged();
    }
}
