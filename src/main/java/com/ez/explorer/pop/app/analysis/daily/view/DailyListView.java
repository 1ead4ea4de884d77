/*
 * Vertical list that turns DailyItem objects into DailyListItemView rows and keeps a single
 * selection. Each row's view id is its item index and its tag is the item, so a click can find
 * both the old and the new row. A change of selection is passed on to an ItemClickListener.
 */
package com.ez.explorer.pop.app.analysis.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.promo.DailyItem;

import java.util.List;

public class DailyListView extends LinearLayout implements View.OnClickListener {

    private ItemClickListener itemClickListener;
    /**
     * Index of the selected item, which is also the selected row's view id; starts at 0.
     */
    private int selectedId = 0;


    public DailyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View view) {
        onItemViewClicked(view);
    }

    /**
     * Rows are appended after any existing children; a null list is ignored.
     */
    public void setItems(List<DailyItem> apps) {
        if (apps == null) return;
        for (DailyItem app : apps) {
            DailyListItemView itemView = new DailyListItemView(getContext());
            itemView.bind(app);
            itemView.setOnClickListener(this);
            // Using the item index as the view id lets onItemViewClicked find the previous row
            // through findViewById(selectedId).
            itemView.setId(app.index);
            itemView.setTag(app);
            if (app.index == selectedId) {
                itemView.select();
            }
            addView(itemView);
        }
    }

    private void onItemViewClicked(View view) {
        DailyItem clickedApp = (DailyItem) view.getTag();
        // Tapping the row that is already selected does nothing and sends no callback.
        if (clickedApp.index != selectedId) {
            DailyListItemView lastSelectedView = findViewById(selectedId);
            DailyListItemView clickedItemView = (DailyListItemView) view;
            lastSelectedView.deselect();
            clickedItemView.select();
            selectedId = clickedApp.index;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(clickedApp);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    public interface ItemClickListener {
        void onItemClick(DailyItem selectedItem);
    }
}
