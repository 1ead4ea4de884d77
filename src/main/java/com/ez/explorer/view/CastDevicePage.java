/*
 * Lists the DLNA devices a scanner finds in a grid, under a header showing the Wi-Fi name, the
 * local device name and a rescan action. initViews builds the progress bar, header, select-file
 * bar, empty view and adapter, and starts the scanner last, so scanner callbacks find every view
 * and the adapter in place. Callbacks add, update or remove devices while holding the adapter's
 * lock. When a scan ends with no devices, an empty footer is shown. When the current DLNA device
 * is reported, or the page resumes, the select-file bar shows a "playing on" line if that device
 * is playing and is hidden otherwise.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.ez.explorer.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.ez.explorer.ui.view.HeaderWrapperAdapter;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;

import app.promo.DeviceListAdapter;
import app.promo.DeviceScanner;
import app.promo.DeviceUtils;
import app.promo.DlnaDevice;
import app.promo.PageContext;

import java.text.MessageFormat;

public class CastDevicePage extends BasePage {
    /**
     * Created and started in initScanner and stopped in onDestroyView.
     */
    private DeviceScanner scanner;
    private DeviceScanner.ScanListener scanListener;
    private DeviceListAdapter adapter;
    private HeaderWrapperAdapter wrapperAdapter;
    private View progressBar;
    private RecyclerView deviceGrid;
    /**
     * Header row added to wrapperAdapter ahead of the device items; it carries the Wi-Fi and
     * local-name labels and the scan action.
     */
    private View topView;
    private TextView localNameView;
    private Button selectDeviceButton;
    /**
     * Bar holding the playing-on text and the select-device button; hidden at start and while
     * scanning, and shown only through showPlayingOn.
     */
    private RelativeLayout selectFileLayout;
    private TextView wifiNameView;
    private TextView playingOnView;

    public CastDevicePage(Activity activity, PageContext pageContext, BasePage.PageListener pageListener) {
        super(activity, pageContext, pageListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_gridview_wrapper_layout;
    }

    @Override
    protected void initViews() {
        // The order matters. initTopView must run before initAdapter, which adds topView as a
        // header. initEmptyView must run before any scan callback can call showEmptyView.
        // initScanner runs last so its callbacks never see a null adapter or missing views.
        this.deviceGrid = (RecyclerView) findView(R.id.device_grid_view);
        initProgressBar();
        initTopView();
        initSelectButton();
        hideSelectFile();
        initEmptyView();
        initAdapter();
        initScanner();
    }

    private void initProgressBar() {
        this.progressBar = findView(R.id.device_progressBar);
    }

    private void initTopView() {
        // Inflated with no parent because it is attached later as a RecyclerView header, not
        // placed in this page's layout directly.
        this.topView = View.inflate(this.context, R.layout.device_gridview_wrapper_top_view, null);
        this.wifiNameView = (TextView) this.topView.findViewById(R.id.device_wifi_name);
        this.localNameView = (TextView) this.topView.findViewById(R.id.local_device_name);
        updateWifiName();
        this.localNameView.setText(this.context.getString(R.string.home_local_device_name) + DlnaManager.getInstance().getLocalDeviceName());
        ((TextView) this.topView.findViewById(R.id.scan_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the adapter is not built yet, the tap only logs the event. Otherwise the
                // list is emptied and a new search starts under the same lock the scan callbacks
                // take, so a found or lost device cannot change the list between the clear and the
                // notify.
                if (CastDevicePage.this.adapter != null) {
                    CastDevicePage.this.showProgress();
                    CastDevicePage.this.hideEmptyView();
                    CastDevicePage.this.hideSelectFile();
                    synchronized (CastDevicePage.this.adapter) {
                        CastDevicePage.this.adapter.getItems().clear();
                        CastDevicePage.this.wrapperAdapter.notifyDataSetChanged();
                        if (CastDevicePage.this.scanner != null) {
                            CastDevicePage.this.scanner.search(true);
                        }
                    }
                }
                // Logged on every tap, including taps that start no search.
                StatisticsManager.getInstance().onEvent("cast_page_scan");
            }
        });
    }

    private void initSelectButton() {
        this.selectDeviceButton = (Button) findView(R.id.select_device_action);
        this.selectDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no current device the tap does nothing; the file picker needs a target
                // device.
                DlnaDevice currentDevice = DlnaManager.getInstance().getCurrentDevice();
                if (currentDevice != null) {
                    DlnaDeviceFileSelectActivity.start(CastDevicePage.this.context, currentDevice);
                }
            }
        });
        this.playingOnView = (TextView) findView(R.id.device_playing_on);
        this.selectFileLayout = (RelativeLayout) findView(R.id.device_select_file);
    }

    @Override
    protected void initEmptyView() {
        this.emptyView = View.inflate(this.context, R.layout.mtd_content_empty_view_layout, null);
        this.emptyImage = (ImageView) this.emptyView.findViewById(R.id.content_empty_iv);
        this.emptyImage.setImageResource(R.drawable.none_device);
        this.emptyText = (TextView) this.emptyView.findViewById(R.id.content_empty_tv);
        this.emptyText.setText(R.string.cast_no_device);
    }

    @Override
    protected void initAdapter() {
        this.layoutManager = createLayoutManager();
        this.deviceGrid.setLayoutManager(this.layoutManager);
        this.adapter = new DeviceListAdapter(this.context, 1);
        this.adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Taps that StringUtils.isFastDoubleClick flags are ignored, so one device does
                // not open two dialogs. A position with no item is also ignored.
                if (!StringUtils.isFastDoubleClick() && CastDevicePage.this.adapter != null) {
                    DlnaDevice item = CastDevicePage.this.adapter.getItem(i);
                    if (item == null) {
                        return;
                    }
                    CastDevicePage.this.showDeviceDialog(item);
                }
            }
        });
        // The header is added before the adapter is set on the grid, so the first layout already
        // includes it.
        this.wrapperAdapter = new HeaderWrapperAdapter<>(this.adapter);
        this.wrapperAdapter.addHeaderView(this.topView);
        this.deviceGrid.setAdapter(this.wrapperAdapter);
        this.wrapperAdapter.notifyDataSetChanged();
    }

    private void initScanner() {
        this.scanListener = new DeviceScanner.ScanListener() {
            @Override
            public void onDeviceFound(DlnaDevice dlnaDevice) {
                // A found device means the list is no longer empty, so the empty footer is removed
                // at once rather than at scan end.
                CastDevicePage.this.onDeviceAdded(dlnaDevice);
                CastDevicePage.this.hideEmptyView();
            }

            @Override
            public void onDeviceLost(DlnaDevice dlnaDevice) {
                super.onDeviceLost(dlnaDevice);
                CastDevicePage.this.onDeviceRemoved(dlnaDevice);
            }

            @Override
            public void onScanStarted() {
                // While scanning, only the progress bar is visible; the playing bar and empty
                // footer come back from later callbacks.
                CastDevicePage.this.showProgress();
                CastDevicePage.this.hideSelectFile();
                CastDevicePage.this.hideEmptyView();
            }

            @Override
            public void onScanFinished() {
                CastDevicePage.this.hideProgress();
                if (CastDevicePage.this.adapter != null) {
                    synchronized (CastDevicePage.this.adapter) {
                        // The empty footer depends only on the adapter count, read under the lock
                        // so a concurrent add or remove cannot interleave.
                        if (CastDevicePage.this.adapter.getItemCount() == 0) {
                            CastDevicePage.this.showEmptyView();
                        } else {
                            CastDevicePage.this.hideEmptyView();
                        }
                    }
                }
            }
        };
        this.scanner = new DeviceScanner(this.scanListener);
        this.scanner.start();
    }

    /**
     * A null device opens no dialog.
     */
    private void showDeviceDialog(DlnaDevice dlnaDevice) {
        if (dlnaDevice != null) {
            new HomeDeviceDetailDialog(this.context, dlnaDevice).show();
        }
    }

    private void onDeviceAdded(DlnaDevice dlnaDevice) {
        if (this.adapter != null) {
            synchronized (this.adapter) {
                // The index is read before addOrUpdateItem so the result can tell an update from
                // an insert. If a device already at 2 returns 2, that position gets a change
                // notice. If the index before the call differs from a returned 3, position 3 gets
                // an insert notice. A return of -1 sends no notice.
                int indexOfItem = this.adapter.indexOfItem(dlnaDevice);
                int addOrUpdateItem = this.adapter.addOrUpdateItem(dlnaDevice, false);
                if (addOrUpdateItem != -1) {
                    if (indexOfItem == addOrUpdateItem) {
                        this.wrapperAdapter.notifyWrappedItemChanged(addOrUpdateItem);
                    } else {
                        this.wrapperAdapter.notifyWrappedItemInserted(addOrUpdateItem);
                    }
                }
            }
        }
        // The Wi-Fi label is refreshed on every found device as well as on resume.
        updateWifiName();
        refreshPlayingState(dlnaDevice);
    }

    /**
     * Acts only when the reported device equals the current one; reports for other devices, or a
     * null current device, leave the bar as it is.
     */
    private void refreshPlayingState(DlnaDevice dlnaDevice) {
        DlnaDevice current = DlnaManager.getInstance().getCurrentDevice();
        if (current != null && dlnaDevice != null && dlnaDevice.equals(current)) {
            if (dlnaDevice.isPlaying()) {
                showPlayingOn(dlnaDevice);
            } else {
                hideSelectFile();
            }
        }
    }

    private void showPlayingOn(DlnaDevice dlnaDevice) {
        showSelectFile();
        if (this.playingOnView != null) {
            // The device name is passed as the first MessageFormat argument to the
            // cast_device_playng string.
            this.playingOnView.setText(MessageFormat.format(this.context.getString(R.string.cast_device_playng), new Object[]{dlnaDevice.getName()}));
        }
    }

    private void onDeviceRemoved(DlnaDevice dlnaDevice) {
        if (this.adapter != null) {
            synchronized (this.adapter) {
                // A result of -1 sends no removal notice; any other index is passed to
                // notifyWrappedItemRemoved.
                int removeItem = this.adapter.removeItem(dlnaDevice, false);
                if (removeItem != -1) {
                    this.wrapperAdapter.notifyWrappedItemRemoved(removeItem);
                }
            }
        }
        // A lost device that is the current one updates the bar from its own isPlaying flag.
        refreshPlayingState(dlnaDevice);
    }

    @Override
    public String getPageUrl() {
        // Fixed URL that identifies this page.
        return "dlna_device://";
    }

    @Override
    protected void onPageShown(FileEntry4 fileEntry4, TypedMap typedMap) {
        StatisticsManager.getInstance().onEvent("cast_page_show");
    }

    @Override
    protected void onDetach() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.scanner != null) {
            this.scanner.stop();
        }
    }

    @Override
    public void onIndexChanged(int i) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showProgress() {
        if (this.progressBar != null) {
            // 0 is View.VISIBLE.
            this.progressBar.setVisibility(0);
        }
    }

    private void hideProgress() {
        if (this.progressBar != null) {
            // 8 is View.GONE.
            this.progressBar.setVisibility(8);
        }
    }

    @Override
    protected void showEmptyView() {
        // The empty view is a footer of the wrapped adapter, not a separate view, so it scrolls
        // with the header. hideEmptyView removes it again.
        this.wrapperAdapter.addFooterView(this.emptyView, true);
    }

    @Override
    protected void hideEmptyView() {
        this.wrapperAdapter.removeFooterView(this.emptyView);
    }

    private void showSelectFile() {
        if (this.selectFileLayout != null) {
            this.selectFileLayout.setVisibility(0);
        }
    }

    private void hideSelectFile() {
        if (this.selectFileLayout != null) {
            this.selectFileLayout.setVisibility(8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current device is passed as its own argument, so the equality check in
        // refreshPlayingState passes whenever a current device exists.
        refreshPlayingState(DlnaManager.getInstance().getCurrentDevice());
        updateWifiName();
    }

    private void updateWifiName() {
        if (this.wifiNameView != null) {
            String ssid = DeviceUtils.getWifiSsid();
            // The SSID is appended to the label text from home_device_detail_wifi_dialog.
            this.wifiNameView.setText(this.context.getString(R.string.home_device_detail_wifi_dialog) + ssid);
        }
    }
}
