/*
 * Lists a path into a grid whose cells use a folder or file layout, and keeps a stack of opened
 * paths for going back. Each load pushes its path, builds the list from the picture provider, the
 * account provider or the file system, swaps it into the adapter and reports the path to
 * pathListener. goUp and refresh pop before calling load, so its push does not duplicate the path,
 * while browse starts a new stack. Listing errors are printed, and whatever was gathered before
 * the error is shown.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.promo.AccountListProvider;
import app.promo.PageContext;
import app.promo.PictureFileProvider;

/**
 * A grid of folder and file cells for the image dialogs. "gallery://local/buckets/" lists the
 * folders that hold pictures (extra "item_count"), a folder its entries; "SP://" the saved servers.
 * Taps go to the item listener; goUp returns to the folder opened before.
 */
public class FileGridPage extends BasePage {
    protected int viewMode;
    protected GridLayoutManager gridLayoutManager;
    protected FileEntry4 headerItem;
    protected EntryAdapter adapter;
    /**
     * Holds the opened paths, oldest first, with the last one on screen; size 1 means the first
     * folder opened since browse.
     */
    private final List<String> stack = new ArrayList<>();
    private int textColor;
    /**
     * When false, goUp does nothing.
     */
    private boolean upEnabled = true;

    public FileGridPage(Activity context, PageContext pageContext, PageListener listener, boolean multiSelect) {
        super(context, pageContext, listener, multiSelect);
    }

    @Override
    protected void initAdapter() {
        // Starts with 4 columns; setViewMode changes this.
        gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new EntryAdapter();
        super.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    protected int getFolderItemLayout() {
        return R.layout.grid_view_image_folder_item;
    }

    protected int getFileItemLayout() {
        return R.layout.grid_view_image_file_item;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        // Modes 0, 1 and 2 give 5, 4 and 3 columns (5 - mode); mode 3 and above give a single
        // column.
        gridLayoutManager.setSpanCount(mode < 3 ? 5 - mode : 1);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setUpEnabled(boolean enabled) {
        upEnabled = enabled;
    }

    public boolean isAtRoot() {
        // True with zero or one path: nothing loaded yet, or the folder opened by browse.
        return stack.size() <= 1;
    }

    @Override
    public void browse(String path, TypedMap params) {
        // Clearing first makes the browsed path the new root.
        stack.clear();
        load(path);
    }

    public void openFolder(FileEntry4 entry) {
        // Load pushes this path on top, so goUp returns to the folder shown before.
        load(entry.getAbsolutePath());
    }

    public void goUp() {
        if (upEnabled && !isAtRoot()) {
            // Drops the current path, then pops the previous one and loads it, which pushes it
            // back, so the stack shrinks by one; for example [A, B, C] becomes [A, B] with B
            // shown.
            stack.remove(stack.size() - 1);
            load(stack.remove(stack.size() - 1));
        }
    }

    @Override
    public void refresh(boolean forceReload) {
        if (!stack.isEmpty()) {
            // Pops the current path so load can push it back; the listing is rebuilt each time.
            load(stack.remove(stack.size() - 1));
        }
    }

    private void load(String path) {
        // Pushed before listing, so the path stays on the stack even when listing fails.
        stack.add(path);
        List<FileEntry4> list = new ArrayList<>();
        try {
            if (path.equals("gallery://local/buckets/")) {
                // LinkedHashMap keeps the folders in the order their first picture was listed:
                // pictures /a/1.jpg, /b/2.jpg and /a/3.jpg give /a → 2 and /b → 1.
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (FileEntry4 f : PictureFileProvider.getInstance().listFiles(null, FileFilter2.ALL, new TypedMap())) {
                    String dir = new File(f.getAbsolutePath()).getParent();
                    counts.put(dir, counts.containsKey(dir) ? counts.get(dir) + 1 : 1);
                }
                for (Map.Entry<String, Integer> bucket : counts.entrySet()) {
                    FileEntry4 folder = FileSystem.getEntryForPath(bucket.getKey());
                    folder.putExtra("item_count", bucket.getValue());
                    list.add(folder);
                }
            } else if (path.equals("SP://")) {
                list.addAll(AccountListProvider.getAccounts(context));
            } else {
                list.addAll(FileSystem.getInstance().listFiles(FileSystem.getEntryForPath(path), false, FileFilter2.ALL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Old items are dropped, and the new list enters through onItemsLoaded, which a subclass
        // can override to change what is added.
        adapter.items.clear();
        onItemsLoaded(list);
        // Shares the adapter's list, so entries matches what the grid shows.
        entries = adapter.items;
        adapter.notifyDataSetChanged();
        if (pathListener != null) {
            // The second argument is true when there is a folder to go back to.
            pathListener.onPathChanged(path, !isAtRoot());
        }
    }

    public void onItemsLoaded(List list) {
        adapter.add(list);
    }

    /**
     * For example, ("Camera", 12) gives "Camera (12)".
     */
    public String formatTitle(String name, Object count) {
        return name + " (" + count + ")";
    }

    /** This grid has no multi-choice bar. */
    public View getMultiChoiceView() {
        return null;
    }

    @Override
    public void release() {
        // Only sets the flag; the stack and the items are kept.
        destroyed = true;
    }

    public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<FileEntry4> items = new ArrayList<>();

        public void add(FileEntry4 item) {
            items.add(item);
        }

        @SuppressWarnings("unchecked")
        public void add(List list) {
            items.addAll(list);
        }

        @Override
        public int getItemViewType(int position) {
            // Directories get view type 1 and all other entries 0; onCreateViewHolder picks the
            // folder or file layout from this.
            return items.get(position).getFileType().isDirectory() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(
                    viewType == 1 ? getFolderItemLayout() : getFileItemLayout(), parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FileEntry4 entry = items.get(position);
            TextView name = (TextView) holder.itemView.findViewById(R.id.file_name);
            name.setText(entry.getName());
            // 0 means no color was set, so the layout's own text color stays, though a recycled
            // cell keeps any color set on it before.
            if (textColor != 0) {
                name.setTextColor(textColor);
            }
            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.file_icon);
            icon.setImageResource(entry.getFileType().isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown);
            // Tags the icon with the entry it now shows, replacing the tag from the view's earlier
            // entry.
            icon.setTag(entry);
            loadThumbnail(icon, entry);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at tap time rather than at bind time, so it follows
                        // moved items; it can be RecyclerView.NO_POSITION (-1) while the adapter
                        // is changing.
                        itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
