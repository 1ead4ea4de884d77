/*
 * Lets the user browse the file system and pick entries in a linear list with row dividers and a
 * breadcrumb address bar. The root path survives recreation through the saved-instance bundle
 * under "root_path" and is passed to FileSelectAdapter when the adapter is built. On each refresh
 * the address bar is rebuilt from the adapter's current path, and tapping an earlier segment pops
 * the adapter back to that depth. Back first defers to the base class, then goes up through the
 * adapter.
 */
package app.promo;

import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.recycler.DividerItemDecoration;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectFragment extends BaseSelectFragment {
    public String rootPath;
    public List<String> pathList = new ArrayList<>();
    private String TAG = "tag";
    public String parentPath;
    public String grandParentPath;

    private boolean pendingRefresh = false;

    @Override
    protected void setupAdapter(Bundle savedInstanceState, RefreshHandler refreshHandler) {
        // Restoring the path before the adapter is built lets the adapter start at the path saved
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("root_path");
            setRootPath(path);
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        adapter = new FileSelectAdapter(getActivity(), refreshHandler, rootPath);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        setupAddressBar();
        // The bar is shown here, and this class's updateAddressPath never hides it, unlike the
        // base version.
        showAddressBar();
        resolveParentPaths();
        setupItemDecoration();
    }


    @Override
    protected void updateAddressPath() {
        if (adapter.isSearchMode()) {
            addressBar.setDisplayPaths(getString(R.string.window_name_search));
        } else {
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // splitPath fills paths and names in parallel from the current path; only the names
            // are displayed, and each refresh installs a new click listener.
            String currentPath = adapter.getCurrentPath();
            AddressPathHelper.splitPath(getActivity(), currentPath, paths, names);
            addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressClickListener() {
                @Override
                public void onAddressClick(View view, int position, int lastIndex) {
                    // clicking the last segment does nothing
                    if (position < lastIndex - 1) {
                        ((FileSelectAdapter) adapter).popToDepth(position);
                    }
                }
            });
            String[] paths1 = names.toArray(new String[names.size()]);
            addressBar.setDisplayPaths(paths1);
        }
    }


    protected void setupItemDecoration() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        dividerItemDecoration.setHeight(1);
        dividerItemDecoration.setColor(ThemeManager.getInstance().getColor2(R.color.c_33000000));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }


    public void resolveParentPaths() {
        try {
            if (rootPath == null) {
                // Only a missing root is defaulted, to the file-system root. For "/",
                // File.getParentFile() returns null, so parentPath and grandParentPath stay null;
                // a root that was set explicitly leaves both untouched.
                rootPath = "/";
                File file = new File(rootPath);

                if (file.getParentFile() != null) {
                    parentPath = file.getParentFile().getAbsolutePath();
                }

                if (file.getParentFile() != null && file.getParentFile().getParentFile() != null) {
                    grandParentPath = file.getParentFile().getParentFile().getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("root_path", rootPath);
        super.onSaveInstanceState(outState);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * ///////////////////////////Item Click///////////////////////////
     */
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Logger.log(TAG, "AppFragment onItem click");
        if (selectListener != null) {
            selectListener.onActionRequested(24);
        }
    }

    /**
     * ///////////////////////////Back///////////////////////////
     */
    @Override
    public boolean handleBackPressed() {
        Logger.log(TAG, "SdcardFileFragment onBackPressed");
        // Evaluation stops at the first true: a search exit or selection clear wins, a missing
        // adapter returns true, and otherwise goBack decides whether back is consumed.
        return super.handleBackPressed() || adapter == null || ((FileSelectAdapter) adapter).goBack();
    }

    @Override
    protected void onDataRefreshed() {
        adapter.notifyDataSetChanged();
        ((FileSelectAdapter) adapter).restoreScroll();
        hideLoading();
        updateAddressPath();
        if (pendingRefresh) {
            notifyTransferActivity();
        }
        pendingRefresh = false;
        return;
    }


    private void notifyTransferActivity() {
        if (getActivity() instanceof TransferFileSelectActivity) {
            ((TransferFileSelectActivity) getActivity()).onFileListRefreshed();
        }
    }

}
