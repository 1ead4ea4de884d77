/*
 * Supplies icon-only rows for a sort menu and draws the row that matches the saved sort order as
 * selected. Which row is selected comes from the saved order and SortDialog2.sortPresets: the
 * first preset whose v equals the order gives its k as the row index. Icons are loaded once from
 * the current theme in the constructor, while updateSelection can be called again to re-read the
 * setting.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.Pair2;

import app.promo.DensityUtils;

class SortMenuAdapter extends BaseAdapter {
	private Context context;
	private ThemeManager theme;
	private int count = 8;
	private Drawable[] icons;
	private int selectedIndex;
	
	public SortMenuAdapter(Context context) {
		this.context = context;
		this.theme = ThemeManager.getInstance();
		this.icons = new Drawable[getCount()];
		
		icons[0] = theme.getDrawable2(R.drawable.toolbar_sort_name_ascending);
		icons[1] = theme.getDrawable2(R.drawable.toolbar_sort_type_ascending);
		icons[2] = theme.getDrawable2(R.drawable.toolbar_sort_size_ascending);
		icons[3] = theme.getDrawable2(R.drawable.toolbar_sort_name_descending);
		icons[4] = theme.getDrawable2(R.drawable.toolbar_sort_type_descending);
		icons[5] = theme.getDrawable2(R.drawable.toolbar_sort_size_descending);
		
		updateSelection();
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	/**
	 * If no preset matches, selectedIndex keeps its previous value, which is 0 before the first
	 * match. The loop stops at the first match.
	 */
	public void updateSelection() {
		int index;
		int order = AppSettings.getInstance().getSortOrder();
		for (Pair2<Integer,Integer> preset : SortDialog2.sortPresets) {
			if (preset.v == order) {
				index = preset.k;
				selectedIndex = index;
				break;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemedLayoutInflater.wrap(context).inflate(
					R.layout.item_context_menu, null);
		}
		ImageView iconView = (ImageView)convertView.findViewById(R.id.icon);
		iconView.setImageDrawable(icons[position]);
		// 6dp of padding above and below, converted to pixels for the screen density.
		iconView.setPadding(0, DensityUtils.dpToPx(context, 6f), 0,
				DensityUtils.dpToPx(context, 6f));
		TextView labelView = (TextView)convertView.findViewById(R.id.label);
		// The shared menu row layout has a label, which is hidden so that only the icon shows.
		labelView.setVisibility(View.GONE);
		
		// The background is set on every bind, both when selected and when not. Otherwise a
		// recycled view could carry the selected background onto another row.
		if (position == selectedIndex) {
			convertView.setBackgroundResource(R.drawable.popupbox_content_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
		}
		
		return convertView;
	}
}
