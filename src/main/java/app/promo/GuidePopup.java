/*
 * Shows a full-screen home-scroll guide popup when protection, settings and device checks all
 * allow it, and lets the caller hide it again. The popupWindow field is the only shared state: it
 * is set when the popup is built and cleared whenever the popup is dismissed. Because of that,
 * hideGuide reports whether a guide was actually on screen.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.utils.ProtectionUtils;
import com.ez.explorer.util.StringUtils;

public class GuidePopup {

    private PopupWindow popupWindow;

    public void show(final Activity activity) {

        if (!canShowGuide(activity)) {
            return;
        }
        // Building and showing are posted to the decor view, so they run later on the UI thread
        // rather than inside show.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.guide_home_hori_scroll, null);
                // Overriding dismiss clears the field however the popup closes, including the
                // full-screen tap below.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        popupWindow = null;
                    }
                };
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // The guide is marked shown only after the popup is displayed.
                AppSettings2.getInstance().markHomeScrollGuideShown();
            }
        });
    }

    private boolean canShowGuide(Context context) {
        // All four checks must pass; any one failing suppresses the guide.
        if (!ProtectionUtils.isEnabled(context)) return false;
        if (!AppSettings2.getInstance().shouldShowHomeScrollGuide()) return false;
        if (StringUtils.isDisabled()) return false;
        if (DeviceUtils2.isRestricted(context)) return false;
        return true;
    }

    private boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public boolean hideGuide() {
        if (!isPopupShowing()) return false;
        popupWindow.dismiss();
        popupWindow = null;
        return true;
    }


}
