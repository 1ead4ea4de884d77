/*
 * A row of the daily report list, built from a layout inflated into the row itself, showing an
 * icon, an index, a name and a size. Two looks, selected and normal, are prepared once in
 * initViews. select and deselect swap between them, switching the icon and the index and name
 * colors along with the view's selected state, while the size text keeps its layout color.
 */
package com.ez.explorer.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.DailyItem;

public class DailyListItemView extends RelativeLayout {
    int selectedIndexColor;
    int normalIndexColor;
    int selectedNameColor;
    int normalNameColor;
    Drawable selectedIcon;
    Drawable normalIcon;
    ImageView iconView;
    TextView indexView;
    TextView nameView;
    TextView sizeView;

    public DailyListItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Padding is set in code: dp_10 on the left and right, dp_5 on the top and bottom.
        inflate(context, R.layout.newfile_daily_list_item, this);
        setBackgroundResource(R.drawable.newfile_daily_list_item_bg_selector);
        int contentPadding = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        setPadding(contentPadding, verticalPadding, contentPadding, verticalPadding);

        iconView = (ImageView) findViewById(R.id.daily_item_icon_iv);
        indexView = (TextView) findViewById(R.id.daily_item_index_tv);
        nameView = (TextView) findViewById(R.id.daily_item_name_tv);
        sizeView = (TextView) findViewById(R.id.daily_item_size_tv);


        // Both icons are the same folder image tinted with two different colors, so switching
        // looks is just a drawable swap.
        selectedIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_9ccc66);
        normalIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_999ccc66);

        selectedIndexColor = getResources().getColor(com.explorer.file.manager.cleanersuper.R.color.c_99ffffff);
        normalIndexColor = getResources().getColor(com.explorer.file.manager.cleanersuper.R.color.c_66ffffff);

        selectedNameColor = getResources().getColor(com.explorer.file.manager.cleanersuper.R.color.white);
        normalNameColor = getResources().getColor(com.explorer.file.manager.cleanersuper.R.color.c_ccffffff);
    }

    public void bind(DailyItem app) {
        // Every bind starts from the normal look; DailyListView calls select afterwards for the
        // selected row.
        deselect();
        indexView.setText(app.getIndexText());
        nameView.setText(app.name);
        sizeView.setText(app.getSizeText());
    }

    public void select() {
        // setSelected also drives state-dependent drawables, such as the background selector set
        // in initViews.
        setSelected(true);
        iconView.setImageDrawable(selectedIcon);
        indexView.setTextColor(selectedIndexColor);
        nameView.setTextColor(selectedNameColor);
    }

    public void deselect() {
        setSelected(false);
        iconView.setImageDrawable(normalIcon);
        indexView.setTextColor(normalIndexColor);
        nameView.setTextColor(normalNameColor);
    }
}
