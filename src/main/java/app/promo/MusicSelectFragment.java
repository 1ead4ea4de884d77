/*
 * Shows music files in a linear list with one-pixel themed dividers for selection. It reuses the
 * shared selection fragment's views, loading, empty state and refresh handling. Taps first redraw
 * the row through the base class, then request action 24 from the host.
 */
package app.promo;

import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.ui.recycler.DividerItemDecoration;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.Logger;

public class MusicSelectFragment extends BaseSelectFragment {
    private static final String TAG = "og";

    @Override
    protected void setupAdapter(Bundle savedInstanceState, RefreshHandler refreshHandler) {
        adapter = new MusicAdapter(getActivity(), refreshHandler);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The divider is added once per adapter setup; calling setupAdapter again on the same list
        // would stack another decoration.
        setupItemDecoration();
    }


    protected void setupItemDecoration() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        dividerItemDecoration.setHeight(1);
        // The color comes from ThemeManager, so the divider follows the current theme rather than
        // a fixed value.
        dividerItemDecoration.setColor(ThemeManager.getInstance().getColor2(com.explorer.file.manager.cleanersuper.R.color.c_33000000));
        recyclerView.addItemDecoration(dividerItemDecoration);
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
     * ///////////////////////////Empty Res///////////////////////////
     */
    @Override
    protected int getEmptyImageRes() {
        // Replaces the base folder picture, and the base empty text still applies.
        return com.explorer.file.manager.cleanersuper.R.drawable.none_music;
    }
}
