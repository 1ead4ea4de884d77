package app.promo;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for {@link ImageLoader} loads; the image loader library's listener under the app's name.
 */
public interface ImageLoadListener extends ImageLoadingListener {
}
