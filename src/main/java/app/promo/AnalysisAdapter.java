/*
 * Backs a RecyclerView of AnalysisItem rows and tracks which rows are selected along with their
 * combined size. The layout is picked from the display mode, the current path and the item's entry
 * type. Single taps toggle selection in place. Select-all, deselect-all and range selection
 * rebuild the selection on BackgroundExecutor, then post the refresh and the listener call to the
 * UI thread. The loading flag blocks other selection changes until that post runs. Removing a row
 * keeps the position-keyed selection map aligned by shifting the later keys down.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.viewholders.AnalysisFileGridViewHolder;
import com.ez.explorer.pop.app.analysis.viewholders.DirGridViewHolder;
import com.ez.explorer.pop.app.analysis.viewholders.FileGridViewHolder;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;


public class AnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Bulk selection tasks iterate this list off the UI thread, and a CopyOnWriteArrayList
     * iterator walks a snapshot rather than throwing on concurrent change.
     */
    protected CopyOnWriteArrayList<AnalysisItem> items;
    /**
     * Keys are adapter positions and must match indices in items. Because the map is sorted,
     * firstKey/lastKey give the selected range, and getSelectedItems comes back in position order.
     */
    protected SortedMap<Integer, AnalysisItem> selectedItems;
    /**
     * Sum of the selected items' sizes, with each negative or zero size counted as 0.
     */
    protected AtomicLong totalSize = new AtomicLong();
    protected SelectionListener selectionListener;
    /**
     * Returned from onLongClick and passed into holder bind calls; it starts as true.
     */
    protected boolean longClickConsumed = true;
    protected ItemLongClickListener longClickListener;
    // 显示模式
    protected int mode;
    protected String title;
    protected String path;
    public final int TYPE_DEFAULT = 0;
    public final int TYPE_DIR = 1;
    public final int TYPE_IMAGE_FOLDER = 2;
    public final int TYPE_IMAGE_FILE = 3;
    /**
     * The three display options below are only forwarded to FileGridViewHolder rows in
     * onBindViewHolder.
     */
    private boolean selectable = false;
    private int sortField;
    private int sortType;
    /**
     * Volatile because it is set on the calling thread and cleared inside a UI-thread post after
     * the background pass.
     */
    private volatile boolean loading = false;

    public interface SelectionListener {
        public void onTotalSizeChanged(long totalSize);
        public void onItemOpen(AnalysisItem item);
    }

    public AnalysisAdapter(Context context, int mode, String title) {
        this.context = context;
        this.items = new CopyOnWriteArrayList<>();
        this.selectedItems = new TreeMap<>();
        this.mode = mode;
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getItemViewType(int position) {
        AnalysisItem item = getItem(position);
        if (mode == 4) {
            return TYPE_DIR;
        } else if (mode == 6) {
            // 图片文件夹和文件类型的判断
            if (path != null && (PathUtils.isLocalPath(path) || PathUtils.isDiskPath(path))) {
                if (!(item.file instanceof AppFolder)) {
                    if (item.file.getType() == EntryType.DIRECTORY) {
                        return TYPE_IMAGE_FOLDER;
                    } else {
                        return TYPE_IMAGE_FILE;
                    }
                }
            }
        }
        return TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIR) {
            View viewV = LayoutInflater.from(context).inflate(R.layout.analysis_result_dir_grid_item, parent, false);
            return new DirGridViewHolder(viewV, title);
        } else if (viewType == TYPE_IMAGE_FILE) {
            // 图片文件样式
            View viewV = LayoutInflater.from(context).inflate(R.layout.analysis_detail_grid_view_image_file_item, parent, false);
            return new FileGridViewHolder(viewV);
        } else if (viewType == TYPE_IMAGE_FOLDER) {
            // 图片文件夹样式
            View viewV = LayoutInflater.from(context).inflate(R.layout.grid_view_image_folder_item, parent, false);
            return new FileGridViewHolder(viewV);
        } else {
            // 文件样式
            View viewV = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
            return new AnalysisFileGridViewHolder(viewV, title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnalysisItem analysisItem = getItem(position);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up again at click time because rows may have been removed
                // or shifted since this holder was bound.
                int position = indexOfItem(analysisItem);
                toggleSelect(analysisItem, position);
            }
        };
        // A holder of any other type, such as DirGridViewHolder, only gets the open and long-click
        // listeners set below.
        if (holder instanceof FileGridViewHolder) {
            // 图片文件和文件夹样式
            FileGridViewHolder fileViewHolder = (FileGridViewHolder) holder;
            fileViewHolder.setSize(sortField);
            fileViewHolder.setSpanCount(sortType);
            fileViewHolder.setGridMode(selectable);
            fileViewHolder.bind(position, analysisItem, getLongClickConsumed());
            fileViewHolder.checkBox.setOnClickListener(clickListener);
        } else if (holder instanceof AnalysisFileGridViewHolder) {
            // 文件样式
            AnalysisFileGridViewHolder fileGridViewHolder = (AnalysisFileGridViewHolder) holder;
            fileGridViewHolder.bind(analysisItem, getLongClickConsumed());
            fileGridViewHolder.checkBox.setOnClickListener(clickListener);
        }
        // Tapping the row opens the item; only the checkbox toggles selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemOpen(analysisItem);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    int position = indexOfItem(analysisItem);
                    longClickListener.onItemLongClick(position, analysisItem);
                }
                // Returning false tells Android the long press was not consumed, so the view also
                // delivers a normal click when the finger is released.
                return getLongClickConsumed();
            }
        });
    }

    /**
     * The position doubles as the selectedItems key and the row to refresh. For example, selecting
     * an item of size 2048 adds 2048 to totalSize, while a size of -1 adds 0.
     */
    public void toggleSelect(AnalysisItem item, int position) {
        if (loading) {
            // Rebinding makes the checkbox show the item's unchanged state again while a bulk pass
            // is running.
            notifyItemChanged(position);
            return;
        }
        item.selected = !item.selected;
        long size = item.file.getSize();
        if (size <= 0) {
            size = 0;
        }
        if (item.selected) {
            selectedItems.put(position, item);
            totalSize.addAndGet(size);
        } else {
            selectedItems.remove(position);
            totalSize.addAndGet(-size); // decrease totalSize
        }
        if (selectionListener != null) {
            selectionListener.onTotalSizeChanged(totalSize.get());
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int indexOfItem(AnalysisItem item) {
        // Uses equals, so it returns -1 when the item is absent.
        return items.indexOf(item);
    }

    public AnalysisItem getItem(int position) {
        // Returns null for any index outside 0..size-1, including -1.
        if ((position >= 0) && (position < items.size())) {
            return items.get(position);
        }
        return null;
    }

    public void addItem(AnalysisItem item) {
        // Does not notify the RecyclerView; the caller must do that.
        items.add(item);
    }

    public void setItems(List<AnalysisItem> items) {
        // A null list is ignored. selectedItems and totalSize are left as they are.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Subtracts the item's clamped size from totalSize when it was selected, shifts the
     * selectedItems keys after it down by one, and returns -1 when the item is absent.
     */
    public int removeItem(AnalysisItem item) {
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            // Uses the same clamping as toggleSelect so that the subtraction undoes exactly what
            // was added. The RecyclerView is not notified here.
            long size = item.file.getSize();
            if (size <= 0) {
                size = 0;
            }
            if (dropPosition(position)) {
                totalSize.addAndGet(-size);
            }
        }
        return position;
    }

    /**
     * Shifts keys to follow a removal. For example, keys {1,3,5} with position 3 lose 3, then 5
     * becomes 4, leaving {1,4}. The tail is copied first because tailMap is a live view, and
     * putting into the map while iterating that view would fail. Returns whether the removed
     * position was selected.
     */
    private boolean dropPosition(int position) {
        AnalysisItem removed = selectedItems.remove(position);
        SortedMap<Integer, AnalysisItem> tail = new TreeMap<>(selectedItems.tailMap(position));
        selectedItems.tailMap(position).clear();
        for (Map.Entry<Integer, AnalysisItem> entry : tail.entrySet()) {
            selectedItems.put(entry.getKey() - 1, entry.getValue());
        }
        return removed != null;
    }

    public void removeItemAt(int position) {
        // -1 and indices at or past the end are ignored; any other negative index reaches
        // items.remove.
        if ((position == -1) || (position >= getItemCount())) {
            return;
        }
        AnalysisItem item = items.remove(position);
        long size = item.file.getSize();
        if (size <= 0) {
            size = 0;
        }
        if (dropPosition(position)) {
            totalSize.addAndGet(-size);
        }
    }

    public void clearItems() {
        // Neither the listener nor the RecyclerView is notified.
        this.items.clear();
        this.selectedItems.clear();
        totalSize.set(0);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public Collection<AnalysisItem> getSelectedItems() {
        // A live view of the map's values, so later map changes show through it.
        return selectedItems.values();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }


    public void clearSelection() {
        // Only the map and total are reset; each item's selected flag keeps its old value.
        selectedItems.clear();
        totalSize.set(0);
        if (selectionListener != null) {
            selectionListener.onTotalSizeChanged(0L);
        }
    }


    /**
     * 获取选中项的总大小
     *
     * @return 选中项的总大小
     */
    public long getTotalSize() {
        return totalSize.get();
    }

    /**
     * 选中所有
     */
    public void selectAll() {
        // Rebuilds the map and total from scratch so that keys equal list indices even if earlier
        // entries had drifted.
        if (loading) return;
        loading = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                totalSize.set(0);
                selectedItems.clear();
                int index = 0;
                for (AnalysisItem item : items) {
                    item.selected = true;
                    long size = item.file.getSize();
                    if (size <= 0) {
                        size = 0;
                    }
                    selectedItems.put(index, item);
                    totalSize.addAndGet(size);
                    index++;
                }
                // loading is cleared last, inside the UI post, so toggles stay blocked until the
                // views have been refreshed.
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onTotalSizeChanged(totalSize.get());
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * 取消选择所有
     */
    public void deselectAll() {
        if (loading) return;
        loading = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The total reported to the listener is 0 after this pass.
                selectedItems.clear();
                totalSize.set(0);
                for (AnalysisItem item : items) {
                    item.selected = false;
                }
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onTotalSizeChanged(totalSize.get());
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * 获取选中项的范围
     *
     * @return 选中项少于两个时返回null, 否则返回一个长度为2的数组, [min, max]
     */
    public int[] getSelectedRange() {
        if (selectedItems.size() >= 2) {
            // The TreeMap's ordering gives the lowest and highest selected positions directly.
            return new int[]{selectedItems.firstKey(), selectedItems.lastKey()};
        }
        return null;
    }

    /**
     * 按范围选取, 异步方法, 选取的过程NotifyDataSetChanged会被调用
     */
    public void selectRange() {
        if (loading) return;
        loading = true;
        // Fills every position from the lowest to the highest selected one. For example, keys
        // {2,6} become 2..6, which is five items.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int[] range = getSelectedRange();
                if (range != null) {
                    selectedItems.clear();
                    totalSize.set(0);
                    for (int i = range[0]; i <= range[1]; ++i) {
                        AnalysisItem item = items.get(i);
                        item.selected = true;
                        long size = item.file.getSize();
                        if (size <= 0) {
                            size = 0;
                        }
                        selectedItems.put(i, item);
                        totalSize.addAndGet(size);
                    }
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            if (selectionListener != null) {
                                selectionListener.onTotalSizeChanged(totalSize.get());
                            }
                            loading = false;
                        }
                    });
                } else {
                    // With fewer than two selected there is nothing to fill, so the flag is
                    // cleared here without a UI post.
                    loading = false;
                }
            }
        });
    }


    /**
     * 判断选中范围内是否还有未选中的项
     *
     * @return 至少选中两项且范围内存在未选中项时返回true
     */
    public boolean isContiguousSelection() {
        if (selectedItems.size() <= 1) {
            return false;
        }
        int[] range = getSelectedRange();
        if (range == null) return false;
        // For example, keys {2,6} give 4 >= 2, which is true because there is a gap; keys {2,3,4}
        // give 2 >= 3, which is false.
        return (range[1] - range[0]) >= selectedItems.size();
    }


    /**
     * @return 当为true的时候消耗OnLong事件
     */
    public boolean getLongClickConsumed() {
        return longClickConsumed;
    }

    /**
     * 长按事件被消耗
     *
     * @param consumed true, 消耗
     */
    public void setLongClickConsumed(boolean consumed) {
        longClickConsumed = consumed;
    }


    /**
     * 设置长按监听
     *
     * @param listener
     */
    public void setLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setDisplayOptions(boolean selectable, int sortType, int sortField) {
        // Takes effect on the next bind; nothing is notified here.
        this.selectable = selectable;
        this.sortType = sortType;
        this.sortField = sortField;
    }

    public interface ItemLongClickListener {
        /**
         * 长按回调
         *
         * @param position 位子
         * @param item     条目
         */
        void onItemLongClick(final int position, final AnalysisItem item);
    }

    public void removeSelected() {
        // Copied first because removeItem changes selectedItems while the loop runs. Each later
        // item is still found by indexOf after the earlier removals. clearSelection then reports 0
        // to the listener.
        for (AnalysisItem item : new java.util.ArrayList<>(getSelectedItems())) {
            removeItem(item);
        }
        clearSelection();
    }
}
