/*
 * Backs a two-group expandable list with one list of ActionItems that load builds in the
 * constructor and again on each refresh. The list comes from the caller's folder map or, when no
 * map is given, from the window paths that AppSettings returns. Only group 1 shows these rows;
 * group 0 has no children. Each child row can carry a left icon looked up by its name, and only
 * map mode sends taps to the handler.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two groups: 0 "open folder" (the dialog opens a folder chooser for it) and 1 the folders to
 * pick from. Without a folder map, group 1 lists the stored windows as "open_folder" + path
 * actions. With a map (name to path, icons by name), tapping a folder sends message 2 with its
 * path to the handler.
 */
public class GestureActionAdapter extends BaseExpandableListAdapter {

    /**
     * Built from a display name and a path. action puts a prefix on the path, so the path
     * "/sdcard/DCIM" gives "open_folder/sdcard/DCIM".
     */
    public static class ActionItem {
        public final String name;
        public final String action;
        final String path;

        ActionItem(String name, String path) {
            this.name = name;
            this.path = path;
            this.action = "open_folder" + path;
        }
    }

    private final Context context;
    private final Handler handler;
    private final Map<String, String> folders;
    private final Map<String, Integer> icons;
    /**
     * Rows of group 1, rebuilt by load. Their order follows the map's iteration order or the order
     * of the stored paths.
     */
    private final List<ActionItem> items = new ArrayList<>();

    /**
     * Window-path mode: there is no folder map and no icon map, so rows are plain text and this
     * adapter handles no taps.
     */
    public GestureActionAdapter(Context context, Handler handler) {
        this(context, handler, null, null);
    }

    public GestureActionAdapter(Context context, Handler handler, Map<String, String> folders, Map<String, Integer> icons) {
        this.context = context;
        this.handler = handler;
        this.folders = folders;
        this.icons = icons;
        load();
    }

    private void load() {
        // Clearing first keeps refresh from appending copies of the earlier rows.
        items.clear();
        if (folders != null) {
            for (Map.Entry<String, String> folder : folders.entrySet()) {
                items.add(new ActionItem(folder.getKey(), folder.getValue()));
            }
        } else {
            for (String path : AppSettings.getInstance().getWindowPaths()) {
                // The label is the last part of the path, so "/sdcard/DCIM" shows "DCIM" and "/"
                // gives an empty name.
                items.add(new ActionItem(new java.io.File(path).getName(), path));
            }
        }
    }

    /**
     * Call this after the map or the stored paths change. The constructor keeps the caller's map
     * itself, not a copy, so edits to it appear on the next load.
     */
    public void refresh() {
        load();
        notifyDataSetChanged();
    }

    public ActionItem getActionItem(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 1 ? items.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return context.getString(groupPosition == 0 ? R.string.open_folder_title : R.string.default_window_title);
    }

    @Override
    public ActionItem getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because group 1 is the only group with children, so
        // childPosition indexes items directly.
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and a refresh can move them, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The framework's expandable item layout is a bare TextView, and the cast below relies
            // on that.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final ActionItem item = getChild(groupPosition, childPosition);
        TextView text = (TextView) convertView;
        text.setText(item.name);
        // With no icon map, or no entry for this name, the 0 below clears any drawable left on a
        // recycled row.
        Integer icon = icons == null ? null : icons.get(item.name);
        text.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
        if (folders != null) {
            // A new listener is set on every bind so that a recycled row reports the item it now
            // shows. Message 2 carries the item's path as obj.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(2, item.path).sendToTarget();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
