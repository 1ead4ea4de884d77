/*
 * Shows a list of file entries as a grid or as rows, using the private PickerAdapter, which reads
 * the base page's entries directly. navigateTo and loadFolder show the progress view. setItems
 * hides it, passes the list to the base page, runs the onListLoaded hook and then tells the data
 * listener. Selection mode is stored here and in the base selectMode flag. Taps go through
 * onGridItemClick: in selection mode they check or uncheck the cell, otherwise they go to the item
 * click listener.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.drag.DragItem;
import com.ez.explorer.util.Filter;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFileOps2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.promo.PageContext;

/**
 * A page of folders to pick: cells with a checkbox, a confirm button (btn_add) under the list, an
 * address bar above it. A tap in selection mode checks a cell, else goes to the click listener.
 */
public class SelectableGridPage extends BasePage {
    /**
     * Set together with the base selectMode in updateSelection; isSelectMode and isSelectionMode
     * read this copy.
     */
    protected boolean selectionMode;
    /**
     * Drag data per entry; cleared whenever the checked set is cleared.
     */
    protected final Map<FileEntry4, DragItem> dragItems = new HashMap<>();
    private FeaturedGridViewWrapper.OnDataChangedListener<FileEntry4> dataChangedListener;
    private FeaturedGridViewWrapper.OnItemLongClickListener longClickListener;
    /**
     * 0 means leave the name colour from the layout unchanged.
     */
    private int itemTextColor;
    /**
     * Read by createLayoutManager for the column count and by binding for the visibility of the
     * info line.
     */
    private int displayMode;
    /**
     * When true, checkboxes show even outside selection mode.
     */
    private boolean pickerEnabled;

    public SelectableGridPage(Context context, PageContext sort, PageListener listener) {
        super(context, sort, listener);
        progressView = findView(R.id.progress_view);
    }

    /** The first file of a folder the filter accepts, shown for the folder. */
    public static FileEntry4 createThumbnail(FileEntry4 folder, Filter filter) {
        // Only a folder the filter accepts is listed. Only plain files count, and listFiles gives
        // null when the path is not a readable folder.
        File[] files = filter.accept(folder) ? new File(folder.getPath()).listFiles(File::isFile) : null;
        if (files == null || files.length == 0) {
            return null;
        }
        // File sorts by pathname, so "first" means alphabetical: a.jpg comes before b.png.
        Arrays.sort(files);
        return LocalFileOps2.fromPath(files[0].getPath());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_picker_page;
    }

    @Override
    protected void initEmptyView() {
        // One TextView serves as both the text holder and the empty view.
        emptyText = new TextView(context);
        emptyView = emptyText;
        ((ViewGroup) findView(R.id.empty_container)).addView(emptyView);
    }

