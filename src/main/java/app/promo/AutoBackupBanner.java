/*
 * Shows a one-time auto-backup promo banner over a page, gated and then cleared by an AppSettings2
 * flag. The close and action buttons detach the banner from the page container. Every show and
 * every click is reported as an abakLB statistics event.
 */
package app.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.autobackup.activity.AutoBackupActivity;
import com.ez.explorer.view.BasePage;

import org.json.JSONObject;

public class AutoBackupBanner {

    public static void showLocalBanner(final BasePage page) {
        if (!AppSettings2.getInstance().isAutoBackupBannerEnabled()) {
            return;
        }

        final ViewGroup container = (ViewGroup) page.getContainerView();
        // Passing the container as root attaches the layout and returns the container itself, so
        // the banner's own root is looked up by id below.
        View bannerView = LayoutInflater.from(page.getPageContext()).inflate(R.layout.guide_auto_backup_local_page, container);

        final View finalBannerView = bannerView.findViewById(R.id.fl_root);
        finalBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks so they don't reach the page below
            }
        });
        finalBannerView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(finalBannerView);
                reportAction("clobclk");
            }
        });
        finalBannerView.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoBackupActivity.start(page.getPageContext(), 0, "localBanner");
                container.removeView(finalBannerView);
                reportAction("usbclk");
            }
        });
        // The flag is cleared as soon as the banner is added, so later calls return early even if
        // the user never taps it.
        AppSettings2.getInstance().setAutoBackupBannerEnabled(false);
        reportAction("show");
    }

    private static void reportAction(String action) {
        JSONObject info = new JSONObject();
        try {
            // Any exception while building or sending the event is swallowed and the event is
            // lost; the banner works the same either way.
            info.put("action", action);
            StatisticsManager.getInstance().reportEvent("abakLB", info);
        } catch (Exception e) {

        }
    }
}
