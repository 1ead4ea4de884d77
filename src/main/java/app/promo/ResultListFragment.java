/*
 * Shows analysis results in groups. For duplicate and redundant results it flattens each non-empty
 * file group into GroupItem rows tagged with a group index, and it hands other result kinds to the
 * base fragment. GroupDecoration reads those indices from the adapter to draw a thin divider
 * between rows and a taller gap where a group ends. Deleting duplicates goes through
 * FileTaskRunner; removeItems then takes the rows out of the adapter, notifying neighbours so the
 * gaps are redrawn, and refreshes the summary and empty state.
 */
package app.promo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResultListFragment extends AnalysisBaseFragment
{
    /**
     * Created in setupDecoration and kept in this field.
     */
    private GroupDecoration decoration;

    @Override
    protected void setupDecoration() {
        decoration = new GroupDecoration(getActivity());
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void loadItems() {
        // A null result leaves an empty list, so the screen shows no rows rather than old ones.
        analysisResult = AnalysisCtrl.getResult(path, analysisType, sortField);
        if (analysisResult == null) {
            items = new ArrayList<>();
            return;
        }

        List<AnalysisItem> dst = new ArrayList<>();

        if (analysisResult instanceof DuplicateSummary) {
            DuplicateSummary duplicate = (DuplicateSummary)analysisResult;
            List<List<FileEntry4>> files = duplicate.getGroups();
            if (files != null) {
                // The index advances only for non-empty groups. appendGroup may still drop a
                // duplicate group of one file and leave a gap in the numbers, which does no harm
                // because the decoration only compares neighbouring indices for inequality.
                int groupIndex = 0;
                for (List<FileEntry4> fileList : files) {
                    if (fileList == null || fileList.size() == 0) {
                        continue;
                    }

                    appendGroup(fileList, dst, groupIndex);
                    groupIndex++;
                }
            }
            items = dst;
        } else if (analysisResult instanceof RedundantStats) {
            RedundantStats stat = (RedundantStats) analysisResult;
            Map<String, List<FileEntry4>> files = stat.getGroupMap();
            if (files != null) {
                int groupIndex = 0;
                // Group order follows the map's key iteration order.
                for (String key: files.keySet()) {
                    List<FileEntry4> fileList = files.get(key);
                    if (fileList == null || fileList.size() == 0) {
                        continue;
                    }

                    appendGroup(fileList, dst, groupIndex);
                    groupIndex++;
                }
            }
            items = dst;
        } else {
            super.loadItems();
        }
    }

    /**
     * Each row starts unselected and carries groupIndex, so the decoration can find group
     * boundaries.
     */
    private void appendGroup(List<FileEntry4> fileList, List<AnalysisItem> dst,
            int groupIndex) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }

        List<AnalysisItem> fileItems = new ArrayList<>();
        for (FileEntry4 entry: fileList) {
            GroupItem item = new GroupItem();
            item.selected = false;
            item.file = entry;
            item.groupIndex = groupIndex;
            fileItems.add(item);
        }

        // A duplicate group with a single file is not shown
        if (analysisType.equals("duplicate")) {
            if (fileItems.size() > 1) {
                dst.addAll(fileItems);
            }
        } else {
            dst.addAll(fileItems);
        }

    }

    @Override
    protected void performMove(final Collection<AnalysisItem> selected, List<FileEntry4> target) {
        // For duplicate results the move deletes the files. Selecting every row adds the
        // delete-all warning as the dialog title, and the report records whether all rows were
        // chosen. Once the deletion returns, the task data is updated before the rows are removed.
        if ("duplicate".equals(analysisType)) {
            boolean selectAll = false;
            if (adapter.getItemCount() == adapter.getSelectedCount()) {
                selectAll = true;
            }

            String title = selectAll ? getString(R.string.delete_all_duplicate_file_warning) : null;
            final boolean isAll = selectAll;
            FileTaskRunner.deleteFiles((SceneHost)getActivity(),
                target, title,
                new FileTaskRunner.TaskResultCallback() {
                    @Override
                    public void onResult(List<FileEntry4> srcFiles) {
                        AnalysisTask.getInstance().update(srcFiles, operationCallback);
                        // Remove directly
                        removeItems(selected);
                        StatisticsManager.getInstance().report("as_dup_del_all", String.valueOf(isAll));
                    }
                });
        } else {
            super.performMove(selected, target);
        }
    }

    @Override
    public void removeItems(Collection<AnalysisItem> selected) {
        finishSelection();
        // Items that are no longer in the adapter (position -1) are skipped.
        List<Integer> positions = new ArrayList<>();
        for (AnalysisItem item: selected) {
            int position = adapter.indexOfItem(item);
            if (position == -1) {
                continue;
            }
            positions.add(position);
        }
        // Removing from the highest position down keeps lower positions valid; [2,5] becomes
        // [5,2], so position 2 still points at its row after row 5 is gone.
        Collections.sort(positions, Collections.reverseOrder());
        int count = adapter.getItemCount();
        for (int position : positions) {
            int prev = position - 1;
            int next = position + 1;

            // The rows above and below are redrawn because their gap depends on the next row's
            // group. count shrinks with each removal so the bound check uses the new size: with 7
            // rows, removing 5 notifies 4 and 6, then removing 2 with count 6 notifies 1 and 3.
            if (prev >= 0) {
                adapter.notifyItemChanged(prev);
            }
            if (next < count) {
                adapter.notifyItemChanged(next);
            }
            adapter.notifyItemRemoved(position);
            count--;
        }
        // The adapter drops the selected items from its data only after the notifications; the
        // summary and the empty view then follow the new count.
        adapter.removeSelected();
        refreshSummary();

        showContent(adapter.getItemCount() != 0);

        onItemsRemoved();
    }

    public
    @Override
    boolean isSelectionEnabled() {
        return true;
    }

    /**
     * Each row gets a bottom gap: dividerHeight (1 dp) inside a group and headerHeight (the dp_10
     * dimension) after a group's last row. onDraw paints the divider colour into the same space.
     */
    class GroupDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 1;
        /**
         * This is false in this class, so no space is reserved or drawn above the first row.
         */
        private boolean showFirstHeader = false;
        private Drawable divider;
        private Drawable separator;
        private int dividerHeight;
        private int headerHeight;

        public GroupDecoration(Context context) {
            divider = new ColorDrawable(context.getResources().getColor(
                R.color.es_base_divider_color));
            // divider and separator share one ColorDrawable; only separator is drawn.
            separator = divider;
            dividerHeight = DensityUtils.dpToPx(context, spacing);
            headerHeight = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();

            // Each child's strip height is chosen as in getItemOffsets, so the colour fills the
            // reserved gap. For groups 0,0,1 the first row gets 1 dp, the second 10 dp, and the
            // third 1 dp because it has no next row.
            int height = dividerHeight;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                int curHeight = height;
                int position = parent.getChildAdapterPosition(child);
                if (isGroupStart(position)) {
                    curHeight = headerHeight;
                }

                if (showFirstHeader && i == 0) {
                    separator.setBounds(paddingLeft, child.getTop() - curHeight,
                        paddingRight, child.getTop());
                    separator.draw(c);
                }

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // top adds bottomMargin so the strip starts below the child's margin.
                final int top = child.getBottom() + params.bottomMargin;
                separator.setBounds(paddingLeft, top, paddingRight, top + curHeight);
                separator.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view, RecyclerView parent, RecyclerView.State state) {
            // A view without an adapter position gets -1, which isGroupStart rejects, so the view
            // receives the plain divider.
            int position = parent.getChildAdapterPosition(view);
            int height = dividerHeight;
            if (isGroupStart(position)) {
                height = headerHeight;
            }

            if (showFirstHeader && position == 0) {
                outRect.set(0, height, 0, height);
            } else {
                outRect.set(0, 0, 0, height);
            }
        }

        // True when the next item belongs to another group.
        private boolean isGroupStart(int position) {
            if (position < 0) {
                return false;
            }

            // The method is true only when both lookups return an item and their indices differ; a
            // null from either lookup gives false.
            GroupItem current = getItemAt(position);
            GroupItem next = getItemAt(position + 1);

            if (current != null && next != null && current.groupIndex != next.groupIndex) {
                return true;
            }
            return false;
        }

        /**
         * The cast relies on every adapter item being a GroupItem, which holds for the lists that
         * loadItems builds here.
         */
        private GroupItem getItemAt(int position) {
            return (GroupItem)adapter.getItem(position);
        }
    }

    /**
     * groupIndex counts the non-empty groups from 0 in the order loadItems reads them.
     */
    class GroupItem extends AnalysisItem {
        public int groupIndex;
    }
}