    @Override
    protected void initAdapter() {
        adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);
        updateViewMode();
    }

    /** View modes as the explorer's: below 3 a grid of 5 - mode columns, else rows; 6 and up show the info line. */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Mode 0 gives 5 columns, 1 gives 4 and 2 gives 3; mode 3 and above gives a single-column
        // list.
        return displayMode < 3 ? new GridLayoutManager(context, 5 - displayMode) : new LinearLayoutManager(context);
    }

    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
        updateViewMode();
    }

    /**
     * The page type is the display mode under another name.
     */
    public void setPageType(int type) {
        setDisplayMode(type);
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setPickerEnabled(boolean enabled) {
        pickerEnabled = enabled;
        // Checkbox visibility is read at bind time, so every row must be rebound.
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getConfirmButton() {
        return (TextView) findView(R.id.btn_add);
    }

    public void setOnDataChangedListener(FeaturedGridViewWrapper.OnDataChangedListener<FileEntry4> listener) {
        dataChangedListener = listener;
    }

    public void setOnItemLongClickListener(FeaturedGridViewWrapper.OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** Opens a tapped folder. */
    protected FeaturedGridViewWrapper.OnItemClickListener getDefaultItemClickListener() {
        return (parent, view, position) -> {
            FileEntry4 entry = getItem(position);
            // Only directories navigate; a tapped file does nothing here.
            if (entry != null && entry.getFileType().isDirectory()) {
                loadFolder(entry, null);
            }
        };
    }

    // ----- loading -----

    @Override
    public void navigateTo(FileEntry4 entry, TypedMap args) {
        loadFolder(entry, args);
    }

    protected void loadFolder(FileEntry4 f, TypedMap extras) {
        // The progress view stays visible until the next setItems call hides it.
        showProgress();
        super.navigateTo(f, extras);
    }

    public void openPath(String path) {
        browseTo(path);
    }

    public void restorePath(String path) {
        browseTo(path);
    }

    public boolean isAtRoot() {
        // At root when there is no parent path, or when the page shows the default path.
        return getParentPath() == null || getPath().equals(PathUtils.getDefaultPath());
    }

    /** Back to the top of the list, out of selection mode. */
    public void resetHeader() {
        // Passing false also clears all checked cells.
        updateSelection(false);
        recyclerView.scrollToPosition(0);
    }

    public void goUp() {
        navigateUp();
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void startLoading() {
        showProgress();
    }

    public void beginRefresh() {
        showProgress();
    }

    @Override
    public void setItems(List<FileEntry4> list) {
        // Hidden first, so an empty result still stops the spinner.
        progressView.setVisibility(View.GONE);
        super.setItems(list);
        // Empty hook for subclasses; it runs after the base page holds the new list.
        onListLoaded(list);
        // The empty view is updated only for an empty list.
        if (list.isEmpty()) {
            updateEmptyView();
        }
        if (dataChangedListener != null) {
            // The listener receives the same list that was passed in.
            dataChangedListener.onChanged(list);
        }
    }

    public void setFileList(List<FileEntry4> list) {
        setItems(list);
    }

    public void clearItems() {
        // Goes through setItems, so the progress view, empty view and listener all react as they
        // do for a real listing.
        setItems(new ArrayList<FileEntry4>());
    }

    public void onListLoaded(List<FileEntry4> list) {
    }

    protected void updateEmptyView() {
        // Checks the base page's entries, not the list just passed in.
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean onBackPressed() {
        return false;
    }

    // ----- selection -----

    /** Enters or leaves selection mode; leaving unchecks all. */
    public void updateSelection(boolean selected) {
        selectionMode = selected;
        selectMode = selected;
        // Leaving selection mode unchecks everything; the refresh below then hides the checkboxes
        // unless pickerEnabled is set.
        if (!selected) {
            clearChecked();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        updateSelection(selectMode);
    }

    public void setSelectionMode(boolean selectMode) {
        updateSelection(selectMode);
    }

    @Override
    public boolean isSelectMode() {
        return selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public List<FileEntry4> getSelectedItems() {
        return getSelectedFiles();
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    /**
     * Drag items are dropped along with the checks so the two stay matched.
     */
    public void clearChecked() {
        selected.clear();
        dragItems.clear();
        adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        clearChecked();
    }

    /** A checked or unchecked cell tells the data listener, as a new listing does. */
    @Override
    public void toggleSelection(int position) {
        // After the toggle, the listener receives the whole current list, not just the toggled
        // entry.
        super.toggleSelection(position);
        if (dataChangedListener != null) {
            dataChangedListener.onChanged(entries);
        }
    }

    protected void onItemChecked(FeaturedGridViewWrapper.GridViewHolder holder, int position, boolean checked) {
        // Toggles only when the wanted state differs, so asking twice for the same state does not
        // flip the cell back.
        if (checked != isItemSelected(position)) {
            toggleSelection(position);
        }
    }

    /**
     * Hook for subclasses, run at the end of each bind.
     */
    protected void onBindItem(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
    }

    protected void onGridItemClick(FeaturedGridViewWrapper.GridViewHolder holder, View view, int position) {
        if (selectionMode) {
            // Flips the cell's current checked state.
            onItemChecked(holder, position, !isItemSelected(position));
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(recyclerView, holder.itemView, position);
        }
    }

    /**
     * Counts and binds the base page's entries, so the list passed to setItems must reach entries
     * for rows to show.
     */
    private class PickerAdapter extends RecyclerView.Adapter<FileViewHolder> {
        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.folder_picker_item, parent, false);
            FileViewHolder holder = new FileViewHolder(v);
            // Each holder gets its own InfoView, built in code and added to the file_texts
            // container.
            holder.infoView = new GridAdapter.InfoView(context);
            ((ViewGroup) v.findViewById(R.id.file_texts)).addView(holder.infoView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, int position) {
            FileEntry4 entry = entries.get(position);
            // Folders get the folder icon; every other type gets the generic one.
            holder.icon.setImageResource(entry.getFileType().isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown);
            holder.name.setText(entry.getName());
            // A zero colour skips the call, leaving the holder's current colour.
            if (itemTextColor != 0) {
                holder.name.setTextColor(itemTextColor);
            }
            // Only the path line has text, so the other two lines stay hidden.
            holder.infoView.setTexts(entry.getPath(), "", "");
            // The path line shows only at display mode 6 and above.
            holder.infoView.setVisibility(displayMode >= 6 ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(selectionMode || pickerEnabled ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(isItemSelected(position));
            onBindItem(holder, position);
            // The position is read at click time, so a row that has moved since binding reports
            // its current index.
            holder.itemView.setOnClickListener(v -> onGridItemClick(holder, v, holder.getAdapterPosition()));
            // The long click counts as handled only when a listener is set and it returns true.
            holder.itemView.setOnLongClickListener(v -> longClickListener != null
                    && longClickListener.onItemLongClick(recyclerView, v, holder.getAdapterPosition(), true, false));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
