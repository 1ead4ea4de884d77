/*
 * Shows a strip of DLNA devices found on the network. A DeviceSearcher reports search progress and
 * devices through a listener, which feeds a horizontal adapter. After each change the listener
 * recomputes which pieces of the strip are visible: a loading spinner, the found-devices header, a
 * more-devices arrow and a cast-intro card. The card appears only while no devices are listed, and
 * only until a remotely configured number of showings, counted in stored settings, is reached.
 * Clicks open device details, the device listing path, or an install dialog chosen by TV or phone
 * mode.
 */
package com.ez.explorer.ui.dlna;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dlna.dialog.CastScreenPhoneInstallDialog;
import com.ez.explorer.ui.dlna.dialog.CastScreenTvInstallDialog;
import com.ez.explorer.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.ez.explorer.util.StringUtils;

import app.promo.BaseViewHolder;
import app.promo.DeviceListAdapter;
import app.promo.DeviceSearcher;
import app.promo.DlnaDevice;
import app.promo.RemoteConfig;

/**
 * DLNA/投屏设备链接面板
 */
public class DlnaDevicePanel extends BaseViewHolder {

    private DlnaDeviceRecyclerView deviceList;
    private ProgressBar loadingProgress;
    private RelativeLayout findDeviceLayout;
    private ImageView moreDevicesArrow;
    private ImageView closeButton;
    private View chargeCard;

    private DeviceListAdapter adapter;
    private DeviceSearcher discoveryManager;
    private DeviceSearcher.Listener discoveryListener;

    /**
     * Cleared by stopDiscovery(). The searcher is stopped only while this is true.
     */
    private boolean discovering;

    public DlnaDevicePanel(android.content.Context context) {
        super(context, R.layout.home_device_panel);
    }

