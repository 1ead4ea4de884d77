/*
 * Narrows the view dialog to two media choices, an album view (index 0) and a picture-category
 * view (index 1), above the same two-row sort grid the base dialog builds. The layout comes from
 * the overridden buildLayout, which the base constructor calls. The preselected cell is derived
 * from the current page's path. Clicks go to the inherited view and sort listeners, and on album
 * paths sort options 1, 2, 5 and 6 are disabled.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.adapter.SortAdapter;
import com.ez.explorer.ui.adapter.ViewModeAdapter;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;

public class MediaViewModeDialog extends ViewModeDialog {

    /**
     * Assigned inside buildLayout while the base constructor runs; since it has no initializer, it
     * keeps that value after the subclass constructor body starts.
     */
    private ViewModeAdapter mediaAdapter;

    public MediaViewModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void buildLayout() {
        LayoutInflater themedInflater = ThemedLayoutInflater.wrap(mContext);
        ScrollView content = (ScrollView) themedInflater.inflate(R.layout.dialog_grid_view, null);

        // view categories
        viewContainer = content.findViewById(R.id.view);
        viewRow1 = viewContainer.findViewById(R.id.row1);
        viewRow2 = viewContainer.findViewById(R.id.row2);
        viewRow2.setVisibility(View.GONE);
        viewRow3 = viewContainer.findViewById(R.id.row3);
        viewRow3.setVisibility(View.GONE);
        // The anonymous adapter picks the preselected cell. It uses 1 when the current page's path
        // is a picture path and 0 when there is no page. When a page exists but this dialog's
        // context is not the explorer activity, it leaves the selection as it was.
        mediaAdapter = new ViewModeAdapter(mContext) {
            @Override
            public void updateSelection() {
                BasePage page = null;
                if (FileExplorerActivity.getInstance() != null) {
                    page = FileExplorerActivity.getInstance().getCurrentPage();
                }
                if (page != null) {
                    if (MediaViewModeDialog.this.mContext instanceof FileExplorerActivity) {
                        this.selection = PathUtils.isPicturePath(page.getPath()) ? 1 : 0;
                    }
                } else {
                    this.selection = 0;
                }
            }
        };
        // Runs once, before any cell is bound, so the selection is already in place when getView
        // is called on the cells.
        mediaAdapter.updateSelection();
        setupCategories(viewRow1);

        // sort grid
        sortContainer = content.findViewById(R.id.sort);
        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        adapter = new SortAdapter(mContext);
        addSortRow(sortRow1, 0);
        addSortRow(sortRow2, 1);

        setContentView(content);
        content.setScrollbarFadingEnabled(false);
        // The non-short-circuit | reads both settings; the sort section and its divider are hidden
        // only when sorting is neither enabled nor available.
        if (!(AppSettings.getInstance().isViewSortEnabled() | AppSettings.getInstance().isViewSortAvailable())) {
            sortContainer.setVisibility(View.GONE);
            content.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }

        String path = null;
        if (FileExplorerActivity.getInstance() != null) {
            path = FileExplorerActivity.getInstance().getCurrentPath();
        }
        // highlightView(1) disables sort indices 1 and 5, and highlightView(2) disables 2 and 6.
        if (path != null && PathUtils.isAlbumPath(path)) {
            highlightView(1);
            highlightView(2);
        }
    }

    private void setupCategories(View container) {
        // album view
        View grid1 = container.findViewById(R.id.grid1);
        // The icon and label are set after binding so that they replace whatever the adapter put
        // into this same cell.
        bindMediaCell(grid1, 0);
        ((ImageView)grid1.findViewById(R.id.icon)).setImageResource(R.drawable.history_pic_album);
        ((TextView)grid1.findViewById(R.id.label)).setText(R.string.image_explore_album);
        // picture category view
        View grid2 = container.findViewById(R.id.grid2);
        bindMediaCell(grid2, 1);
        ((ImageView)grid2.findViewById(R.id.icon)).setImageResource(R.drawable.history_pic_mine);
        ((TextView)grid2.findViewById(R.id.label)).setText(R.string.category_picture);
        // the third cell is not used here
        container.findViewById(R.id.grid3).setVisibility(View.GONE);
    }

    private void bindMediaCell(View cell, final int index) {
        // The layout cell is handed to getView as its convert view; the listener goes on whatever
        // view getView returns and reports this cell's fixed index.
        mediaAdapter.getView(index, cell, null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onViewSelected(index);
                }
            }
        });
    }
}
