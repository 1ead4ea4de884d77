package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

/**
 * The nine cells of the view grid: icons, list and detail (rows), each small, medium and large
 * (columns). The saved view mode is selected unless updateSelection picks another cell.
 */
public class ViewModeAdapter extends BaseAdapter {
    private static final int[] ICONS = {R.drawable.view_mode_icon, R.drawable.view_mode_list, R.drawable.view_mode_detail};
    private static final int[] KINDS = {R.string.view_mode_icon, R.string.view_mode_list, R.string.view_mode_detail};
    private static final int[] SIZES = {R.string.view_size_small, R.string.view_size_medium, R.string.view_size_large};

    private final Context context;
    protected int selection;

    public ViewModeAdapter(Context context) {
        this.context = context;
        updateSelection();
    }

    public void updateSelection() {
        selection = AppSettings.getInstance().getViewMode();
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Fills the given cell: its icon and name, shown selected for the selected cell. */
    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(ICONS[position / 3]);
        ((TextView) cell.findViewById(R.id.label)).setText(context.getString(KINDS[position / 3]) + " " + context.getString(SIZES[position % 3]));
        cell.setSelected(position == selection);
        return cell;
    }
}
