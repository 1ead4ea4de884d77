/*
 * Fills a device detail dialog for one DlnaDevice. The list has a title row at position 0, one row
 * per DeviceItem from buildItems, and a recommendation row at the end unless the device is local.
 * getItemViewType picks each row's kind; onCreateViewHolder maps that kind to a layout, and
 * onBindViewHolder dispatches on the holder class. Whether the device was current at construction
 * sets the function rows' colors and whether they respond to taps. Taps on the close button and on
 * function rows call OnActionListener.onAction.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.ez.explorer.ui.dlna.dialog.HomeDeviceRecommendDialog;
import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private DlnaDevice device;
    private List<DeviceItem> items;
    private OnActionListener listener;
    public LayoutInflater inflater;
    private String wifiName;
    /**
     * Snapshot of isCurrent() taken in the constructor, so later changes to the device don't
     * restyle rows.
     */
    private boolean highlighted;
    /**
     * True for a local device; it removes the recommendation row from both the item count and the
     * view types.
     */
    public boolean hideRecommend;

    /**
     * device must be non-null because it is read at once. context must be set before buildItems,
     * which reads strings from it.
     */
    public HomeDeviceDialogAdapter(Context context, OnActionListener listener, DlnaDevice device) {
        this.context = context;
        hideRecommend = device.isLocalDevice();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.device = device;
        items = buildItems();
        wifiName = DeviceUtils.getWifiName();
        highlighted = this.device.isCurrent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // An unknown view type leaves the holder null.
        switch (viewType) {
            case 0:
                viewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_title_item, parent, false));
                break;
            case 1:
                viewHolder = new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_function_item, parent, false));
                break;
            case 2:
                viewHolder = new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_intro_reco_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TitleViewHolder) {
            bindTitle((TitleViewHolder) holder);
        } else if (holder instanceof FunctionViewHolder) {
            bindFunctions((FunctionViewHolder) holder, position);
        } else if (holder instanceof RecommendViewHolder) {
            bindRecommend((RecommendViewHolder) holder);
        }

    }

    /**
     * The background is hidden when hideRecommend is set, or when AppSettings2 holds true under
     * the device's name. Any device with the same name shares that flag.
     */
    private void bindRecommend(RecommendViewHolder holder) {
        if (!hideRecommend) {
            boolean isShow = AppSettings2.getInstance().getBoolean(device.getName(), false);
            if (isShow) {
                holder.background.setVisibility(View.GONE);
            } else {
                holder.background.setVisibility(View.VISIBLE);
            }
        } else {
            holder.background.setVisibility(View.GONE);
        }
    }

    /**
     * Positions are shifted by one for the title row, so position 1 reads items[0]. The guard
     * returns only for positions past items.size(); position 0 never reaches here because it is
     * the title.
     */
    private void bindFunctions(FunctionViewHolder holder, final int position) {
        if (items == null || position > items.size()) {
            return;
        }

        holder.description.setText(items.get(position - 1).description);
        holder.name.setText(items.get(position - 1).title);

        // Highlighted rows get blue text and a blue arrow plus a click handler. Other rows are
        // greyed, and this method sets no handler for them.
        if (highlighted) {
            holder.description.setTextColor(context.getResources().getColor(R.color.window_txt_color_b66));
            holder.name.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            holder.arrow.setImageDrawable(DensityUtils.tintDrawable(context.getResources().getDrawable(R.drawable.arrow_blue_new), context.getResources().getColor(R.color.c_2274e6)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction();
                    // onAction runs on every function tap, but only position 1, the first item,
                    // opens DlnaDeviceFileSelectActivity and logs the cast event.
                    if (position == 1) {
                        DlnaDeviceFileSelectActivity.start(context, device);
                        StatisticsManager.getInstance().logEvent("connect_device_dialog_cast");
                    }
                }
            });
        } else {
            holder.arrow.setImageResource(R.drawable.ic_arrow_more_new);
            holder.description.setTextColor(context.getResources().getColor(R.color.c_33000000));
            holder.name.setTextColor(context.getResources().getColor(R.color.c_33000000));
        }

    }

    private void bindTitle(TitleViewHolder holder) {
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
        holder.name.setText(device.getName());
        // The more icon is tinted white and opens a new HomeDeviceRecommendDialog on each tap.
        holder.moreIcon.setImageDrawable(DensityUtils.tintDrawable(context.getResources().getDrawable(R.drawable.toolbar_property), context.getResources().getColor(R.color.white)));
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDeviceRecommendDialog homeDeviceRecommendDialog = new HomeDeviceRecommendDialog(context);
                homeDeviceRecommendDialog.show();
            }
        });
        holder.wifiName.setText(wifiName);
    }

    /**
     * With one item and the recommendation shown, the count is 3 and positions 0, 1, 2 map to
     * title, function, recommend. With the recommendation hidden the count is 2, giving title and
     * function.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (!hideRecommend && position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {

        return hideRecommend ? items.size() + 1 : items.size() + 2;
    }

    /**
     * Returns a single entry. Entries added here appear as function rows, but only position 1 gets
     * the file picker action.
     */
    public List<DeviceItem> buildItems() {
        List<DeviceItem> items = new ArrayList<>();
        items.add(new DeviceItem(context.getString(R.string.action_remote_play_to), context.getString(R.string.home_device_detail_function_desc_dialog)));
        return items;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        ImageView closeButton;
        TextView name;
        ImageView moreIcon;
        TextView wifiName;

        public TitleViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.dialog_device_name_value);
            closeButton = itemView.findViewById(R.id.dialog_device_img_close);
            moreIcon = itemView.findViewById(R.id.dialog_device_more_on_image);
            wifiName = itemView.findViewById(R.id.dialog_device_wifi_name_value);
        }

    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        ImageView arrow;

        public FunctionViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.dialog_home_device_function_name);
            description = itemView.findViewById(R.id.dialog_home_device_function_Desc);
            arrow = itemView.findViewById(R.id.more_functions_arrow);

        }

    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.device_recom_bg);

        }

    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * Plain title and description pair shown by a function row.
     */
    public class DeviceItem {
        public DeviceItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String title;
        public String description;
    }
}
