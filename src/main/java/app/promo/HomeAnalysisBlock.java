/*
 * Drives the home screen's storage-analysis card. Once its view is bound, it finds the title,
 * message and button text views. A tap on the button records the click time, logs the click,
 * starts an analysis run from the home entry point and clears the red dot. refresh() chooses the
 * title from the red-dot state, resets the message and makes it visible. The setters do nothing
 * before onViewBound has run, so refresh() only takes effect after binding.
 */
package app.promo;

import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsHelper;
import com.velvatra.explorer.AdsUtilV3;

import java.text.DecimalFormat;

public class HomeAnalysisBlock extends ExplorerPanel {

    private final DecimalFormat percentFormat = new DecimalFormat(" 0%");
    private TextView titleView;
    private TextView messageView;
    private TextView actionButton;

    public HomeAnalysisBlock(FileExplorerActivity context) {
        super(context);
    }

    @Override
    protected void onViewBound(View rootView) {

        titleView = (TextView) rootView.findViewById(R.id.home_block_item_analysis_title_tv);
        messageView = (TextView) rootView.findViewById(R.id.home_block_item_analysis_message_tv);
        actionButton = (TextView) rootView.findViewById(R.id.home_block_item_analysis_btn);
        actionButton.setFocusable(true);
        actionButton.setText(getStringById(R.string.home_analysis_block_btn_text));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings2.getInstance().setAnalysisClickTime(System.currentTimeMillis());
                logEvent("hp_click_analyze");
                //启动统计分析
                StatisticsHelper.reportAnalysisClick(owner);
                AdsUtilV3.loadAndRunads(owner, "click_btn_analytic");
                AnalysisCtrl.getInstance().analyze("analysis://", null, "home");
                // The red dot is cleared after analysis starts, so the next refresh() picks the
                // default title instead of the insufficient-space title.
                RedDotHelper.clearRedDotIfShown();
                //增强行为日志统计
                ActionLogger.getInstance().log("analysis_pos", "home", true);
            }
        });
    }

    public void setTitleRes(int resId) {
        // titleView is null until onViewBound, and a call made before then is dropped rather than
        // queued.
        if (titleView != null) {
            titleView.setText(getStringById(resId));
        }
    }

    public void setMessageRes(int resId) {
        if (messageView != null) {
            messageView.setText(getStringById(resId));
        }
    }

    private String getStringById(int resid) {
        return owner.getResources().getString(resid);
    }

    /**
     * The title follows RedDotHelper at call time, so call this after anything that changes the
     * red dot.
     */
    public void refresh() {
        if (RedDotHelper.isRedDotShown()) {
            setTitleRes(R.string.home_analysis_block_title_insufficient_space);
        } else {
            setTitleRes(R.string.home_analysis_block_title_default);
        }
        setMessageRes(R.string.home_analysis_block_title_usage_default);
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so callers can report an event without an instance; every event goes through the
     * analysis controller with its flag set to false.
     */
    public static void logEvent(String event) {
        AnalysisCtrl.getInstance().report(false, event);
    }

}
