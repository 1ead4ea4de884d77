/*
 * Screen that shows the daily report of new files. onCreate binds the views, registers a load
 * callback with DailyReportManager and picks a weekday background; once a DailyReport arrives, the
 * callback fills the list, the ring chart and the description. Selection flows one way, from a
 * tapped row in DailyListView to DailyChartView, and both start at index 0. The callback is
 * removed again on back press and on destroy.
 */
package com.ez.explorer.pop.app.analysis.daily;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.daily.view.DailyChartView;
import com.ez.explorer.pop.app.analysis.daily.view.DailyListView;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.Logger;

import app.promo.DailyItem;
import app.promo.DailyReport;
import app.promo.DailyReportLoader;

import java.util.Date;
import java.util.List;

public class NewFileDailyActivity extends BaseActivity implements DailyListView.ItemClickListener {

    private DailyListView listView;
    private ProgressBar loadingBar;
    private TextView descText;
    private TextView findNowText;

    private View chartLayout;
    private DailyChartView chartView;
    private RelativeLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfile_daily);
        // Views must be bound before loadReport, because its callbacks and updateBackground use
        // them.
        createDiskShortcut();
        loadReport();
        StatisticsManager.getInstance().logEvent("storagedailyrepory_page_show");
    }

    private void createDiskShortcut() {
        listView = findViewById(R.id.daily_app_list_view);
        loadingBar = findViewById(R.id.daily_loading_pb);

        descText = findViewById(R.id.daily_des_tv);
        descText.setText("");
        findNowText = findViewById(R.id.daily_find_now_tv);
        findNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent("storagedailyrepory_page_anlyze");
                DailyReportManager.getInstance().openAnalysisScene(NewFileDailyActivity.this);
            }
        });

        chartLayout = findViewById(R.id.daily_chart_ll);
        // Kept invisible, while still taking up its space, until showChart runs with a loaded
        // report.
        chartLayout.setVisibility(View.INVISIBLE);
        chartView = findViewById(R.id.daily_chart_view);

        background = findViewById(R.id.new_file_daily_bg);
    }

    private void loadReport() {
        // The callbacks touch this activity's views, so the manager holds a reference to the
        // activity until clearListeners is called.
        DailyReportManager.getInstance().addListener(new DailyReportLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished(DailyReport report) {
                showReport(report);
                // Hidden only after the report has been drawn, so the progress bar stays up for
                // the whole render.
                loadingBar.setVisibility(View.GONE);
            }
        });
        updateBackground();
    }

    private void showReport(DailyReport report) {
        showItems(report.getItems());
        showChart(report);
        showDescription(report);
    }

    private void showItems(List<DailyItem> items) {
        // A null or empty item list hides the list view entirely instead of leaving an empty
        // block.
        if (items == null || items.isEmpty()) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listView.setItems(items);
        // Rows report taps back to onItemClick in this activity.
        listView.setOnItemClickListener(this);
    }

    private void showChart(DailyReport report) {
        chartLayout.setVisibility(View.VISIBLE);
        // With new files the size cap is removed, since 0 means no cap in DailyChartView; without
        // new files the chart is capped at dp_184.
        if (report.hasNewFiles) {
            chartView.setMaxSize(0);
        } else {
            chartView.setMaxSizeRes(R.dimen.dp_184);
        }
        // Starts with slice 0 selected, matching the row that DailyListView selects by default.
        chartView.setData(report.percentages, 0);
    }

    private void showDescription(DailyReport report) {
        if (report.hasNewFiles) {
            // The total size is wrapped in a font tag and the whole string resource is parsed by
            // Html.fromHtml, so only the total shows in the accent color.
            String totalSizeStr = "<font color='#f5d762'>" + report.getTotalSizeText() + "</font>";
            String scanSizeStr = report.getScanSizeText();
            Spanned result = Html.fromHtml(getString(R.string.newfile_daily_des, totalSizeStr, scanSizeStr));
            descText.setText(result);
        } else {
            descText.setText(R.string.newfile_daily_no_file_des);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared here as well as in onDestroy, so the callback is dropped as soon as the user
        // leaves the screen.
        DailyReportManager.getInstance().clearListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DailyReportManager.getInstance().clearListeners();
    }

    @Override
    public void onItemClick(DailyItem item) {
        Logger.log("onItemClicked", "index = " + item.index);
        // Moves the chart's highlighted slice to the tapped row's index; DailyChartView ignores an
        // index outside its data.
        if (null != chartView) {
            chartView.setSelectedIndex(item.index);
        }
    }

    private void updateBackground() {
        Date current = new Date();
        // getWeekdayIndex returns 0 for Sunday, so Sunday takes style07 and Monday to Saturday
        // take style01 to style06.
        switch (DailyReportManager.getWeekdayIndex(current)) {
            case 0:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style07);
                break;
            case 1:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style01);
                break;
            case 2:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style02);
                break;
            case 3:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style03);
                break;
            case 4:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style04);
                break;
            case 5:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style05);
                break;
            case 6:
                background.setBackgroundResource(R.drawable.daily_report_load_page_bg_style06);
                break;
            default:
        }
    }
}
