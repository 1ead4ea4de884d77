/*
 * Backs an expandable list in which each LogChooseApkGroupInfo is a group row and its children are
 * choosable items. The constructor gathers the children of every group into one flat list for a
 * FileTypeCheckHelper, which holds the check state across all groups. A tap on a child toggles it
 * in that helper and redraws the list, and getSelectedItems reads the checked ones back.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseApkGroupInfo;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/** The apps of the APK-source lists under their group titles (selected, not selected); a tap toggles an app. */
public class ApkExpandableAdapter extends BaseExpandableListAdapter {
    protected final Context context;
    protected final List<LogChooseApkGroupInfo> groups;
    /**
     * Built once from the children present at construction, so children added to the groups
     * afterwards are not part of it.
     */
    protected FileTypeCheckHelper checks;

    public ApkExpandableAdapter(Context context, List<LogChooseApkGroupInfo> groups) {
        this(context, groups, null);
    }

    /**
     * The listener, if any, goes to the check helper, and the public constructor passes null.
     */
    protected ApkExpandableAdapter(Context context, List<LogChooseApkGroupInfo> groups, FileTypeCheckHelper.ItemCheckListener listener) {
        this.context = context;
        this.groups = groups;
        List<LogChooseFileTypeItem> all = new ArrayList<LogChooseFileTypeItem>();
        for (LogChooseApkGroupInfo group : groups) {
            all.addAll(group.children);
        }
        checks = new FileTypeCheckHelper(all, listener);
    }

    public ArrayList<LogChooseFileTypeItem> getSelectedItems() {
        return checks.getItems(true);
    }

    public void restoreSelection() {
        checks.restore();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public LogChooseFileTypeItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and are not stable; child ids repeat across groups, e.g. the
        // first child of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. The title shows the group's name and
        // its count field, e.g. "Selected (3)".
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        LogChooseApkGroupInfo group = groups.get(groupPosition);
        view.setText(group.name + " (" + group.count + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final LogChooseFileTypeItem item = getChild(groupPosition, childPosition);
        // A recycled row is rebound through FileTypeAdapter.Holder. Its click listener is set
        // again on every bind, so it toggles the item now shown, not the one the view showed
        // before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.log_choose_type_item, parent, false);
        new FileTypeAdapter.Holder(view).bind(item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checks.toggle(item);
                // Redraws every row so the new check state shows.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
