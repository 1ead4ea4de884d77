/*
 * Shows images in a four-column grid for selection. It reuses the shared selection fragment's
 * views, loading, empty state and refresh handling. Only the adapter, the tap response and the
 * empty-state picture belong to this class.
 */
package app.promo;

import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.Logger;

public class ImageSelectFragment extends BaseSelectFragment {
    private String TAG = "tag";

    @Override
    protected void setupAdapter(Bundle savedInstanceState, RefreshHandler refreshHandler) {
        adapter = new ImageGridAdapter(getActivity(), refreshHandler);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createGridLayoutManager());
    }

    /**
     * ///////////////////////////Item Click///////////////////////////
     */
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Logger.log(TAG, "ImageFragment onItem click");
        // After the base class redraws the tapped item, the host is asked for action 24, but only
        // if it implements SelectListener.
        if (selectListener != null) {
            selectListener.onActionRequested(24);
        }
    }

    /**
     * ///////////////////////////Empty Res///////////////////////////
     */
    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_image;
    }
}
