/*
 * Builds the list of addable drive types once, in the constructor. When the feature flag is on,
 * the "pcs" entry goes first, followed by the fixed TYPES pairs in their order. Each row is a
 * {key, title} pair that getKey and getTitle read by position.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/** The cloud drive types a user can add: key, title and icon of each cell. */
public class NetworkTypeAdapter extends BaseAdapter {
    /**
     * Each pair is {key, title}. getKey returns index 0 and getTitle returns index 1.
     */
    private static final String[][] TYPES = {{"gdrive", "Google Drive"}, {"dropbox", "Dropbox"}, {"onedrive", "OneDrive"},
            {"box", "Box"}, {"yandex", "Yandex"}, {"s3", "Amazon S3"}, {"sugarsync", "SugarSync"},
            {"mediafire", "MediaFire"}, {"megacloud", "MEGA"}};
    private final Context context;
    private final List<String[]> types = new ArrayList<>();

    public NetworkTypeAdapter(Context context) {
        this.context = context;
        if (FeatureFlags.isPcsSupported()) {
            // Putting this entry first moves every fixed type down one position, so positions
            // differ depending on the flag.
            types.add(new String[]{"pcs", context.getString(R.string.es_share_name)});
        }
        for (String[] type : TYPES) {
            types.add(type);
        }
    }

    public String getKey(int position) {
        return types.get(position)[0];
    }

    public String getTitle(int position) {
        return types.get(position)[1];
    }

    public int getTypeId(int position) {
        // Only gdrive has its own icon. Every other key, pcs included, gets the folder icon.
        return "gdrive".equals(getKey(position)) ? R.drawable.networkdisk_gdrive_corner : R.drawable.format_folder;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        cell.setText(getTitle(position));
        // The icon sits above the title, as in a grid cell. Setting it on every call also resets
        // recycled cells.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, getTypeId(position), 0, 0);
        return cell;
    }
}
