/*
 * Shows a sort picker laid out as two rows of three cells and turns a tap on a cell into a stored
 * sort type. initViews inflates a shared grid layout, hides its fourth column and unrelated
 * sections, and binds each cell to its index through SortMenuAdapter. A tap looks that index up in
 * the static sortPresets table, saves the matching sort type in AppSettings and passes it to the
 * SortListener. Without a listener, taps change nothing, including the saved setting.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.view.View;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.util.Pair2;
import com.explorer.file.manager.cleanersuper.R;

import java.util.LinkedList;
import java.util.List;

public class SortDialog2 extends BaseDialog {

    private SortMenuAdapter gridAdapter;
    private final int columnCount = 3;
    private View sortView;
    /**
     * Shared by all instances and filled once by the static block; k is the cell index, v the sort
     * type, and each tap searches it in order.
     */
    static List<Pair2<Integer, Integer>> sortPresets = new LinkedList<Pair2<Integer, Integer>>();
    private View row1View;
    private View row2View;
    private SortListener sortListener;

    // grid cell index -> sort type
    static {
        sortPresets.add(new Pair2<Integer, Integer>(0, 0));
        sortPresets.add(new Pair2<Integer, Integer>(1, 2));
        sortPresets.add(new Pair2<Integer, Integer>(2, 4));
        // E.g. the second cell of the first row (index 1) maps to type 2, and the first cell of
        // the second row (index 3) to type 1.
        sortPresets.add(new Pair2<Integer, Integer>(3, 1));
        sortPresets.add(new Pair2<Integer, Integer>(4, 3));
        sortPresets.add(new Pair2<Integer, Integer>(5, 5));
    }

    public SortDialog2(final Context context) {
        super(context);

        setTitle(R.string.action_sort);
        initViews();
    }

    protected void initViews() {
        int layoutId = R.layout.dialog_grid_view;
        View view = ThemedLayoutInflater.wrap(mContext).inflate(layoutId, null);
        view.findViewById(R.id.view).setVisibility(View.GONE);
        view.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        sortView = view.findViewById(R.id.sort);
        // The title panel and both rows hide their grid4 cell so only columnCount cells per row
        // stay visible.
        sortView.findViewById(R.id.sort_title_panel).findViewById(R.id.grid4).setVisibility(View.GONE);
        sortView.findViewById(R.id.row1).findViewById(R.id.grid4).setVisibility(View.GONE);
        sortView.findViewById(R.id.row2).findViewById(R.id.grid4).setVisibility(View.GONE);
        row1View = sortView.findViewById(R.id.row1);
        row2View = sortView.findViewById(R.id.row2);
        gridAdapter = new SortMenuAdapter(mContext);
        bindRow(row1View, 0);
        bindRow(row2View, 1);

        setContentView(view);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    private void bindRow(View row, int ri) {
        // Row ri owns indices 3*ri to 3*ri+2, so row1 gets 0 to 2 and row2 gets 3 to 5, matching
        // the six presets.
        bindCell(row.findViewById(R.id.grid1), columnCount * ri);
        bindCell(row.findViewById(R.id.grid2), columnCount * ri + 1);
        bindCell(row.findViewById(R.id.grid3), columnCount * ri + 2);
    }

    private void bindCell(View cellView, final int idx) {
        // Passes the existing cell as convertView so the adapter fills it in place; the click
        // listener goes on whatever view it returns.
        View v = gridAdapter.getView(idx, cellView, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    for (Pair2<Integer, Integer> entry : sortPresets) {
                        // entry.k is an Integer compared with an int, so it is unboxed and
                        // compared by value.
                        if (entry.k == idx) {
                            AppSettings.getInstance().setSortType(entry.v);
                            sortListener.onSortSelected(entry.v);
                            break;
                        }
                    }
                }
            }
        });
    }

    public interface SortListener {
        void onSortSelected(int sortType);
    }
}
