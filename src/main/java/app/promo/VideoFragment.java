/*
 * Video tab for a device: creates a VideoItemAdapter over the fragment's device field and uses the
 * none_video image for the empty state.
 */
package app.promo;

import android.app.Activity;

import com.explorer.file.manager.cleanersuper.R;

public class VideoFragment extends DlnaMediaFragment {

    @Override
    public FileListAdapter createAdapter(Activity activity, DlnaDevice device, RefreshHandler handler) {
        return new VideoItemAdapter(getActivity(), handler, this.device);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_video;
    }
}
