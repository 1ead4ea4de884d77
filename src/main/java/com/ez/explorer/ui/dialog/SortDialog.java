/*
 * Shows only the sort section of the shared grid layout as a standalone dialog: two rows of four
 * cells mapped to sort indices 0 to 7. Each click passes its index to the listener. One
 * constructor leaves the adapter's selection untouched and the other presets it.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.adapter.SortAdapter;

public class SortDialog extends BaseDialog {

    /**
     * Cells per row; this must match the four cells addRow binds.
     */
    private final int columns = 4;

    private View sortContainer;
    private View row1;
    private View row2;
    private SortAdapter adapter;

    private ViewModeDialog.SortListener listener;

    public SortDialog(Context context) {
        super(context);
        setTitle(R.string.action_sort);
        setup(false, 0);
    }

    public SortDialog(Context context, int selection) {
        super(context);
        setTitle(R.string.action_sort);
        setup(true, selection);
    }

    /**
     * Hides the view grid and its divider so only the sort rows remain; both constructors call
     * this after setting the title.
     */
    protected void setup(boolean hasSelection, int selection) {
        View content = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_grid_view, null);
        content.findViewById(R.id.view).setVisibility(View.GONE);
        content.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        sortContainer = content.findViewById(R.id.sort);
        row1 = sortContainer.findViewById(R.id.row1);
        row2 = sortContainer.findViewById(R.id.row2);
        adapter = new SortAdapter(mContext);
        if (hasSelection) {
            adapter.setSelection(selection);
        }
        addRow(row1, 0);
        addRow(row2, 1);
        setContentView(content);
    }

    public void setListener(ViewModeDialog.SortListener listener) {
        this.listener = listener;
    }

    private void addRow(View row, int rowIndex) {
        View grid1 = row.findViewById(R.id.grid1);
        // Row 1 covers indices 4 to 7; for example, its third cell is 1 * 4 + 2 = 6.
        int base = rowIndex * columns;
        bindCell(grid1, base);
        bindCell(row.findViewById(R.id.grid2), base + 1);
        bindCell(row.findViewById(R.id.grid3), base + 2);
        bindCell(row.findViewById(R.id.grid4), base + 3);
    }

    private void bindCell(View cell, final int index) {
        adapter.getView(index, cell, null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setListener is called are ignored.
                if (listener != null) {
                    listener.onSortSelected(index);
                }
            }
        });
    }
}
