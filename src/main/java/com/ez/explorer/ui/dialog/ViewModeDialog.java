/*
 * Builds the view dialog from one scrolling layout: a three-by-three view-mode grid (indices 0 to
 * 8) over a two-by-four sort grid (indices 0 to 7). Each cell is passed to its adapter's getView
 * and reports its fixed index to ViewListener or SortListener. View clicks may first send a
 * statistics event. buildLayout runs from the constructor and can be overridden, and highlightView
 * disables one sort column in both rows.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESImageView;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.adapter.SortAdapter;
import com.ez.explorer.ui.adapter.ViewModeAdapter;
import com.ez.explorer.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModeDialog extends BaseDialog {

    /**
     * addViewRow binds exactly three cells per row, so index = row * 3 + column.
     */
    protected final int viewColumns = 3;
    protected final int sortColumns = 4;

    protected View viewContainer;
    protected View viewRow1;
    protected View viewRow2;
    protected View viewRow3;

    protected View sortContainer;
    protected View sortRow1;
    protected View sortRow2;

    protected ViewListener viewListener;

    protected SortAdapter adapter;

    ScrollView scrollView;

    private ViewModeAdapter gridAdapter;

    public ViewModeDialog(Context context) {
        super(context);
        setTitle(R.string.action_view);
        // Runs during construction, so an override executes before any subclass field initializers
        // or constructor body.
        buildLayout();
    }

    protected void buildLayout() {
        scrollView = (ScrollView) ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_grid_view, null);

        // view grid
        viewContainer = scrollView.findViewById(R.id.view);
        viewRow1 = viewContainer.findViewById(R.id.row1);
        viewRow2 = viewContainer.findViewById(R.id.row2);
        viewRow3 = viewContainer.findViewById(R.id.row3);
        gridAdapter = new ViewModeAdapter(mContext);
        addViewRow(viewRow1, 0);
        addViewRow(viewRow2, 1);
        addViewRow(viewRow3, 2);

        // sort grid
        sortContainer = scrollView.findViewById(R.id.sort);
        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        adapter = new SortAdapter(mContext);
        addSortRow(sortRow1, 0);
        addSortRow(sortRow2, 1);

        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);
        // Both settings are always evaluated by the plain |; sorting is hidden only when it is
        // neither enabled nor available.
        if (!(AppSettings.getInstance().isViewSortEnabled() | AppSettings.getInstance().isViewSortAvailable())) {
            sortContainer.setVisibility(View.GONE);
            scrollView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    private void addViewRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        int base = rowIndex * viewColumns;
        bindViewCell(grid1, base);
        bindViewCell(row.findViewById(R.id.grid2), base + 1);
        bindViewCell(row.findViewById(R.id.grid3), base + 2);
    }

    private void bindViewCell(View cell, final int index) {
        gridAdapter.getView(index, cell, null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs the explorer activity's current path and is skipped for other
                // contexts or for paths PathUtils rejects; the listener below is called either
                // way.
                if (mContext instanceof FileExplorerActivity) {
                    String path = ((FileExplorerActivity) mContext).getCurrentPath();
                    if (PathUtils.shouldReportViewMode(path)) {
                        String event = "";
                        // Row 0 is icon, row 1 list and row 2 detail, and the column gives the
                        // suffix, so index 7 (row 2, column 1) reports detail2.
                        switch (index) {
                            case 0:
                                event = "icon1";
                                break;
                            case 1:
                                event = "icon2";
                                break;
                            case 2:
                                event = "icon3";
                                break;
                            case 3:
                                event = "list1";
                                break;
                            case 4:
                                event = "list2";
                                break;
                            case 5:
                                event = "list3";
                                break;
                            case 6:
                                event = "detail1";
                                break;
                            case 7:
                                event = "detail2";
                                break;
                            case 8:
                                event = "detail3";
                                break;
                        }
                        try {
                            JSONObject json = new JSONObject();
                            json.put("view", event);
                            // An index outside 0 to 8 leaves the event empty, and nothing is
                            // reported.
                            if (!TextUtils.isEmpty(event)) {
                                StatisticsManager.getInstance().reportEvent("sd", json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (viewListener != null) {
                    viewListener.onViewSelected(index);
                }
            }
        });
    }

    protected void addSortRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        // Sort cells run 0 to 3 in the first row and 4 to 7 in the second.
        int base = rowIndex * sortColumns;
        bindSortCell(grid1, base);
        bindSortCell(row.findViewById(R.id.grid2), base + 1);
        bindSortCell(row.findViewById(R.id.grid3), base + 2);
        bindSortCell(row.findViewById(R.id.grid4), base + 3);
    }

    private void bindSortCell(View cell, final int index) {
        adapter.getView(index, cell, null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    sortListener.onSortSelected(index);
                }
            }
        });
    }

    public interface ViewListener {
        void onViewSelected(int which);
    }

    public interface SortListener {
        void onSortSelected(int which);
    }

    /**
     * Set through setSortListener; until then it is null and sort clicks do nothing.
     */
    protected SortListener sortListener;

    /**
     * The ids left unassigned keep their defaults, so in every case r1, r2 and r3 name the same
     * cell, column which + 1, and that cell is disabled in both rows. For which = 2, r2 stays
     * grid3, so sort indices 2 and 6 are disabled. Values outside 0 to 3 change nothing.
     */
    protected void highlightView(int which) {
        int r1 = R.id.grid4, r2 = R.id.grid3, r3 = R.id.grid2;
        switch (which) {
            case 0:
                r1 = r2 = r3 = R.id.grid1;
                break;
            case 1:
                r1 = r2 = R.id.grid2;
                break;
            case 2:
                r1 = r3 = R.id.grid3;
                break;
            case 3:
                r2 = r3 = R.id.grid4;
                break;
            default:
                return;
        }
        // Any failure while finding or casting the views is printed, and the remaining greying
        // steps are skipped.
        try {
            View grid1 = sortRow1.findViewById(r1);
            View grid2 = sortRow2.findViewById(r2);
            grid1.setEnabled(false);
            grid2.setEnabled(false);
            ((TextView)sortContainer.findViewById(r3)).setTextColor(Color.GRAY);
            ESImageView img1 = (ESImageView) grid1.findViewById(R.id.icon);
            ESImageView img2 = (ESImageView) grid2.findViewById(R.id.icon);
            // From Jelly Bean on, the icons are made translucent; older versions get a gray
            // lighting filter instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                img1.setTranslucent(true);
                img2.setTranslucent(true);
            } else {
                ColorFilter colorFilter = new LightingColorFilter(1, Color.GRAY);
                img1.setColorFilter(colorFilter);
                img2.setColorFilter(colorFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
