/*
 * Lists four fixed categories from two parallel arrays, PATHS and TITLES, matched by index. The
 * count comes from PATHS, so both arrays must keep the same length and order.
 */
package com.ez.explorer.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

/** The app manager's drop-down: user apps, system apps, APK files, updates. */
public class AppCategoryAdapter extends BaseAdapter {
    public static final String[] PATHS = {"app://user", "app://system", "apk://", "app://update"};
    private static final int[] TITLES = {R.string.app_manager_category_user, R.string.app_manager_category_system,
            R.string.app_manager_category_all_apk, R.string.app_manager_category_update};
    private final Context context;

    public static class Item {
        public final String path;
        public final String title;

        Item(String path, String title) {
            this.path = path;
            this.title = title;
        }
    }

    public AppCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PATHS.length;
    }

    @Override
    public Item getItem(int position) {
        return new Item(PATHS[position], context.getString(TITLES[position]));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows use the platform's simple_list_item_1, whose root is a TextView. A recycled row is
        // reused and only its text is reset.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).title);
        return view;
    }
}
