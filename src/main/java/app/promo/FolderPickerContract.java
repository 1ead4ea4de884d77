/*
 * Declares the callbacks a folder picker view sends to its presenter: item binding, clicks, taps,
 * long clicks, back presses, loaded lists and the confirm button, plus loading, restoring and
 * saving the selection, with storing into a SelectionCache inherited from SelectionStore.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ez.explorer.ui.autobackup.activity.SelectionStore;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.FeaturedGridViewWrapper;
import com.ez.fs.FileEntry4;

import java.util.List;

public interface FolderPickerContract extends SelectionStore {

    void onBindItem(BasePage.ItemViewHolder item, int position);

    boolean onItemClick(RecyclerView parent, View view, int pos, boolean selectable, boolean azVersion);

    boolean onItemLongClick(RecyclerView parent, View view, int pos);

    void updateConfirmButton();

    boolean onGridItemTap(FeaturedGridViewWrapper.ViewHolder item, int pos);

    void onFoldersLoaded(List<FileEntry4> foldersLoaded);

    boolean onBackPressed();

    void loadSelection();

    void restoreSelection(List<FileEntry4> oldSelected);

    void saveSelection();

    void setEmptyText(TextView emptyView);

    /**
     * True once the net folder count has reached maxCount.
     */
    boolean isSelectionFull(int maxCount);

    void clearSelection(boolean checkSelected);
}
