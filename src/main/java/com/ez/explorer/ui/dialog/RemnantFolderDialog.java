/*
 * Shows leftover folders grouped under titles in an expandable list. Each group header shows a
 * total size, and each folder row shows its file and folder counts, its size and a check mark; the
 * delete button removes the checked folders. Sizes come from one FileScanTask per RemnantItem,
 * started by loadItemInfo. Through prefetchNext, those scans are chained so that items are scanned
 * one after another in flat order across groups, while a row click can start a single scan out of
 * turn. selectedPaths holds the checked paths. The includeSubItems checkbox takes system, cache
 * and temp figures out of the displayed counts and sizes, and the same flag is passed to the
 * delete call. Any dismissal except a delete finishes the activity. A delete finishes it once the
 * delete task reaches status 4 or higher.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.AssociationManager;
import app.promo.AnalysisData.RemnantItem;
import app.promo.BackupTaskStatus;
import app.promo.BackupTaskStatus.ProgressInfo;
import app.promo.DensityUtils;
import app.promo.FileScanTask;
import app.promo.FileScanTask.ScanNode;
import app.promo.FileTask;
import app.promo.ImageLoader2;
import app.promo.SceneHost;
import app.promo.TaskStatusListener;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemnantFolderDialog {
    /**
     * Views of one child row plus that row's positions. The positions are rewritten on every bind,
     * so click handlers on a recycled view act on the row it currently shows.
     */
    static class ChildViewHolder {
        TextView pathView;
        TextView sizeView;
        ImageView checkView;
        View divider;
        int groupPosition;
        int childPosition;
    }

    /**
     * One titled set of items. title may be null; fallbackTitle is then displayed, and
     * fallbackTitle is also the key for the icon lookup.
     */
    class FolderGroup {
        String title;
        String fallbackTitle;
        ArrayList<RemnantItem> items;

        FolderGroup(String title, String fallbackTitle, ArrayList<RemnantItem> items) {
            this.title = title;
            this.fallbackTitle = fallbackTitle;
            this.items = items;
        }

        String getTitle() {
            return title != null ? title : fallbackTitle;
        }

        /**
         * Items whose scan has not started count as 0, so the total grows as scans finish. With
         * the checkbox on, the system, cache and temp files are left out, as in the item rows.
         */
        String getTotalSize() {
            long total = 0L;
            for (RemnantItem item : items) {
                FileScanTask task = (FileScanTask) item.getTask();
                if (task != null) {
                    ScanNode root = task.getTotals();
                    total += root.size - (includeSubItems ? root.systemSize + root.cacheSize + root.tempSize : 0);
                }
            }
            return FileSizeFormatter.format(total);
        }
    }

    /**
     * getChild, getChildId and getGroupId return placeholders; the row views read groups directly.
     * The listeners are attached once per inflated view and take positions from the holder at
     * click time, not from the values bound when the view was first created.
     */
    class RemnantAdapter extends BaseExpandableListAdapter {
        public Object getChild(int groupPos, int childPos) {
            return null;
        }

        public long getChildId(int groupPos, int childPos) {
            return 0L;
        }

        public View getChildView(final int groupPos, final int childPos, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View view;
            ChildViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.clear_app_remnant_folders_item, null);
                holder = new ChildViewHolder();
                holder.pathView = (TextView) view.findViewById(R.id.path);
                holder.sizeView = (TextView) view.findViewById(R.id.textView2);
                holder.checkView = (ImageView) view.findViewById(R.id.checkBox1);
                holder.divider = view.findViewById(R.id.imageView2);
                view.setTag(holder);
                ((ImageView) view.findViewById(R.id.imageView1)).setImageDrawable(
                        com.ez.explorer.ui.theme.ThemeManager.getInstance().getCurrentDrawable());
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp(activity, 46.0f)));
                // Toggles the row's path in selectedPaths and redraws. The bounds checks compare
                // the holder's positions against groups as it is at click time.
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ChildViewHolder vh = (ChildViewHolder) v.getTag();
                        if (vh == null)
                            return;
                        if (vh.groupPosition < 0 || vh.groupPosition >= groups.size())
                            return;
                        FolderGroup group = groups.get(vh.groupPosition);
                        if (vh.childPosition < 0 || vh.childPosition >= group.items.size())
                            return;
                        RemnantItem item = group.items.get(vh.childPosition);
                        String path = item.path;
                        if (!selectedPaths.contains(path)) {
                            selectedPaths.add(path);
                        } else {
                            selectedPaths.remove(path);
                        }
                        RemnantAdapter.this.notifyDataSetChanged();
                    }
                });
                // Opens a PropertyDialog for the row after a 100 ms delay, reading the row's
                // position when the delay ends.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View clicked) {
                        clicked.postDelayed(new Runnable() {
                            public void run() {
                                ChildViewHolder vh = (ChildViewHolder) clicked.getTag();
                                if (vh == null)
                                    return;
                                if (vh.groupPosition < 0 || vh.groupPosition >= groups.size())
                                    return;
                                FolderGroup group = groups.get(vh.groupPosition);
                                if (vh.childPosition < 0
                                        || vh.childPosition >= group.items.size())
                                    return;
                                RemnantItem item = group.items.get(vh.childPosition);
                                if (item == null)
                                    return;
                                FileEntry4 entry = new LocalFile(new File(item.path));
                                PropertyDialog dialog = new PropertyDialog(activity, entry, true);
                                // Locks on the item, as loadItemInfo does, so that checking for a
                                // task and creating one happen together and one item does not get
                                // two scans. The lock is reentrant, so calling loadItemInfo inside
                                // it is fine.
                                synchronized (item) {
                                    FileScanTask task = (FileScanTask) item.getTask();
                                    if (task == null) {
                                        // Flat index = child position plus the sizes of all
                                        // earlier groups. For example, with group sizes 3 and 2,
                                        // group 1 child 1 gives 1 + 3 = 4. Passing false starts
                                        // only this scan and does not advance the chain.
                                        int flatIndex = vh.childPosition;
                                        for (int g = 0; g < vh.groupPosition; g++) {
                                            flatIndex += groups.get(g).items.size();
                                        }
                                        task = loadItemInfo(flatIndex, false);
                                    }
                                    dialog.setFileListener(task);
                                }
                                dialog.show();
                            }
                        }, 100L);
                    }
                });
            } else {
                view = convertView;
                holder = (ChildViewHolder) convertView.getTag();
            }
            FolderGroup group = groups.get(groupPos);
            RemnantItem item = group.items.get(childPos);
            String displayName = getFileName(item.path);
            String sizeText;
            FileScanTask task = (FileScanTask) item.getTask();
            // A row whose scan has not started shows the computing text and no size.
            if (task == null) {
                sizeText = activity.getString(R.string.msg_computing);
            } else {
                ScanNode root = task.getTotals();
                int fileCount = root.fileCount;
                int folderCount = root.dirCount;
                long totalSize = root.size;
                // Only the file count and size are reduced; the folder count stays as scanned. For
                // example, 10 files of which 2 are system and 1 is cache show as 7 files.
                if (includeSubItems) {
                    fileCount = (int) (fileCount - (root.systemCount + root.cacheCount
                            + root.tempCount));
                    folderCount = root.dirCount;
                    totalSize -= root.systemSize + root.cacheSize + root.tempSize;
                }
                // Produces text such as "7 files, 3 folders", using labels loaded from resources.
                sizeText = fileCount + " " + RemnantFolderDialog.this.filesLabel + ", "
                        + folderCount + " " + RemnantFolderDialog.this.foldersLabel;
                displayName += " (" + FileSizeFormatter.format(totalSize) + ")";
            }
            holder.pathView.setText(displayName);
            holder.sizeView.setText(sizeText);
            boolean checked = selectedPaths.contains(item.path);
            holder.checkView.setImageResource(checked ? R.drawable.popupbox_checkbox_checked
                    : R.drawable.popupbox_checkbox_unchecked);
            holder.groupPosition = groupPos;
            holder.childPosition = childPos;
            holder.checkView.setTag(holder);
            // The divider shows only under the last child of a group.
            view.findViewById(R.id.imageView2)
                    .setVisibility(isLastChild ? View.VISIBLE : View.GONE);
            return view;
        }

        public int getChildrenCount(int groupPos) {
            return groups.get(groupPos).items.size();
        }

        public int getGroupCount() {
            return groups.size();
        }

        public View getGroupView(int groupPos, boolean isExpanded, View convertView,
                ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.clear_app_remnant_folders_app_item, null);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp(activity, 54.0f)));
            }
            FolderGroup group = groups.get(groupPos);
            TextView titleView = (TextView) view.findViewById(R.id.textView1);
            ImageView iconView = (ImageView) view.findViewById(R.id.imageView1);
            titleView.setText(group.getTitle() + " (" + group.getTotalSize() + ")");
            // The app icon file is loaded when it exists; otherwise the generic APK drawable is
            // used.
            String iconPath = AssociationManager.getInstance().getIconPath(group.fallbackTitle);
            boolean iconLoaded = false;
            if (iconPath != null) {
                File iconFile = new File(iconPath);
                if (iconFile.exists()) {
                    FileEntry4 entry = new LocalFile(iconFile);
                    ImageLoader2.load(entry.getCacheKey(), iconView, entry);
                    iconLoaded = true;
                }
            }
            if (!iconLoaded) {
                iconView.setImageDrawable(
                        activity.getResources().getDrawable(R.drawable.format_apk));
            }
            ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
            if (isExpanded) {
                indicator.setImageResource(R.drawable.icon_uparrow);
            } else {
                indicator.setImageResource(R.drawable.icon_downarrow);
            }
            // The header's bottom divider hides while the group is expanded and the child rows
            // follow it.
            view.findViewById(R.id.imageView2)
                    .setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            return view;
        }

        public long getGroupId(int groupPos) {
            return 0L;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows handle taps through their own click listeners, not through list selection.
         */
        public boolean isChildSelectable(int groupPos, int childPos) {
            return false;
        }

        public Object getGroup(int groupPos) {
            return groups.get(groupPos);
        }
    }

    Activity activity;
    View contentView;
    RemnantAdapter adapter;
    /**
     * Paths checked for deletion. A set, so each path is held once even if it appears in more than
     * one group.
     */
    Set<String> selectedPaths;
    private StatisticsManager statisticsTracker;
    /**
     * Group order defines the flat item index used by getItem and loadItemInfo.
     */
    ArrayList<FolderGroup> groups;
    public BaseDialog dialog;
    String filesLabel;
    String foldersLabel;
    /**
     * Checkbox state. It changes the displayed totals and is passed on to the delete call.
     */
    boolean includeSubItems;
    /**
     * Tasks that already advance the chain, or were created to advance it. add() returning false
     * stops a second chain listener being added to the same task. The set is synchronized because
     * task callbacks and the UI thread both reach it.
     */
    private final Set<FileTask> chainedTasks =
            Collections.synchronizedSet(new HashSet<FileTask>());

    public RemnantFolderDialog(final SceneHost host, String title, String fallbackTitle,
            ArrayList<RemnantItem> items, final DialogInterface.OnDismissListener dismissListener) {
        groups = new ArrayList<FolderGroup>();
        selectedPaths = new HashSet<String>();
        statisticsTracker = null;
        filesLabel = "";
        foldersLabel = "";
        includeSubItems = false;
        contentView = null;
        activity = host.getActivity();
        groups.add(new FolderGroup(title, fallbackTitle, items));
        // Checks every item whose preselected flag is false.
        collectSelectedPaths(items);
        filesLabel = activity.getString(R.string.category_files);
        foldersLabel = activity.getString(R.string.category_folders);
        StringUtils.init(activity);
        // The content is inflated through the themed inflater using the application context; this
        // also creates the adapter that later refreshes rely on.
        View dialogView = createContentView(FileExplorerApplication.getInstance(),
                title == null ? fallbackTitle : title);
        dialog = new BaseDialog.Builder(activity).setTitle(R.string.app_name)
                .setView(dialogView)
                .setPositiveButton(activity.getString(R.string.action_delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                // A tracking failure is only printed and does not block the
                                // delete.
                                statisticsTracker = StatisticsManager.getInstance();
                                try {
                                    statisticsTracker.track("act3", "app_remnant_folders");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (getSelectedCount() != 0) {
                                    Dialog d = (Dialog) dlg;
                                    // The dialog's own dismiss listener is cleared first so the
                                    // activity is not finished before the delete completes. The
                                    // caller's listener is then called by hand instead.
                                    d.setOnDismissListener(null);
                                    d.dismiss();
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss(d);
                                    }
                                    TaskStatusListener deleteListener = new TaskStatusListener() {
                                        public void onTaskStatusChange(FileTask task,
                                                int oldStatus, int newStatus) {
                                            // Any status of 4 or higher ends the activity once the
                                            // delete stops.
                                            if (newStatus >= 4) activity.finish();
                                        }
                                    };
                                    FileTaskRunner.deleteFiles(host, getSelectedFiles(), true, false,
                                            deleteListener, true, includeSubItems, false);
                                } else {
                                    // With nothing checked, a toast is shown with {0} filled by
                                    // the folder label, and no delete runs.
                                    String msg = MessageFormat.format(
                                            activity.getString(
                                                    R.string.msg_one_item_selected_at_least),
                                            activity.getString(R.string.category_folder));
                                    ToastUtils.show(activity, msg, Toast.LENGTH_SHORT);
                                }
                            }
                        })
                .setNegativeButton(
                        activity.getResources().getString(R.string.confirm_cancel), null)
                .create();
        // Cancel and every other dismissal notify the caller and then finish the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface di) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(di);
                }
                activity.finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Scanning starts only when the activity is still alive; loadItemInfo(0, true) begins the
        // chain at the first item.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            updateDialogWidth();
            loadItemInfo(0, true);
        }
    }

    private void collectSelectedPaths(ArrayList<RemnantItem> items) {
        for (RemnantItem item : items) {
            if (!item.preselected) {
                selectedPaths.add(item.path);
            }
        }
    }

    private int getTotalItemCount() {
        int total = 0;
        for (FolderGroup group : groups) {
            total += group.items.size();
        }
        return total;
    }

    /**
     * Walks the groups, subtracting each group's size. For example, with sizes 3 and 2, index 4
     * becomes 1 in the second group. An index past the end returns null.
     */
    private RemnantItem getItem(int index) {
        for (FolderGroup group : groups) {
            if (index < group.items.size()) {
                return group.items.get(index);
            }
            index -= group.items.size();
        }
        return null;
    }

    private void prefetchNext(int index) {
        if (index + 1 < getTotalItemCount()) {
            loadItemInfo(index + 1, true);
        }
    }

    /**
     * Returns the item's existing task or a new one, or null when the index is out of range. With
     * prefetch true, a finished item moves straight on to the next one, and a running one gets at
     * most one listener that moves on when it finishes. With prefetch false, an existing task is
     * just returned.
     */
    private FileScanTask loadItemInfo(final int index, final boolean prefetch) {
        if (index >= getTotalItemCount()) {
            return null;
        }
        ArrayList<FileEntry4> entries = new ArrayList<FileEntry4>();
        RemnantItem item = getItem(index);
        if (item == null) {
            if (prefetch) {
                prefetchNext(index);
            }
            return null;
        }
        FileScanTask task;
        synchronized (item) {
            FileScanTask existing = (FileScanTask) item.getTask();
            if (existing != null) {
                // status 4: the scan has already finished
                if (existing.getStatus() == 4) {
                    if (prefetch) {
                        prefetchNext(index);
                    }
                } else if (prefetch && chainedTasks.add(existing)) {
                    // A running task that does not yet advance the chain is given a listener
                    // that advances it when the scan finishes.
                    existing.addStatusListener(new TaskStatusListener() {
                        public void onTaskStatusChange(FileTask task2, int oldStatus,
                                int newStatus) {
                            if (newStatus == 4) {
                                prefetchNext(index);
                            }
                        }
                    });
                }
                return existing;
            }
            // The task is stored on the item while the lock is held; its listeners are added and
            // the scan is started after leaving the lock, but before start().
            LocalFile entry = new LocalFile(new File(item.path));
            entries.add(entry);
            task = new FileScanTask(entries, FileSystem.getInstance(), true);
            item.setTask(task);
            if (prefetch) {
                chainedTasks.add(task);
            }
        }
        task.addProgressListener(new BackupTaskStatus() {
            long lastUpdate = 0L;

            public void onProgress(FileTask task2, ProgressInfo info) {
                long now = System.currentTimeMillis();
                // Refreshes at most once every 800 ms. The first report passes the check at once
                // because lastUpdate starts at 0.
                if (now - lastUpdate > 800L) {
                    lastUpdate = now;
                    StringUtils.runOnUi(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // When the scan finishes, the chain moves to the next item if this scan was chained, and
        // the list is redrawn on the UI thread so the final counts appear.
        task.addStatusListener(new TaskStatusListener() {
            public void onTaskStatusChange(FileTask task2, int oldStatus, int newStatus) {
                // status 4: the scan has finished
                if (newStatus == 4) {
                    if (prefetch) {
                        prefetchNext(index);
                    }
                    StringUtils.runOnUi(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // The flags are set before start() so the scan fills in the size fields used by the rows.
        task.setScanFlags(FileScanTask.FLAG_SIZES);
        task.start();
        return task;
    }

    protected View createContentView(Context context, String title) {
        contentView = com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(context)
                .inflate(R.layout.clear_app_remnant_folders_dialog, null);
        ExpandableListView listView = (ExpandableListView) contentView.findViewById(R.id.listView1);
        adapter = new RemnantAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        setTipText();
        // Toggling only changes what the rows and headers display; the counts are recalculated on
        // the next bind, with no rescan.
        CheckBox includeSubCheck = (CheckBox) contentView.findViewById(R.id.checkBox2);
        includeSubCheck.setChecked(includeSubItems);
        includeSubCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                includeSubItems = isChecked;
                adapter.notifyDataSetChanged();
            }
        });
        return contentView;
    }

    int getSelectedCount() {
        return selectedPaths.size();
    }

    /**
     * Builds one LocalFile per checked path, in the set's iteration order.
     */
    List<FileEntry4> getSelectedFiles() {
        List<FileEntry4> entries = new ArrayList<FileEntry4>();
        for (String path : selectedPaths) {
            entries.add(new LocalFile(new File(path)));
        }
        return entries;
    }

    /**
     * For example, "/sdcard/Android/data/x" gives "x". A path with no slash is returned whole, and
     * a trailing slash gives "".
     */
    private String getFileName(String path) {
        int slash = path.lastIndexOf("/");
        if (slash == -1) {
            return path;
        }
        return path.substring(slash + 1);
    }

    public void updateDialogWidth() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter screen side, so the dialog keeps the same width in both orientations.
        // For example, 1080×1920 gives 1080 either way.
        int width = Math.min(screenWidth, screenHeight);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addGroup(String title, String fallbackTitle, ArrayList<RemnantItem> items) {
        groups.add(new FolderGroup(title, fallbackTitle, items));
        collectSelectedPaths(items);
        adapter.notifyDataSetChanged();
        // Restarts the chain from item 0. Finished items are skipped through prefetchNext up to
        // the first item not yet finished, which reaches the new group's items. The walk stops at
        // a running task that is already chained, because that task's own listener continues the
        // chain.
        loadItemInfo(0, true);
    }

    /**
     * The warning is appended in red inside the tip and rendered with Html.fromHtml.
     */
    private void setTipText() {
        TextView tipView = (TextView) contentView.findViewById(R.id.tip);
        tipView.setText(Html.fromHtml(
                activity.getString(R.string.clean_remaining_folders_tip)
                        + "<font size='8px' color='red'>("
                        + activity.getString(R.string.clean_remaining_folders_warning) + ")</font>"));
    }
}
