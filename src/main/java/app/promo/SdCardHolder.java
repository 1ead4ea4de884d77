/*
 * Shows the home screen's storage block through a HomeBlockManager. bindCallback must run first:
 * it registers this holder as the manager's storage listener and attaches the manager to the
 * device container. bindData then asks the manager to show, and results come back through
 * onStorageInfo. That callback makes the red-dot decision once and then recolors the header and
 * progress bar on every call.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;

public class SdCardHolder extends BaseViewHolder implements HomeBlockManager.OnStorageInfoListener {

    private HomeBlockManager callback;
    private LinearLayout deviceView;
    private LinearLayout homeTopView;
    /**
     * Ensures the red-dot decision is made once per holder, on the first emulated-storage report
     * that carries info.
     */
    private boolean firstLoad = true;

    public SdCardHolder(Context context) {
        super(context, R.layout.home_sdcard);
    }

    @Override
    protected void bindViews(View itemView) {

    }

    public void bindCallback(HomeBlockManager callback) {
        this.callback = callback;
        this.callback.setListener(this);
        deviceView = (LinearLayout) itemView.findViewById(R.id.device);
        homeTopView = (LinearLayout) itemView.findViewById(R.id.home_page_top_view);
        callback.attach(deviceView);
    }

    public void bindData(Object data) {
        this.callback.show();
    }

    @Override
    public void onStorageInfo(boolean isEmulated, HomeBlockManager.StorageInfo storageInfo) {
        if (firstLoad && isEmulated && storageInfo != null) {
            firstLoad = false;
            boolean isShowRedDot = false;
            // Example: available 85 and total 100 give 85, which passes the 80 check when
            // RedDotHelper allows it. A zero total gives Infinity, or NaN when available is also
            // zero.
            float usedPercent = storageInfo.available * 100f / storageInfo.total;
            if (RedDotHelper.shouldShowRedDot() && usedPercent >= 80) {
                StatisticsManager.getInstance().trackEvent("hp_header_red", "red");
                isShowRedDot = true;
            }
            RedDotHelper.setRedDot(isShowRedDot);
        }
        updateBackground();
    }

    /**
     * Chooses the warning drawable and color whenever RedDotHelper reports the dot shown,
     * otherwise the normal ones. It also asks the activity to update its header color.
     */
    private void updateBackground() {
        int resId;
        int colorId;
        if (RedDotHelper.isRedDotShown()) {
            resId = R.drawable.home_block_sd_change_bg;
            colorId = R.color.c_es_actionbar_insufficient_space_bg;
        } else {
            resId = R.drawable.home_block_sd_bg;
            colorId = R.color.window_line_color_o2;
        }

        LinearLayout topView = homeTopView;
        if (topView != null) {
            topView.setBackgroundResource(resId);
        }
        HomeBlockManager manager = callback;
        if (manager != null) {
            manager.setProgressColor(context.getResources().getColor(colorId));
        }
        if (context instanceof FileExplorerActivity) {
            ((FileExplorerActivity) context).updateHeaderColor(true);
        }
    }
}
