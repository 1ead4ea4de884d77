/*
 * Supplies a fixed two-entry list of labels to an AdapterView such as a popup list. Each row
 * inflates a single-TextView layout once and reuses it through a view holder stored in the row's
 * tag. The entries are built once in the constructor from string resources and never change
 * afterwards.
 */
package com.ez.explorer.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryPopAdapter extends BaseAdapter {

    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookup.
     */
    static class PopItemViewHolder {
        TextView textView;
    }

    public class PopItem {
        /**
         * 直接使用item在list中的位置
         */
        public int id;
        public String text;

        PopItem(int id, String name){
            this.id = id;
            text = name;
        }
    }

    /**
     * Used for the LayoutInflater and the string resources.
     */
    Context context;

    List<PopItem> items = null;

    public CategoryPopAdapter(Context context) {
        this.context = context;
        items = createItems(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returning the position matches PopItem.id, because createItems numbers the entries in
        // list order.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PopItemViewHolder viewHolder;
        if(convertView==null) {
            viewHolder = new PopItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row always carries the holder set when it was first inflated.
            viewHolder = (PopItemViewHolder)convertView.getTag();
        }

        viewHolder.textView.setText(items.get(position).text);

        return convertView;
    }

    /**
     * The ids 0 and 1 must follow the insertion order for getItemId and PopItem.id to agree.
     */
    private List<PopItem> createItems(Context context){

        List<PopItem> items = new ArrayList<>();

        items.add(new PopItem(0,context.getResources().getString(R.string.ad_unlock_all_unlock)));
        items.add(new PopItem(1, context.getResources().getString(R.string.menu_theme)));

        return items;
    }


}
