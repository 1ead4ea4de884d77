/*
 * Displays DlnaDevice objects in a RecyclerView using one of two row layouts, chosen once by the
 * constructor's viewType. Style 0 shows the device name with the current Wi-Fi name, and style 1
 * shows a TV icon, the name and a connected marker. Callers grow and shrink the list through
 * addOrUpdateItem and removeItem, which find devices by equals, edit the backing list and can send
 * fine-grained change notifications. When a click listener is set, it is attached to each row as
 * that row is bound and reports the row's view and bound position.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<DlnaDevice> items;
    /**
     * Fixed row style. Both create and bind switch on this field rather than on RecyclerView's
     * per-item type, so every row shares one layout.
     */
    private int viewType;
    private OnItemClickListener listener;
    /**
     * Read only in the constructor, so every title row shows the Wi-Fi name that was current when
     * the adapter was built.
     */
    private String wifiName;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public DeviceListAdapter(Context context, int viewType) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.viewType = viewType;
        wifiName = DeviceUtils.getWifiName();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 falls through to the final return of null.
        if (this.viewType == 0) {
            View view = inflater.inflate(R.layout.dialog_choose_device_item, parent, false);
            DeviceTitleViewHolder viewHolder = new DeviceTitleViewHolder(view);
            viewHolder.deviceName = view.findViewById(R.id.choose_device_name_value);
            viewHolder.wifiName = view.findViewById(R.id.choose_device_wifi_name_value);
            return viewHolder;
        } else if (this.viewType == 1) {
            View view = inflater.inflate(R.layout.home_device_info_item, parent, false);
            DeviceViewHolder viewHolder = new DeviceViewHolder(view);
            viewHolder.icon = view.findViewById(R.id.device_tv_icon);
            viewHolder.name = view.findViewById(R.id.device_tv_name);
            viewHolder.stateIcon = view.findViewById(R.id.device_state_on_image);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (viewType == 0) {
            if (holder instanceof DeviceTitleViewHolder) {
                DeviceTitleViewHolder viewHolder = (DeviceTitleViewHolder) holder;
                viewHolder.wifiName.setText(wifiName);
                viewHolder.deviceName.setText(items.get(position).getName());
            }
        } else if (viewType == 1) {
            if (holder instanceof DeviceViewHolder) {
                DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
                viewHolder.icon.setImageResource(R.drawable.format_tv);
                viewHolder.name.setText(items.get(position).getName());
                // Both branches set visibility because a recycled holder may still carry the
                // previous device's state.
                if (items.get(position).isConnected()) {
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.stateIcon.setVisibility(View.GONE);
                }
            }
        }

        // The handler reports the position passed to this bind call.
        if (listener != null) {
            holder.itemView.requestFocus();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public int addOrUpdateItem(DlnaDevice item) {
        return addOrUpdateItem(item, true);
    }

    /**
     * An equal device already in the list is replaced in place; otherwise it is appended. For
     * example, with three devices and no match the new one lands at index 3, which is returned.
     * With animate false nothing is notified, and the caller must refresh the view itself.
     */
    public int addOrUpdateItem(DlnaDevice item, boolean animate) {
        int index = items.indexOf(item);
        if (index != -1) {
            items.set(index, item);
            if (animate) {
                notifyItemChanged(index);
            }
        } else {
            items.add(item);
            index = items.size() - 1;
            if (animate) {
                notifyItemInserted(index);
            }
        }
        return index;
    }

    public int removeItem(DlnaDevice entry4) {
        return removeItem(entry4, true);
    }

    /**
     * Returns the removed index, or -1 when the device is absent. Rows after the gap are also
     * marked changed so they rebind with shifted positions: removing index 1 of 4 leaves 3 and
     * notifies the range starting at 1 with count 2.
     */
    public int removeItem(DlnaDevice item, boolean animate) {
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);

            if (animate) {
                notifyItemRemoved(index);
                if (items.size() - index > 0) {
                    notifyItemRangeChanged(index, items.size() - index);
                }
            }
        }

        return index;
    }

    /**
     * Returns the backing list itself, so edits made through it send no notifications.
     */
    public List<DlnaDevice> getItems() {
        return items;
    }

    public int indexOfItem(DlnaDevice item) {
        return items.indexOf(item);
    }

    /**
     * Accepts the -1 that indexOfItem returns, and yields null for it or for any index past the
     * end.
     */
    public DlnaDevice getItem(int index) {
        synchronized (items) {
            if (index == -1 || index >= items.size()) {
                return null;
            }
            return items.get(index);
        }
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView stateIcon;

        public DeviceViewHolder(View view) {
            super(view);
        }
    }

    public class DeviceTitleViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName;
        TextView wifiName;

        public DeviceTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View itemView, int position);
    }
}
