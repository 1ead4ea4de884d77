package app.promo;

import android.support.v7.widget.RecyclerView;

/** Pauses image loading while the card list flings, and resumes it when the list settles. */
public class AnalysisScrollListener extends RecyclerView.OnScrollListener {
    public AnalysisScrollListener(ImageLoader2 loader) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int state) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            loader.pause();
        } else {
            loader.resume();
        }
    }
}
