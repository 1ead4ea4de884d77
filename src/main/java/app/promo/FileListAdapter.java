/*
 * Shows the entries of one path, with a selection kept by entry path. loadDirectory() bumps a
 * generation counter and lists on a new thread. It applies the result on the UI thread only if no
 * newer load has started, then sends message 0. Paths found in CATEGORIES are listed by
 * CategoryFileProvider, and all other paths by FileSystem. The selection is stored apart from the
 * items, so it survives reloads and folder changes. Subclasses supply the view holders.
 */
package app.promo;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileLocation;
import com.ez.fs.FileSystem;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A checkable list of the entries at a path (a folder, or a category such as "pic://"), loaded on
 * a background thread; message 0 on the handler tells the owner that a load finished.
 */
public abstract class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Told the entries of a finished load. */
    public interface Callback {
        void onLoaded(List<FileEntry4> files);
    }

    private static final List<String> CATEGORIES = Arrays.asList("", "pic://", "music://", "video://", "book://", "", "apk://");
    protected final Context context;
    protected final Handler handler;
    protected final FileSystem fileSystem = FileSystem.getInstance();
    protected ItemClickListener itemClickListener;
    protected ItemClickListener selectionListener;
    protected Callback defaultCallback;
    private final List<FileEntry4> items = new ArrayList<>();
    /**
     * Keyed by path, so an entry picked twice counts once. Insertion order is the order in which
     * entries were picked.
     */
    private final Map<String, FileEntry4> selected = new LinkedHashMap<>();
    private String path;
    private boolean searchMode;
    /**
     * Example: loading A takes generation 1 and loading B takes generation 2. If A's listing
     * finishes last, 1 != 2 and A's result is discarded.
     */
    private int loadGeneration;

    public FileListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        // Item clicks and selection clicks go to the same listener.
        selectionListener = listener;
    }

    public void setPath(String path, boolean forceReload) {
        loadDirectory(path, forceReload);
    }

    /** Lists the path; search: the list is a search result (Back leaves it). */
    public void navigateTo(String path, boolean search) {
        // Search mode is set before the load starts.
        searchMode = search;
        loadDirectory(path, false);
    }

    public void loadDirectory(final String path, final boolean forceReload) {
        // The path is recorded at once, so currentPath() and refresh() use the newest requested
        // path even while its listing is still running.
        this.path = path;
        final int generation = ++loadGeneration;
        new Thread() {
            public void run() {
                final List<FileEntry4> list = listFiles(path, forceReload);
                StringUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Items change only here on the UI thread, so the adapter's list is never
                        // changed by the worker thread.
                        items.clear();
                        items.addAll(list);
                        notifyDataSetChanged();
                        if (handler != null) {
                            // Message 0 is sent only after the items are swapped and the view is
                            // notified.
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }.start();
    }

    /** A category's files, or a folder's entries. */
    protected List<FileEntry4> listFiles(String path, boolean forceReload) {
        try {
            int category = CATEGORIES.indexOf(path);
            if (category > 0) {
                return new CategoryFileProvider(category).listFiles(new FileLocation(path), FileFilter2.ALL, new TypedMap());
            }
            return fileSystem.list(new FileLocation(path), forceReload, FileFilter2.ALL, new TypedMap());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void refresh(boolean forceReload) {
        loadDirectory(currentPath(), forceReload);
    }

    public void reload() {
        refresh(true);
    }

    public String currentPath() {
        return path;
    }

    public String getCurrentPath() {
        return currentPath();
    }

    public boolean hasPendingCallback() {
        return false;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void exitSearch() {
        searchMode = false;
        // Leaving search reloads the current path without forcing a reload.
        refresh(false);
    }

    public FileEntry4 getItem(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isSelected(FileEntry4 entry) {
        return selected.containsKey(entry.getPath());
    }

    public void select(FileEntry4 entry) {
        selected.put(entry.getPath(), entry);
    }

    public void unselect(FileEntry4 entry) {
        selected.remove(entry.getPath());
    }

    public void deselect(FileEntry4 entry) {
        unselect(entry);
    }

    public void selectAll() {
        for (FileEntry4 e : items) {
            select(e);
        }
    }

    public void clearSelection() {
        selected.clear();
    }

    /**
     * Only entries of the current list are flipped; picks from other folders stay selected.
     */
    public void invertSelection() {
        for (FileEntry4 e : items) {
            // remove() returns null when the path was not picked, and in that case the entry is
            // picked.
            if (selected.remove(e.getPath()) == null) {
                select(e);
            }
        }
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<FileEntry4> getSelectedFiles() {
        // A new list in pick order, so callers cannot change the selection through it.
        return new ArrayList<>(selected.values());
    }

    /** Picks are kept by path, so they outlive a change of folder. */
    protected void saveSelection() {
    }
}
