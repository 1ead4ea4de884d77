/*
 * Abstract base for device media tabs. setupAdapter asks the subclass for a FileListAdapter built
 * around the chosen device, then installs it with a linear layout and a divider. It also registers
 * a DlnaCore listener that refreshes the whole list when that same device reports an update, and
 * onDestroyView removes this listener. setDevice must run before setupAdapter, since the device is
 * handed to createAdapter.
 */
package app.promo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.dlna.core.DlnaCore;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.ui.recycler.DividerItemDecoration;
import com.ez.explorer.ui.theme.ThemeManager;

public abstract class DlnaMediaFragment extends BaseSelectFragment {
    protected DlnaDevice device;
    private DeviceChangeListener deviceListener;

    public void setDevice(DlnaDevice device) {
        this.device = device;
    }

    /**
     * Left empty; the media adapters attach their own row click handlers in onBindViewHolder.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void setupAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        adapter = createAdapter(getActivity(), device, handler);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        setupDecoration();
        deviceListener = new DeviceChangeListener() {
            @Override
            public void onDeviceUpdated(DlnaDevice device) {
                // Updates for other devices are ignored; equals decides whether an update concerns
                // the device this tab shows.
                if (adapter != null && device.equals(DlnaMediaFragment.this.device)) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDeviceAdded(DlnaDevice device) {

            }
        };
        DlnaCore.getInstance().addListener(deviceListener);
    }

    protected void setupDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        // Divider of height 1, colored through ThemeManager.
        itemDecoration.setHeight(1);
        itemDecoration.setColor(ThemeManager.getInstance().getColor2(R.color.c_33000000));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DlnaCore.getInstance().removeListener(deviceListener);
    }

    public abstract FileListAdapter createAdapter(Activity activity, DlnaDevice device, RefreshHandler handler);
}
