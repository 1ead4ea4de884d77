/*
 * Renders a dialog's choice rows from parallel arrays of icons and labels. Rows whose position
 * equals the checked index get a checked radio button. Row count comes from labels alone, so a
 * non-null icons array is read at the same positions and must be at least as long as labels.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class ChoiceAdapter extends BaseAdapter {

	private boolean showRadio;
	private CharSequence[] labels;
	private int checkedIndex;
	private Context context;

	private Drawable[] icons;

	public ChoiceAdapter(Context context, Drawable[] icons, CharSequence[] labels, int checked, boolean showRadio) {
		this.context = context;
		this.icons = icons;
		this.labels = labels;
		this.checkedIndex = checked;
		this.showRadio = showRadio;
	}

	@Override
	public int getCount() {
		// Null labels give an empty list.
		return labels == null ? 0 : labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids carry no data, so callers identify a choice by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_dialog_choice, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.common_dialog_item_icon);
		// Without an icon array every row hides its icon slot; with one, each row shows
		// icons[position].
		if (this.icons == null) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(this.icons[position]);
		}

		TextView labelTxt = (TextView) convertView.findViewById(R.id.common_dialog_item_text);
		labelTxt.setText(this.labels[position]);

		RadioButton radioBox = (RadioButton) convertView.findViewById(R.id.common_dialog_item_radio);

		if (!this.showRadio) {
			radioBox.setVisibility(View.GONE);
		}

		// Only the row at checkedIndex is checked, so a checkedIndex of -1, or one past the last
		// label, checks none.
		radioBox.setChecked(this.checkedIndex == position);

		return convertView;
	}

}
