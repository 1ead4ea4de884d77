package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

/**
 * The eight cells of the sort grid: columns name, type, size and date, the first row up and the
 * second down. Cell c stands for sort type (c % 4) * 2 + c / 4; the saved sort type is selected
 * unless another cell is set.
 */
public class SortAdapter extends BaseAdapter {
    private static final int[] ICONS = {
            R.drawable.toolbar_sort_name_ascending, R.drawable.toolbar_sort_type_ascending,
            R.drawable.toolbar_sort_size_ascending, R.drawable.toolbar_sort_date_ascending,
            R.drawable.toolbar_sort_name_descending, R.drawable.toolbar_sort_type_descending,
            R.drawable.toolbar_sort_size_descending, R.drawable.toolbar_sort_date_descending};

    private final Context context;
    private int selection;

    public SortAdapter(Context context) {
        this.context = context;
        int sortType = AppSettings.getInstance().getSortOrder();
        this.selection = (sortType % 2) * 4 + sortType / 2;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Fills the given cell: its icon, shown selected for the selected cell. */
    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(ICONS[position]);
        cell.findViewById(R.id.label).setVisibility(View.GONE);
        cell.setSelected(position == selection);
        return cell;
    }
}
