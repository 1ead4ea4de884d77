/*
 * Header row of the recent-files log. It shows a fixed title, an icon whose drawable reflects
 * whether hidden entries are shown, and a remove-ads button that opens the premium screen.
 * setPremiumVisible changes that button only when billing is available.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.theme.ThemeManager;

/**
 * 日志头部
 */
public class LogHeaderView extends BaseItemView {

    private TextView titleText;
    public ImageView icon;
    private TextView premiumButton;

    public LogHeaderView(Context context) {
        super(context, R.layout.home_log_header_item);
    }

    @Override
    protected void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.home_log_header_item_title_tv);
        icon = (ImageView) view.findViewById(R.id.home_log_header_item_hidden_iv);
        premiumButton = (TextView) view.findViewById(R.id.bt_premium);
        premiumButton.setText(view.getResources().getString(R.string.iap_remove_ads));
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This assumes the view was created with an Activity context, since the cast fails
                // otherwise. Source 1 and the LogHeader route tag the visit for statistics.
                PremiumHelper.openPremium((Activity) context, 1, TraceRoute.create("LogHeader"));
            }
        });
    }

    @Override
    public void bindData(Object data) {
        titleText.setText(context.getString(R.string.log_recent_file));
        // The data must be a non-null Boolean. True picks the show drawable and false the hide
        // drawable, both with the same tint.
        Boolean hiddenShow = (Boolean) data;
        if (hiddenShow) {
            icon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_show, R.color.c_d1d1d1));
        } else {
            icon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_hide, R.color.c_d1d1d1));
        }
    }

    public void setPremiumVisible(boolean isVisible) {
        // When billing is unavailable, the button keeps whatever visibility it had and no event is
        // reported.
        if (!PurchaseManager.getInstance().isBillingAvailable()) {
            return;
        }
        premiumButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The event is reported on every call that gets this far, including calls that hide the
        // button.
        StatisticsManager.getInstance().reportEvent("prbtsh");
    }

    public interface ToggleListener {
        void onToggle(boolean isHiddenShow);
    }

}
