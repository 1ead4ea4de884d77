/*
 * Keeps the clipboard as a static, process-wide list of ClipboardEntry cards, newest first, and
 * one drawer view that lists them. getInstance creates the single manager for an activity and
 * rebinds any entries kept from before a destroy() to it. hasClips follows whether the list has
 * entries, and FileExplorerActivity.updateClipboardState is called after adds and removals.
 * Pasting waits for the drawer to close, checks the current folder and source paths against
 * PathUtils restrictions, then hands each file list to FileTaskRunner.pasteFiles. Copy entries are
 * dropped once pasted and cut entries stay. removeFiles prunes given files from every entry and
 * drops entries it empties.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.navigation.NaviDrawerController;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ClipboardManager {
    public static boolean hasClips;
    /**
     * Once set, later getInstance calls return this instance and ignore their argument until
     * destroy() clears it.
     */
    private static ClipboardManager instance = null;
    /**
     * Static, so entries outlive destroy() and are picked up by the next instance's constructor.
     */
    private static LinkedList<ClipboardEntry> items = new LinkedList<>();
    public static boolean enabled = false;
    private View rootView;
    private ViewGroup listView;
    private View emptyView;
    private Activity activity;
    /**
     * Cleared whenever that entry is removed, so it never points to an entry that is no longer
     * listed.
     */
    private ClipboardEntry lastAdded = null;

    public static ClipboardManager getInstance(Activity a) {
        if (instance == null)
            instance = new ClipboardManager(a);
        return instance;
    }

    private ClipboardManager(Activity a) {
        activity = a;

        LayoutInflater inflater = ThemedLayoutInflater.wrap(activity);
        rootView = inflater.inflate(R.layout.content_clipboard, null);
        listView = (ViewGroup) rootView.findViewById(R.id.clipboard_listview);
        emptyView = rootView.findViewById(R.id.none_clipboard_view);

        // Kept entries still point at the previous manager, so each is rebound before being shown.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClipboardEntry entry = items.get(i);
                entry.setManager(this);
            }
            refreshView();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public synchronized ClipboardEntry addItem(List<FileEntry4> files, boolean cutMode) {
        ClipboardEntry entry = new ClipboardEntry(this, files, cutMode);

        // The duplicate is removed before the insert at the front, so copying [a, b] again after
        // [b, a] moves that card to the top instead of listing it twice.
        removeDuplicate(entry);
        items.add(0, entry);
        lastAdded = entry;

        refreshView();
        hasClips = true;

        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).updateClipboardState();
        }
        return entry;
    }

    public void removeDuplicate(ClipboardEntry entry) {
        ClipboardEntry toRemove = null;
        // Removes the last equal entry found, at most one per call.
        for (ClipboardEntry existing : items) {
            if (existing.equals(entry))
                toRemove = existing;
        }
        if (toRemove != null)
            items.remove(toRemove);
    }

    public synchronized void removeItem(ClipboardEntry item) {
        // Whether the item is at the top must be read before the removal shifts the list. The
        // drawer closes when the top card or the last card goes.
        boolean isFirst = false;
        if (items.size() > 0)
            if (items.get(0) == item)
                isFirst = true;

        if (lastAdded == item) {
            lastAdded = null;
        }

        items.remove(item);
        FileExplorerActivity fea = (FileExplorerActivity) activity;

        if (items.size() > 0) {
            hasClips = true;
            fea.updateClipboardState();
        } else {
            hasClips = false;
            fea.updateClipboardState();
        }

        refreshView();
        // refreshView hides the empty view, so it is shown again here when nothing is left.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (isFirst || items.isEmpty()) {
            if (activity instanceof FileExplorerActivity) {
                FileExplorerActivity fea2 = (FileExplorerActivity) activity;
                if (fea2.isDrawerOpen())
                    fea2.closeDrawer();
            }
        }
    }

    /**
     * Only the views are reset; the static items list is untouched, and clearItems clears it.
     */
    public void resetView() {
        lastAdded = null;
        if (listView != null)
            listView.removeAllViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    public View getRootView() {
        return rootView;
    }

    public void navigateWith(NaviDrawerController.DrawerCloseCallback callback) {
        ((FileExplorerActivity) activity).runOnDrawerClosed(callback);
    }

    /**
     * Views are reset but items are kept, so a later getInstance shows them again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.resetView();
        }
        instance = null;
    }

    private void refreshView() {
        // Rebuilt on the UI thread. Each entry's view is first detached from any earlier parent,
        // such as the list of an earlier instance, because ViewGroup.addView throws for a view
        // that already has a parent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                listView.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    ClipboardEntry entry = items.get(i);
                    View entryView = entry.getRootView();

                    if (entryView.getParent() != null) {
                        ((ViewGroup) entryView.getParent()).removeView(entryView);
                    }

                    listView.addView(entryView);
                }
            }
        });
    }

    public ClipboardEntry getLastAdded() {
        return lastAdded;
    }

    /**
     * Changes no views; callers pair it with resetView.
     */
    public static void clearItems() {
        items.clear();
        hasClips = false;
    }

    /**
     * Wraps one entry's files and mode in one-item lists for pasteItems.
     */
    public void addSingle(List<FileEntry4> files, Boolean isCutMode) {
        List<List<FileEntry4>> fileList = new ArrayList<>();
        List<Boolean> modeList = new ArrayList<>();

        fileList.add(files);
        modeList.add(isCutMode);
        pasteItems(fileList, modeList);
    }

    public void pasteItems(final List<List<FileEntry4>> fileList, final List<Boolean> modeList) {
        navigateWith(new NaviDrawerController.DrawerCloseCallback() {

            @Override
            public void onClosed(View drawerView) {
                FileExplorerActivity fea = (FileExplorerActivity) activity;
                String currentPath = PathUtils.toPathString(fea.getCurrentLocation());

                for (int i = 0; i < fileList.size(); i++) {
                    List<FileEntry4> files = fileList.get(i);
                    boolean isCutMode = modeList.get(i);

                    // Since && binds tighter than ||, a paste is refused if there is no current
                    // folder, if the current path is restricted, or if the source is restricted
                    // and the current path does not accept restricted sources. The first file's
                    // path stands for the whole list, so each list must be non-empty. A refusal
                    // returns at once, so later lists are not pasted and the drawer is not closed
                    // here.
                    if (fea.getCurrentFolder() == null || PathUtils.isRestrictedPath(currentPath)
                            || PathUtils.isRestrictedPath(files.get(0).getPath())
                            && !PathUtils.acceptsRestrictedSource(currentPath)) {
                        ToastUtils.show(activity, R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
                        return;
                    } else {
                        FileTaskRunner.pasteFiles(fea, files, fea.getCurrentFolder(), isCutMode);
                    }

                }

                if (fea.isDrawerOpen())
                    fea.closeDrawer();
            }
        });
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Handles the drawer's clear and paste buttons, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clipboard_clear) {
                clearItems();
                resetView();
                if (activity instanceof FileExplorerActivity) {
                    FileExplorerActivity fea = (FileExplorerActivity) activity;
                    if (fea.isDrawerOpen())
                        fea.closeDrawer();
                }
            } else if (v.getId() == R.id.clipboard_paste) {
                if (items.size() <= 0)
                    return;
                FileExplorerActivity fea = (FileExplorerActivity) activity;
                if (!fea.canPaste())
                    fea.showMessage(R.string.paste_not_allow_msg);
                else {
                    // Every entry's live file list and mode is gathered in list order. Copy
                    // entries are removed through the iterator while looping, and cut entries
                    // stay.
                    List<List<FileEntry4>> files = new ArrayList<List<FileEntry4>>();
                    List<Boolean> modes = new ArrayList<Boolean>();
                    Iterator<ClipboardEntry> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        ClipboardEntry entry = iterator.next();
                        files.add(entry.getFiles());
                        boolean cutMode = entry.getCutMode();
                        modes.add(cutMode);
                        if (!cutMode) {// 只需要移除cutMode为false的
                            iterator.remove();
                        }
                    }
                    pasteItems(files, modes);
                    fea.onPasteRequested();
                    // If only cut entries remain, the list is redrawn; if none remain, the list
                    // and views are cleared.
                    if (items.isEmpty()) {
                        clearItems();
                        resetView();
                    } else {
                        refreshView();
                    }
                }
            }
        }
    };

    public void removeFiles(List<FileEntry4> files) {
        synchronized (this) {//加锁

            // Nothing to do with no entries or a null list.
            if (items.size() == 0 || files == null) {
                return;
            }

            // The given files are iterated from a snapshot.
            List<FileEntry4> fileList = new ArrayList<FileEntry4>(files);
            List<ClipboardEntry> entriesToRemove = new ArrayList<>();
            final List<ClipboardEntry> entriesChanged = new ArrayList<>();

            for (final ClipboardEntry entry : items) {
                boolean changed = false;
                List<FileEntry4> entries = entry.getFiles();
                for (FileEntry4 f : fileList) {
                    // With entries [a, b] and [b, c], removing b leaves [a] and [c], both marked
                    // changed. Removing a and b instead drops the first entry and changes the
                    // second.
                    if (entries.contains(f)) {
                        entries.remove(f);
                        changed = true;
                    }
                }
                if (entries.size() == 0) {
                    entriesToRemove.add(entry);
                } else if (changed) {
                    entriesChanged.add(entry);
                }
            }
            for (ClipboardEntry entry : entriesToRemove) {
                if (lastAdded == entry) {
                    lastAdded = null;
                }
                items.remove(entry);
            }

            if (items.size() == 0) {
                hasClips = false;
            }

            // The re-layout and view refresh touch views, so they run on the UI thread; the
            // activity's clipboard state is updated only when no entries are left.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ClipboardEntry e : entriesChanged)
                        e.layoutGrid();
                    refreshView();
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (activity instanceof FileExplorerActivity) {
                            ((FileExplorerActivity) activity).updateClipboardState();
                        }
                    }
                }
            });
        }
    }
}