    /**
     * Finds the views, then sets up the list, the card and the listener in that order. The list
     * and card are therefore in place before the searcher that reports into them is created.
     */
    @Override
    protected void bindViews(View itemView) {
        deviceList = (DlnaDeviceRecyclerView) itemView.findViewById(R.id.device_list_exlayout);
        loadingProgress = (ProgressBar) itemView.findViewById(R.id.main_load_device_progress);
        findDeviceLayout = (RelativeLayout) itemView.findViewById(R.id.find_device_rl);
        closeButton = (ImageView) itemView.findViewById(R.id.find_device_img_close);
        moreDevicesArrow = (ImageView) itemView.findViewById(R.id.more_devices_arrow);


        // Lets the device list stop the activity's content layout from taking over its horizontal
        // swipes.
        if (activity instanceof FileExplorerActivity) {
            deviceList.setInterceptParentView(((FileExplorerActivity) activity).contentLayout);
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the header. The next change in device count can show it again through
                // updateEmptyState.
                hideFindDevicePanel();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel outside its child controls opens the full device listing in
                // the explorer.
                if (activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) activity).openPath("dlna_device://");
                }
            }
        });

        initRecyclerView();
        initChargeCard(itemView);
        initDiscoveryListener();
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceList.setLayoutManager(layoutManager);

        adapter = new DeviceListAdapter(activity, 1);
        deviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Device taps do nothing in TV mode. Otherwise a missing adapter, or a missing
                // item at that position, is ignored.
                if (StringUtils.isTvMode()) return;
                if (adapter == null) return;
                DlnaDevice device = adapter.getItem(position);
                if (device == null) return;

                new HomeDeviceDetailDialog(activity, device).show();
            }
        });
    }

    private void initDiscoveryListener() {
        discoveryListener = new DeviceSearcher.Listener() {
            @Override
            public void onDeviceAdded(DlnaDevice device) {
                addDevice(device);
            }

            @Override
            public void onDeviceRemoved(DlnaDevice device) {
                super.onDeviceRemoved(device);
                removeDevice(device);
            }

            @Override
            public void onSearchStarted() {
                // A new search resets the strip to just the spinner. The header, arrow and card
                // stay hidden until results arrive.
                showLoading();
                hideFindDevicePanel();
                hideMoreArrow();
                hideChargeCard();
            }

            @Override
            public void onSearchFinished() {
                // Recomputes visibility once the spinner is gone, so an empty result can bring up
                // the intro card.
                hideLoading();
                if (adapter != null) {
                    updateEmptyState(adapter.getItemCount());
                }
            }
        };
        discoveryManager = new DeviceSearcher(discoveryListener);
    }

    /**
     * Clearing the flag first means repeat calls do nothing until it is set again.
     */
    public void stopDiscovery(Object activity) {
        if (discovering) {
            discovering = false;
            if (discoveryManager != null) {
                discoveryManager.stopSearch();
            }
        }
    }

    private void addDevice(DlnaDevice device) {
        if (adapter == null) return;
        // Add and remove both lock the adapter, so each change and the count read after it happen
        // together.
        synchronized (adapter) {
            adapter.addOrUpdateItem(device);
            updateEmptyState(adapter.getItemCount());
        }
    }

    private void removeDevice(DlnaDevice device) {
        if (adapter == null) return;
        synchronized (adapter) {
            adapter.removeItem(device);
            updateEmptyState(adapter.getItemCount());
        }
    }

    private void showMoreArrow() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreArrow() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    private void showFindDevicePanel() {
        if (findDeviceLayout != null && findDeviceLayout.getVisibility() != View.VISIBLE) {
            findDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideFindDevicePanel() {
        if (findDeviceLayout != null) {
            findDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: 5 devices show the header and the arrow and hide the card. 3 devices show the
     * header without the arrow. 0 hides both and may show the intro card.
     */
    private void updateEmptyState(int count) {
        if (count > 0) {
            showFindDevicePanel();
            hideChargeCard();
            if (count > 4) {
                showMoreArrow();
            } else {
                hideMoreArrow();
            }
        } else {
            hideMoreArrow();
            hideFindDevicePanel();
            maybeShowChargeCard();
        }
    }


    private void initChargeCard(View itemView) {
        chargeCard = itemView.findViewById(R.id.ll_charge);

        // Stays hidden until maybeShowChargeCard decides otherwise.
        chargeCard.setVisibility(View.GONE);

        ImageView iv = (ImageView) itemView.findViewById(R.id.imageView1);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.textView1);
        TextView tvDesc = (TextView) itemView.findViewById(R.id.textView2);
        TextView tvBtn = (TextView) itemView.findViewById(R.id.textView3);

        iv.setImageResource(R.drawable.image_unlock_cast);
        tvTitle.setText(R.string.cast_screen_card_title);
        tvDesc.setText(R.string.dlna_device_recommend_desc_dialog);
        tvBtn.setText(R.string.cast_screen_card_button);

        // On TV the card must take D-pad focus, hence focusable, clickable and a focus-state
        // background. There it offers the phone install dialog. On phones it offers the TV install
        // dialog, and only there is the click reported.
        if (StringUtils.isTvMode()) {
            chargeCard.setFocusable(true);
            chargeCard.setClickable(true);
            chargeCard.setBackgroundResource(R.drawable.cast_screen_card_focus_selector);
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CastScreenPhoneInstallDialog(activity).show();
                }
            });
        } else {
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CastScreenTvInstallDialog(activity).show();
                    StatisticsManager.getInstance().reportEvent("cast_intro_card_click");
                }
            });
        }
    }

    private void maybeShowChargeCard() {
        if (chargeCard != null) {
            // Example: with a remote maximum of 3, the card shows on the first three empty results
            // and not after that while the stored count stands. Each call that passes counts as a
            // showing, even if the card was already visible.
            if (getCardShowCount() < RemoteConfig.getInstance().getCastIntroCardMaxShowCount()) {
                chargeCard.setVisibility(View.VISIBLE);
                incrementCardShowCount();
                // 埋点：卡片展示
                StatisticsManager.getInstance().reportEvent("cast_intro_card_show");
            }
        }
    }

    private void hideChargeCard() {
        if (chargeCard != null) {
            chargeCard.setVisibility(View.GONE);
        }
    }

    private int getCardShowCount() {
        // Stored in settings under a fixed key with 0 as the starting value, so the count outlives
        // this panel.
        return AppSettings2.getInstance().getInt("dlna_intro_card_show_count", 0);
    }

    private void incrementCardShowCount() {
        int count = getCardShowCount();
        AppSettings2.getInstance().putInt("dlna_intro_card_show_count", count + 1);
    }
}
