/*
 * Shows a dialog holding a two-column grid of local image buckets, which it browses once the
 * grid's view has been set up. Tapping a folder opens it and updates the folder-name title. The up
 * panel appears only away from the root, and clicking it goes up. The grid is released when the
 * dialog is dismissed. Subclasses can replace the layout, extend initViews and choose which grid
 * getCurrentGrid returns.
 */
package com.ez.explorer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.explorer.view.FileGridPage;
import com.ez.fs.FileEntry4;

import java.util.List;

public class ImageChooserDialog extends BaseDialog {

    protected Activity activity;
    protected FileGridPage localGrid;
    protected View upPanel;
    protected TextView folderNameView;
    protected View localContainer;
    /**
     * The two-argument form ignores nothing itself but forwards true for updateHistory, which the
     * three-argument form does not read. The null check allows layouts without an up panel.
     */
    protected BasePage.OnPathChangedListener pathListener = new BasePage.OnPathChangedListener() {
        @Override
        public void onPathChanged(String path, boolean canUp) {
            onPathChanged(path, canUp, true);
        }

        @Override
        public void onPathChanged(String path, boolean canUp, boolean updateHistory) {
            if(upPanel != null) {
                if(getCurrentGrid().isAtRoot()) {
                    upPanel.setVisibility(View.GONE);
                    getCurrentGrid().setUpEnabled(false);
                } else {
                    upPanel.setVisibility(View.VISIBLE);
                    getCurrentGrid().setUpEnabled(true);
                }
            }
        }
    };

    protected ImageSelectionListener listener;

    public interface ImageSelectionListener {
        void onImagesSelected(List<FileEntry4> selectedFiles);
    }

    /**
     * initViews runs before initLocalGrid because the grid is added into localContainer, which
     * initViews looks up.
     */
    public ImageChooserDialog(Activity activity, ImageSelectionListener listener) {
        super(activity);
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                localGrid.release();
            }
        });
        this.activity = activity;
        this.listener = listener;

        initViews(activity);
        initLocalGrid();
    }

    protected int getLayoutId(){
        return R.layout.image_chooser;
    }

    protected void initViews(Context context) {
        View contentView = ThemedLayoutInflater.wrap(context).inflate(getLayoutId(), null);
        // The minimum width is in pixels and keeps the grid from collapsing inside a wrap-content
        // dialog.
        contentView.setMinimumWidth(1000);
        setContentView(contentView);
        localContainer = (ViewGroup) findViewById(R.id.gridview_files_local);
        upPanel = (ViewGroup) findViewById(R.id.panel_up);

        if (null != upPanel) {
            upPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCurrentGrid().goUp();
                }
            });
            folderNameView = (TextView) findViewById(R.id.folder_name);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != localGrid) {
            localGrid.release();
        }
    }

    protected FileGridPage getCurrentGrid() {
        return localGrid;
    }

    /**
     * Does nothing if a grid already exists. The overridden setViewMode ignores its mode for
     * layout and always forces two columns.
     */
    protected void initLocalGrid() {
        if (localGrid == null) {
            localGrid = new FileGridPage(activity, null, null, true) {
                @Override
                protected int getFolderItemLayout() {
                    return R.layout.grid_view_image_folder_item;
                }

                @Override
                protected int getFileItemLayout() {
                    return R.layout.grid_view_image_file_item;
                }

                @Override
                public void setViewMode(int mode) {
                    viewMode = mode;
                    gridLayoutManager.setSpanCount(2);
                }
            };

            localGrid.setTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_content_text));
            localGrid.setViewMode(11);
            localGrid.setOnItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int position) {
                    FileEntry4 entry = getCurrentGrid().getItem(position);
                    if (entry.getType().isDirectory()) {
                        localGrid.openFolder(entry);
                        if(folderNameView != null) {
                            // With an item count, the title is formatted with it and truncated in
                            // the middle. Otherwise, the plain name is truncated at the end.
                            Object itemCount = entry.getExtra("item_count");
                            if (itemCount != null) {
                                folderNameView.setText(localGrid.formatTitle(entry.getName(), itemCount));
                                folderNameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                            } else {
                                folderNameView.setText(entry.getName());
                                folderNameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            }
                        }
                    }
                }
            });

            ((ViewGroup) localContainer).addView(localGrid.getContentView());
            localGrid.setOnPathChangedListener(pathListener);

            // Browsing is deferred through the content view's post instead of starting inside the
            // constructor.
            localGrid.getContentView().post(new Runnable() {
                @Override
                public void run() {
                    localGrid.browseTo("gallery://local/buckets/");
                }
            });
        }
    }

    /**
     * Reapplying the current mode restores the two-column span before reloading.
     */
    public void onVisibilityChanged(boolean visible){
        localGrid.setViewMode(localGrid.getViewMode());
        localGrid.reload(false);
    }
}
