/*
 * Turns a list of FileEntry4 into single-line TextViews with a folder icon for directories and a
 * generic icon for the rest, placed above or left of the name according to gridMode. Taps reach
 * the listener with the bound position, and every notifyDataSetChanged also calls the listener's
 * onDataChanged, so the owner can react after the list refreshes.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.FileEntry4;

import java.util.List;

/**
 * Views for the files of one clipboard entry: an icon over the name in grid mode, an icon beside
 * the name otherwise. A tap goes to the listener with the file's position.
 */
public class ClipboardFileAdapter extends BaseAdapter {

    public interface Listener {
        void onItemClick(int position);

        void onDataChanged();
    }

    private final Context context;
    /**
     * Kept by reference; after changing it, call notifyDataSetChanged so the count and the views
     * follow.
     */
    private final List<FileEntry4> files;
    private Listener listener;
    private boolean gridMode;

    public ClipboardFileAdapter(Context context, List<FileEntry4> files) {
        this.context = context;
        this.files = files;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Read only in getView, so rows already on screen keep their old layout until they are
     * rebound.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        FileEntry4 file = files.get(position);
        int icon = file.getType().isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown;
        view.setText(file.getName());
        view.setSingleLine();
        if (gridMode) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            // The arguments are left, top, right and bottom, and a 0 id leaves that side empty, so
            // here the icon sits on top.
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        // Set on every bind, replacing the listener left from the view's earlier position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Calls super first so the views refresh before the listener runs.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
